/*
 * Runs delayed one-shot actions off the caller's thread: each post starts a daemon thread that
 * sleeps for the delay and then calls the listener once. Used for the BLE scan timeouts and for
 * every step the controller schedules.
 */
package com.hihonor.iotlink.iotdevice.jstyle.utils;

public class ThreadManager {
    private static final String TAG = "ThreadManager";
    private static ThreadManager mInstance;

    /**
     * The delayed action; it runs on the sleeping thread.
     */
    public interface SleepThreadListener {
        void callBack();
    }

    public static synchronized ThreadManager getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadManager();
        }
        return mInstance;
    }

    public void post(final long delayMs, final SleepThreadListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (delayMs > 0) {
                        Thread.sleep(delayMs);
                    }
                    listener.callBack();
                } catch (Exception e) {
                    Utils.loge(TAG, "post callBack: " + e);
                }
            }
        }, "SleepThread");
        thread.setDaemon(true);
        thread.start();
    }
}
