/*
 * Stands in for the health-device host's DeviceCapacity: what a device says it supports.
 */
package com.hihonor.hwddmp.health.data;

import java.util.List;

public class DeviceCapacity {
    private boolean startDiscovery;
    private boolean stopDiscovery;
    private List<String> manageUser;

    public void setStartDiscovery(boolean startDiscovery) {
        this.startDiscovery = startDiscovery;
    }

    public void setStopDiscovery(boolean stopDiscovery) {
        this.stopDiscovery = stopDiscovery;
    }

    public void setManageUser(List<String> manageUser) {
        this.manageUser = manageUser;
    }

    @Override
    public String toString() {
        return "DeviceCapacity{startDiscovery=" + startDiscovery + ", stopDiscovery=" + stopDiscovery
                + ", manageUser=" + manageUser + "}";
    }
}
