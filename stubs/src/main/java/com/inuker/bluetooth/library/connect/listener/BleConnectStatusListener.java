/*
 * Stands in for the BluetoothKit library's connect-status listener: registered per MAC with
 * BluetoothClient, it hears STATUS_CONNECTED and STATUS_DISCONNECTED on the main looper.
 */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {

    public abstract void onConnectStatusChanged(String mac, int status);
}
