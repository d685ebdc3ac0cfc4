/*
 * Static helpers of the ring plug-in: log wrappers over android.util.Log, status messages, the
 * MAC+1 address of the ring's DFU bootloader, the bond-retry gate, date strings to epoch seconds
 * and the per-minute calorie value sent to the health store.
 */
package com.hihonor.iotlink.iotdevice.jstyle.utils;

import android.util.Log;

import com.hihonor.iotlink.iotdevice.jstyle.ble.BleUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    private static final String TAG = "Utils";

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Human-readable connection status lines (searching, found, connected, disconnected); they go
     * to the log.
     */
    public static void sendMessage(String msg) {
        Log.i(TAG, "status: " + msg);
    }

    /**
     * The address the ring advertises under in DFU mode: its MAC with the last byte plus one,
     * upper case, as BleUtil.getMacAdd builds it. Throws for an address too short to split.
     */
    public static String getMacAdd(String mac) {
        return BleUtil.getMacAdd(mac);
    }

    /**
     * Gate for retrying a refused bond. The callers give no condition under which a retry should
     * be refused (the retry count is limited by BleUtil itself), so it always allows it.
     */
    public static boolean isBondRetryAllowed() {
        return true;
    }

    /**
     * Records the bond state and attempt count ("bondState count") after bonding failed for the
     * last time.
     */
    public static void createBondStatus(String status) {
        Log.e(TAG, "createBond failed, bondState count: " + status);
    }

    /**
     * Epoch seconds of a date string in the given pattern, read in the default time zone, or -1
     * if it does not parse. Used as the start of a step record's first minute, and as the end of
     * the other records' one-minute samples.
     */
    public static long getDateSeconds(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(date).getTime() / 1000;
        } catch (Exception e) {
            loge(TAG, "getDateSeconds: " + date + " " + e.getMessage());
            return -1;
        }
    }

    /**
     * The calories of one minute in kcal, rounded half up to two decimals, so a reading under
     * 0.005 kcal becomes 0 and is not sent.
     */
    public static float totalCal(float kcal) {
        return Math.round(kcal * 100) / 100f;
    }
}
