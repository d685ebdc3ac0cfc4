/*
 * Stands in for the health library's logger; writes to android.util.Log. s() logs only the
 * plain message, never the sensitive one.
 */
package com.hihonor.library.util.logger;

import android.util.Log;

public class HnLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void s(String tag, String sensitiveMsg, String plainMsg) {
        Log.i(tag, plainMsg);
    }
}
