/*
 * Scale type codes, as kept in BleOptions and PPDeviceModel.deviceFuncType, and the checks on them.
 */
package com.norveto.ppscale.business.device;

public class PPDeviceType {

    public static class Scale {
        /** A scale that only measures over BLE. */
        public static final int PPDeviceTypeBle = 0;
        /** A scale whose wifi is configured over BLE. */
        public static final int PPDeviceTypeBleConfigWifi = 1;
        /** A scale with the BMDJ mode. */
        public static final int PPDeviceTypeBMDJ = 2;

        public static boolean isConfigWifiScale(int type) {
            return type == PPDeviceTypeBleConfigWifi;
        }

        public static boolean isBMDJScale(int type) {
            return type == PPDeviceTypeBMDJ;
        }
    }
}
