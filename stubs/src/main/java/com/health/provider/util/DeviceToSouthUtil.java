/*
 * Stands in for the health app's lookup of a device's name from its collector id; the stand-in
 * has no device registry, so the name is the device id the collector id names.
 */
package com.health.provider.util;

public class DeviceToSouthUtil {
    public static String getDeviceName(String collectorId) {
        return DataCollectorUtils.getDevIDByCollectorID(collectorId);
    }
}
