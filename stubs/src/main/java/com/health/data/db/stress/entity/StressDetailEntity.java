/*
 * Stands in for the health app's stored stress (HRV) row.
 */
package com.health.data.db.stress.entity;

import com.health.data.db.BaseCollectorEntity;

public class StressDetailEntity extends BaseCollectorEntity {
    private int valid;
    private String dataSourceMac;
    private int createTime;
    private int measureStartTime;
    private int measureEndTime;
    private int minuteOffset;
    private int score;
    private int grade;
    private int measureType;

    public int getValid() { return valid; }
    public void setValid(int valid) { this.valid = valid; }
    public String getDataSourceMac() { return dataSourceMac; }
    public void setDataSourceMac(String dataSourceMac) { this.dataSourceMac = dataSourceMac; }
    public int getCreateTime() { return createTime; }
    public void setCreateTime(int createTime) { this.createTime = createTime; }
    public int getMeasureStartTime() { return measureStartTime; }
    public void setMeasureStartTime(int measureStartTime) { this.measureStartTime = measureStartTime; }
    public int getMeasureEndTime() { return measureEndTime; }
    public void setMeasureEndTime(int measureEndTime) { this.measureEndTime = measureEndTime; }
    public int getMinuteOffset() { return minuteOffset; }
    public void setMinuteOffset(int minuteOffset) { this.minuteOffset = minuteOffset; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getGrade() { return grade; }
    public void setGrade(int grade) { this.grade = grade; }
    public int getMeasureType() { return measureType; }
    public void setMeasureType(int measureType) { this.measureType = measureType; }
}
