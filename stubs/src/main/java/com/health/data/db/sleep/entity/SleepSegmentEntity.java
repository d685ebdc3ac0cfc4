/*
 * Stands in for the health app's stored sleep segment (one stage between two times in seconds).
 */
package com.health.data.db.sleep.entity;

public class SleepSegmentEntity {
    private final int startTime;
    private final int endTime;
    private final int duration;
    private final int status;

    public SleepSegmentEntity(int startTime, int endTime, int duration, int status) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.status = status;
    }

    public int getStartTime() { return startTime; }
    public int getEndTime() { return endTime; }
    public int getDuration() { return duration; }
    public int getStatus() { return status; }
}
