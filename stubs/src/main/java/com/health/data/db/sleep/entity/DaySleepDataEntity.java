/*
 * Stands in for the health app's stored day-of-sleep row: summary values and the night and nap
 * segment lists (null when a list is absent).
 */
package com.health.data.db.sleep.entity;

import com.health.data.db.BaseCollectorEntity;

import java.util.List;

public class DaySleepDataEntity extends BaseCollectorEntity {
    private String deviceId = "";
    private int sleepDay;
    private int deepSleep;
    private int lightSleep;
    private int remSleep;
    private int wideAwake;
    private int awakeTimes;
    private int sleepType;
    private int sporadicNaps;
    private int sleepQuality;
    private int respiratoryQuality;
    private int deepSleepContinue;
    private int sleepTimestamp;
    private int wakeupTimestamp;
    private List<SleepSegmentEntity> nightSegment;
    private List<SleepSegmentEntity> napSegment;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public int getSleepDay() { return sleepDay; }
    public void setSleepDay(int sleepDay) { this.sleepDay = sleepDay; }
    public int getDeepSleep() { return deepSleep; }
    public void setDeepSleep(int deepSleep) { this.deepSleep = deepSleep; }
    public int getLightSleep() { return lightSleep; }
    public void setLightSleep(int lightSleep) { this.lightSleep = lightSleep; }
    public int getRemSleep() { return remSleep; }
    public void setRemSleep(int remSleep) { this.remSleep = remSleep; }
    public int getWideAwake() { return wideAwake; }
    public void setWideAwake(int wideAwake) { this.wideAwake = wideAwake; }
    public int getAwakeTimes() { return awakeTimes; }
    public void setAwakeTimes(int awakeTimes) { this.awakeTimes = awakeTimes; }
    public int getSleepType() { return sleepType; }
    public void setSleepType(int sleepType) { this.sleepType = sleepType; }
    public int getSporadicNaps() { return sporadicNaps; }
    public void setSporadicNaps(int sporadicNaps) { this.sporadicNaps = sporadicNaps; }
    public int getSleepQuality() { return sleepQuality; }
    public void setSleepQuality(int sleepQuality) { this.sleepQuality = sleepQuality; }
    public int getRespiratoryQuality() { return respiratoryQuality; }
    public void setRespiratoryQuality(int respiratoryQuality) { this.respiratoryQuality = respiratoryQuality; }
    public int getDeepSleepContinue() { return deepSleepContinue; }
    public void setDeepSleepContinue(int deepSleepContinue) { this.deepSleepContinue = deepSleepContinue; }
    public int getSleepTimestamp() { return sleepTimestamp; }
    public void setSleepTimestamp(int sleepTimestamp) { this.sleepTimestamp = sleepTimestamp; }
    public int getWakeupTimestamp() { return wakeupTimestamp; }
    public void setWakeupTimestamp(int wakeupTimestamp) { this.wakeupTimestamp = wakeupTimestamp; }
    public List<SleepSegmentEntity> getNightSegment() { return nightSegment; }
    public void setNightSegment(List<SleepSegmentEntity> nightSegment) { this.nightSegment = nightSegment; }
    public List<SleepSegmentEntity> getNapSegment() { return napSegment; }
    public void setNapSegment(List<SleepSegmentEntity> napSegment) { this.napSegment = napSegment; }
}
