/*
 * Stands in for the BluetoothKit library's notify response: onResponse once with the code of
 * enabling notifications (the CCCD write), then onNotify for each value the device sends.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
