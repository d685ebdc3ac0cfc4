/*
 * The app's listener for the link state of a scale.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.vo.PPDeviceModel;

public interface PPBleStateInterface {

    void monitorBluetoothWorkState(PPBleWorkState state, PPDeviceModel device);
}
