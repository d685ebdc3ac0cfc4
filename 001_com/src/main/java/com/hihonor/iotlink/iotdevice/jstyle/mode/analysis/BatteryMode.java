/*
 * Holds a battery level as an int and a charging flag, added to whatever BaseData carries.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

import com.hihonor.iotlink.iotdevice.jstyle.mode.data.BaseData;

/**
 * Both fields start at 0 and false, so an unfilled instance reads as an empty, non-charging
 * battery.
 */
public class BatteryMode extends BaseData {
    /**
     * Battery
     */
    public int batteryValue;
    /**
     * Battery Charge
     */
    private boolean batteryCharge;

    public int getBatteryValue() {
        return batteryValue;
    }

    public boolean isBatteryCharge() {
        return batteryCharge;
    }

    public void setBatteryCharge(boolean batteryCharge) {
        this.batteryCharge = batteryCharge;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }
}
