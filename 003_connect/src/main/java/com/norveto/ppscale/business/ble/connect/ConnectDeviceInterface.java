/*
 * Listeners the app gives the connect layer.
 */
package com.norveto.ppscale.business.ble.connect;

public interface ConnectDeviceInterface {

    /** The app's scan-and-connect listener. */
    interface OnConnectListener {
        /** The link is up, so the app's scan can stop. */
        void stopScan();

        /** The link went down. */
        void connectFail();

        /** The parser gave up retrying a wifi config. */
        void onStopRetryWifiConfig();
    }
}
