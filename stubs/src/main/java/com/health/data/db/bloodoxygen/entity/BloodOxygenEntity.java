/*
 * Stands in for the health app's stored blood-oxygen (SpO2) row.
 */
package com.health.data.db.bloodoxygen.entity;

import com.health.data.db.BaseCollectorEntity;

public class BloodOxygenEntity extends BaseCollectorEntity {
    private int bloodOxygen;
    private String deviceId = "";
    private int timestamp;
    private int syncTimestamp;
    private String dateToString;

    public int getBloodOxygen() { return bloodOxygen; }
    public void setBloodOxygen(int bloodOxygen) { this.bloodOxygen = bloodOxygen; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public int getTimestamp() { return timestamp; }
    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
    public int getSyncTimestamp() { return syncTimestamp; }
    public void setSyncTimestamp(int syncTimestamp) { this.syncTimestamp = syncTimestamp; }
    public String getDateToString() { return dateToString; }
    public void setDateToString(String dateToString) { this.dateToString = dateToString; }
}
