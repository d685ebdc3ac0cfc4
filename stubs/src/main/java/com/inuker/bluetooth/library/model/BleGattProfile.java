/*
 * Stands in for the BluetoothKit library's GATT profile: the services a device offered at
 * discovery, each with its characteristics.
 */
package com.inuker.bluetooth.library.model;

import java.util.Collections;
import java.util.List;

public class BleGattProfile {

    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = Collections.unmodifiableList(services);
    }

    public List<BleGattService> getServices() {
        return services;
    }
}
