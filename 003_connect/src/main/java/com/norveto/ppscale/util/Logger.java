/*
 * The library's log helper: debug, info and error lines under one tag.
 */
package com.norveto.ppscale.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "PPScale";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
