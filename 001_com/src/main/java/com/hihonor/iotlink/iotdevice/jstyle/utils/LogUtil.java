/*
 * Appends connection events of the ring plug-in to a text log in the app's files folder
 * (files/jstyle_log.txt), each line prefixed with the time it was written.
 */
package com.hihonor.iotlink.iotdevice.jstyle.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtil {

    private static final String TAG = "LogUtil";

    private static final String FILE_NAME = "jstyle_log.txt";

    public static synchronized void saveLogToFile(Context context, String text) {
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(DateUtils.getFormatTimeString(System.currentTimeMillis()) + " " + text);
        } catch (IOException e) {
            Utils.loge(TAG, "saveLogToFile: " + e.getMessage());
        }
    }
}
