/*
 * Stands in for the IoT-link host's DeviceKit: the entry class a device plug-in extends. The host
 * calls init once with its context, then asks the kit for a DeviceClient per device id.
 */
package com.hihonor.iotlink.client;

import android.content.Context;

import com.hihonor.iotlink.base.IotCallback;

public abstract class DeviceKit {
    public abstract DeviceClient getDeviceClient(String deviceId, IotDeviceListener listener);

    public abstract void init(Context context, String appId, IotCallback callback);

    public abstract boolean isInitialized();
}
