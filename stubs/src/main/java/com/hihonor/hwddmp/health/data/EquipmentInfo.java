/*
 * Stands in for the health-device host's EquipmentInfo: manufacturer and model of a device.
 */
package com.hihonor.hwddmp.health.data;

public class EquipmentInfo {
    private String manufacturer;
    private String model;

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "EquipmentInfo{manufacturer=" + manufacturer + ", model=" + model + "}";
    }
}
