/*
 * Stands in for the health-device host's DeviceCapacityCallback: receives what the device supports.
 */
package com.hihonor.hwddmp.health.callback;

import com.hihonor.hwddmp.health.data.DeviceCapacity;

public interface DeviceCapacityCallback {
    void onSuccess(DeviceCapacity capacity);
}
