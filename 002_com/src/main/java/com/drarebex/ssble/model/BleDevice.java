/*
 * One scanned advertisement: the Bluetooth device, the raw scan record and its signal level, the
 * manufacturer data found in it, and the scale type the scanner gave it.
 */
package com.drarebex.ssble.model;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    /**
     * Scale types. BroadCasterName is the advertised name that selects the type (the scanner asks
     * whether it contains the device name); only the body-fat DC scale's name is known, the other
     * names are empty so those types come from the manufacturer data's type code alone. The type
     * code is the constant's ordinal (see GetDevice).
     */
    public enum DeviceType {
        NullScale(""),
        BroadWeightScale(""),
        BroadFatScaleAC(""),
        BroadBodyScale(""),
        BroadFatScaleDC("IF_B7"),
        BleWeightScale(""),
        BleFatScaleAC(""),
        BleFatScaleDC(""),
        BleFatSuperScale(""),
        BleFatHeartScale(""),
        BleFatSuperScale2(""),
        FoodScale("");

        public final String BroadCasterName;

        DeviceType(String broadCasterName) {
            BroadCasterName = broadCasterName;
        }
    }

    private BluetoothDevice bluetoothDevice;

    private byte[] broadCast;

    private int rssi;

    /**
     * Manufacturer data; null when the advertisement carried none.
     */
    private byte[] manuData;

    private DeviceType deviceType = DeviceType.NullScale;

    public BleDevice() {
    }

    public BleDevice(BluetoothDevice bluetoothDevice, byte[] broadCast, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.broadCast = broadCast;
        this.rssi = rssi;
    }

    /**
     * Maps a type code (the first manufacturer byte) to its type; unknown codes give NullScale.
     */
    public static DeviceType GetDevice(byte code) {
        DeviceType[] types = DeviceType.values();
        int index = code & 0xFF;
        return index < types.length ? types[index] : DeviceType.NullScale;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public byte[] getBroadCast() {
        return broadCast;
    }

    /**
     * Takes the manufacturer data as hex digits without separators; an empty string means none.
     */
    public void setManuData(String hex) {
        if (hex.isEmpty()) {
            manuData = null;
            return;
        }
        manuData = new byte[hex.length() / 2];
        for (int i = 0; i < manuData.length; i++) {
            manuData[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
    }

    public byte[] getManuData() {
        return manuData;
    }
}
