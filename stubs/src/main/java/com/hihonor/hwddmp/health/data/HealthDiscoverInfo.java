/*
 * Stands in for the health-device host's HealthDiscoverInfo: one device reported by a discovery.
 */
package com.hihonor.hwddmp.health.data;

public class HealthDiscoverInfo {
    private String address;
    private String deviceName;
    private String devIdHash;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevIdHash(String devIdHash) {
        this.devIdHash = devIdHash;
    }

    @Override
    public String toString() {
        return "HealthDiscoverInfo{address=" + address + ", deviceName=" + deviceName
                + ", devIdHash=" + devIdHash + "}";
    }
}
