/*
 * Stands in for the BluetoothKit library's connect response: the outcome of BluetoothClient.connect,
 * REQUEST_SUCCESS with the discovered GATT profile, or a failure code with no profile.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {

    void onResponse(int code, BleGattProfile profile);
}
