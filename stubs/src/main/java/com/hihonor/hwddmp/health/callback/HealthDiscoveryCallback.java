/*
 * Stands in for the health-device host's HealthDiscoveryCallback: receives each device found by a discovery.
 */
package com.hihonor.hwddmp.health.callback;

import com.hihonor.hwddmp.health.data.HealthDiscoverInfo;

public interface HealthDiscoveryCallback {
    void onDeviceFound(HealthDiscoverInfo info);
}
