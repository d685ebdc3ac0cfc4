/*
 * Stands in for the BluetoothKit library's read response: the code and the bytes of one
 * characteristic read (null when it failed).
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {

    void onResponse(int code, byte[] data);
}
