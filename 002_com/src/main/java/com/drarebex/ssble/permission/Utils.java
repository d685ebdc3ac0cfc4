/*
 * Holds the application context the library needs for system services; ScaleManager.init sets it.
 */
package com.drarebex.ssble.permission;

import android.content.Context;

public class Utils {

    private static Context app;

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    /**
     * The context set by init, null before it.
     */
    public static Context getApp() {
        return app;
    }
}
