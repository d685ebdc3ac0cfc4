/*
 * Holds one daily summary record: a date string and six int counters. It only stores values, with
 * no parsing, checks or derived fields.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

/**
 * Total Data Detail
 */
public class TotalDataDetailMode {
    /**
     * Kept as raw text; nothing here parses or validates its format.
     */
    public String date;
    public int step;
    public int distance;
    public int calories;
    /**
     * Stored on its own; nothing in this class compares it with step or the other counters.
     */
    public int goal;
    /**
     * sportTime and exerciseTime are separate fields with separate accessors, and nothing here
     * links them.
     */
    public int sportTime;
    public int exerciseTime;

    public int getCalories() {
        return calories;
    }

    public String getDate() {
        return date;
    }

    public int getDistance() {
        return distance;
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    public int getGoal() {
        return goal;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStep() {
        return step;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
