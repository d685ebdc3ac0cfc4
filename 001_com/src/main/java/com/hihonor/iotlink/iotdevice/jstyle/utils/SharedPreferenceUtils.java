/*
 * Persistent string store of the ring plug-in on Android SharedPreferences; it keeps the date
 * markers of the last fetched history records (detailSleepDate, detailStepsDate, staticHrDate,
 * stressHrDate, spo2HrDate, sportHrDate). Before init with a context, reads give the default and
 * writes are dropped.
 */
package com.hihonor.iotlink.iotdevice.jstyle.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

    private static final String TAG = "SharedPreferenceUtils";

    private static final String FILE_NAME = "jstyle_ring";

    private static volatile SharedPreferences sp;

    public static void init(Context context) {
        if (context == null) {
            Utils.loge(TAG, "init: context is null");
            return;
        }
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        SharedPreferences prefs = sp;
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static void setSpString(String key, String value) {
        SharedPreferences prefs = sp;
        if (prefs == null) {
            Utils.loge(TAG, "setSpString before init: " + key);
            return;
        }
        prefs.edit().putString(key, value).apply();
    }
}
