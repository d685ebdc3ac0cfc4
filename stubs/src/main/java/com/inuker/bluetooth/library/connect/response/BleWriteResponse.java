/*
 * Stands in for the BluetoothKit library's write response: the code of one characteristic write.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {

    void onResponse(int code);
}
