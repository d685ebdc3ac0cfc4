/*
 * Stands in for the IoT-link host's IotDeviceListener: where a device client sends link state
 * changes and its JSON reports and notifications.
 */
package com.hihonor.iotlink.client;

public interface IotDeviceListener {
    void onStateChanged(int isConnect, int deviceError);

    void onReport(String json);
}
