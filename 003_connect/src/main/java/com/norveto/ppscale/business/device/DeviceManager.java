/*
 * Tells scale kinds apart by advertised name. The library's full name tables are not in this
 * tree; each list holds the one name this build knows for its kind.
 */
package com.norveto.ppscale.business.device;

import java.util.Arrays;
import java.util.List;

public class DeviceManager {

    /** The type code of a scale from its advertised name. */
    public static int getDeviceType(String deviceName) {
        return DeviceList.DeviceListBleConfigWifi.contains(deviceName)
                ? PPDeviceType.Scale.PPDeviceTypeBleConfigWifi : PPDeviceType.Scale.PPDeviceTypeBle;
    }

    public static class DeviceList {
        /** Scales that only advertise their readings and take no connection. */
        public static final List<String> DeviceListPureBroadCastScale = Arrays.asList("Broadcast Scale");
        /** Scales whose wifi is configured over BLE. */
        public static final List<String> DeviceListBleConfigWifi = Arrays.asList("Wifi Scale");
    }
}
