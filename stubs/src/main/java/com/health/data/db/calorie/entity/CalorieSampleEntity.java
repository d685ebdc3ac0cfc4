/*
 * Stands in for the health app's stored calorie row (calories in thousandths at a timestamp).
 */
package com.health.data.db.calorie.entity;

import com.health.data.db.BaseCollectorEntity;

public class CalorieSampleEntity extends BaseCollectorEntity {
    private final String deviceId;
    private final int timestamp;
    private final String deviceName;
    private final int calorie;
    private final int motionType;
    private final int syncTimestamp;

    public CalorieSampleEntity(String deviceId, int timestamp, String deviceName, int calorie,
                               int motionType, int syncTimestamp) {
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.deviceName = deviceName;
        this.calorie = calorie;
        this.motionType = motionType;
        this.syncTimestamp = syncTimestamp;
    }

    public String getDeviceId() { return deviceId; }
    public int getTimestamp() { return timestamp; }
    public String getDeviceName() { return deviceName; }
    public int getCalorie() { return calorie; }
    public int getMotionType() { return motionType; }
    public int getSyncTimestamp() { return syncTimestamp; }
}
