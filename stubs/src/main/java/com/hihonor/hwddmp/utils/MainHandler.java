/*
 * Stands in for the health-device host's MainHandler: one Handler on the main looper, so work
 * posted to it runs on the main thread.
 */
package com.hihonor.hwddmp.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
