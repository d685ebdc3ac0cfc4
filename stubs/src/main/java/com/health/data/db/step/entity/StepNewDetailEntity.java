/*
 * Stands in for the health app's stored one-minute step row.
 */
package com.health.data.db.step.entity;

import com.health.data.db.BaseCollectorEntity;

public class StepNewDetailEntity extends BaseCollectorEntity {
    private int startTime;
    private int endTime;
    private String timeZoneId;
    private String userId;
    private int step;
    private long recordTime;
    private String dateToString;
    private int minuteType;

    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
    public String getTimeZoneId() { return timeZoneId; }
    public void setTimeZoneId(String timeZoneId) { this.timeZoneId = timeZoneId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getStep() { return step; }
    public void setStep(int step) { this.step = step; }
    public long getRecordTime() { return recordTime; }
    public void setRecordTime(long recordTime) { this.recordTime = recordTime; }
    public String getDateToString() { return dateToString; }
    public void setDateToString(String dateToString) { this.dateToString = dateToString; }
    /** Kind of minute row; the third-party mark is set by the ekt extension setThirdMinuteType. */
    public int getMinuteType() { return minuteType; }
    public void setMinuteType(int minuteType) { this.minuteType = minuteType; }
}
