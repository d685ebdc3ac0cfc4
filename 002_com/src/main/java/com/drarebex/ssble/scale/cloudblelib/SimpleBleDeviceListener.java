/*
 * Base BleEventListener that writes the MAC address on connect and disconnect, and received data
 * as hex, to Android's log under its own tag. Other callbacks do nothing, so a subclass overrides
 * only what it needs. Logging starts enabled.
 */
package com.drarebex.ssble.scale.cloudblelib;

import android.util.Log;

import com.drarebex.ssble.utils.ByteUtils2;

import java.util.List;

public abstract class SimpleBleDeviceListener implements BleEventListener {

    private static final String TAG = "SimpleBleDeviceListener";

    /**
     * Read on every log call, so a change made through isLog applies to the very next event.
     */
    boolean logEnabled = true;

    @Override
    public <T> void onQueryUsered(int dealType, List<T> users) {

    }

    @Override
    public void onConnected(String macAddress) {
        log(macAddress);
    }

    @Override
    public void onDisconnected(String macAddress) {
        log(macAddress);
    }

    @Override
    public void onReadValue(String macAddress, String characterUUID, byte[] data, boolean isSucess) {

    }

    @Override
    public void onReceivedValue(String macAddress, String characterUUID, byte[] data) {
        log(ByteUtils2.bytesToHexString(data));
    }

    @Override
    public void onWriteValue(String macAddress, String characterUUID, byte[] data, boolean isSucess) {

    }

    /**
     * Single path to Android's info log; when logEnabled is false nothing is written.
     */
    void log(String str) {
        if (logEnabled) {
            Log.i(TAG, str);
        }
    }

    public void isLog(boolean isLoged) {
        this.logEnabled = isLoged;
    }
}
