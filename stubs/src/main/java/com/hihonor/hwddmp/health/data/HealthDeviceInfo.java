/*
 * Stands in for the health-device host's HealthDeviceInfo: the device a request is about, by the
 * host's unique id and its Bluetooth address.
 */
package com.hihonor.hwddmp.health.data;

public class HealthDeviceInfo {
    private final String uniqueId;
    private final String address;

    public HealthDeviceInfo(String uniqueId, String address) {
        this.uniqueId = uniqueId;
        this.address = address;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAddress() {
        return address;
    }
}
