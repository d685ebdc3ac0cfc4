/*
 * Stands in for the library's protocol parser, which decodes every scale model's notifications
 * and is not in this tree. It receives what ConnectDeviceDelegate routes to it and logs each item
 * (Logger, one line starting with the method's name); it parses nothing.
 */
package com.norveto.ppscale.business.protocall;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.listener.BleDataStateInterface;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;

public class ProtocalFilterManager {

    private static final ProtocalFilterManager INSTANCE = new ProtocalFilterManager();
    /** The parser's way back to the link; this stand-in decodes nothing that would need it. */
    private BleDataStateInterface bleDataStateInterface;

    public static ProtocalFilterManager get() {
        return INSTANCE;
    }

    public void setBleDataStateInterface(BleDataStateInterface bleDataStateInterface) {
        this.bleDataStateInterface = bleDataStateInterface;
    }

    public void onIlluminationChange(int illumination) {
        Logger.i("onIlluminationChange " + illumination);
    }

    public void setModelNumber(PPDeviceModel device) {
        Logger.i("setModelNumber " + device.getModelNumber() + " mac = " + device.getDeviceMac());
    }

    public void setSerialNumber(PPDeviceModel device) {
        Logger.i("setSerialNumber " + device.getSerialNumber() + " mac = " + device.getDeviceMac());
    }

    public void analyticalBMDJData(byte[] value) {
        Logger.i("analyticalBMDJData " + ByteUtils.byteToString(value));
    }

    public void analyticalConfigWifiData(byte[] value, PPDeviceModel device) {
        Logger.i("analyticalConfigWifiData " + ByteUtils.byteToString(value) + " mac = " + device.getDeviceMac());
    }

    public void analyticalData(String hex, PPDeviceModel device) {
        Logger.i("analyticalData " + hex + " mac = " + device.getDeviceMac());
    }
}
