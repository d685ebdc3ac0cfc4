/*
 * Stands in for the health app's stored heart-rate row (one reading at a timestamp in seconds).
 */
package com.health.data.db.heartrate.entity;

import com.health.data.db.BaseCollectorEntity;

public class HeartRateEntity extends BaseCollectorEntity {
    private String deviceId = "";
    private int timestamp;
    private int syncTimestamp;
    private int dynamicHeartRate;
    private int restingHeartRate;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public int getTimestamp() { return timestamp; }
    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
    public int getSyncTimestamp() { return syncTimestamp; }
    public void setSyncTimestamp(int syncTimestamp) { this.syncTimestamp = syncTimestamp; }
    public int getDynamicHeartRate() { return dynamicHeartRate; }
    public void setDynamicHeartRate(int dynamicHeartRate) { this.dynamicHeartRate = dynamicHeartRate; }
    public int getRestingHeartRate() { return restingHeartRate; }
    public void setRestingHeartRate(int restingHeartRate) { this.restingHeartRate = restingHeartRate; }
}
