/*
 * Stands in for the BluetoothKit library's constants (com.inuker.bluetooth.library, not served by
 * any registry): the request codes and connect-status values that BluetoothClient reports.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothProfile;

public class Constants {
    /** Code of a request (connect, read, write, notify) that succeeded. */
    public static final int REQUEST_SUCCESS = 0;
    /** Code of a request that the link or the device refused or that failed on the way. */
    public static final int REQUEST_FAILED = -1;
    /** Code of a connect or service discovery that ran out of retries without an answer. */
    public static final int REQUEST_TIMEOUT = -2;

    /** Given to the status listeners when the link to a MAC comes up. */
    public static final int STATUS_CONNECTED = 0x10;
    /** Given to the status listeners when an established link to a MAC goes down. */
    public static final int STATUS_DISCONNECTED = 0x20;

    /** What getConnectStatus returns while the link is up (the other values are BluetoothProfile's). */
    public static final int STATUS_DEVICE_CONNECTED = BluetoothProfile.STATE_CONNECTED;
}
