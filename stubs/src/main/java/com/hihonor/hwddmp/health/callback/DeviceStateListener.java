/*
 * Stands in for the health-device host's DeviceStateListener: receives the device's connection state codes.
 */
package com.hihonor.hwddmp.health.callback;

import com.hihonor.hwddmp.health.data.HealthDeviceInfo;

public interface DeviceStateListener {
    void onStateChange(int state, HealthDeviceInfo info);
}
