/*
 * What the data parser may ask of the link: set the device type, disconnect, delete the scale's
 * history, stop retrying a wifi config. ConnectDeviceDelegate registers itself for it.
 */
package com.norveto.ppscale.business.ble.listener;

public interface BleDataStateInterface {

    void connectDevice(int bleDeviceType);

    void disConnect();

    void disConnectForced();

    void deleteHistoryData();

    void stopRetryConfig();
}
