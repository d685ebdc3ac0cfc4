/*
 * Stands in for the IoT-link host's DeviceClient: the per-device object the host drives. bind and
 * connect take {"baseInfo":{"mac":..},"businessInfo":{"useId":..}}, request takes a read_req /
 * write_req / exec_req JSON, upgrade takes {"otaInfo":{"filePath":..}}; every result comes back
 * through the IotCallback.
 */
package com.hihonor.iotlink.client;

import com.hihonor.iotlink.base.IotCallback;

public abstract class DeviceClient {
    public abstract void bind(String param, IotCallback callback);

    public abstract void connect(String param, IotCallback callback);

    public abstract void disconnect(IotCallback callback);

    public abstract void request(String json, IotCallback callback);

    public abstract void upgrade(String param, IotCallback callback);
}
