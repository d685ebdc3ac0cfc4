/*
 * Holds a date with three parallel int arrays for steps, cals and distances. Arrays are stored by
 * reference, and nothing ties their lengths together.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.history;

import java.util.Arrays;

/**
 * Step Detail Model
 */
public class StepDetailMode {
    public String date;
    public int[] stepArr;
    public int[] cals;
    public int[] distances;

    /**
     * Null arrays print as null. For example, date "d" with stepArr {1,2} and nothing else gives
     * StepDetailMode{date='d', stepArr=[1, 2], cals=null, distances=null}.
     */
    @Override
    public String toString() {
        return "StepDetailMode{" +
                "date='" + date + '\'' +
                ", stepArr=" + Arrays.toString(stepArr) +
                ", cals=" + Arrays.toString(cals) +
                ", distances=" + Arrays.toString(distances) +
                '}';
    }

    public int[] getCals() {
        return cals;
    }

    public String getDate() {
        return date;
    }

    public int[] getDistances() {
        return distances;
    }

    public int[] getStepArr() {
        return stepArr;
    }

    public void setCals(int[] cals) {
        this.cals = cals;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistances(int[] distances) {
        this.distances = distances;
    }

    public void setStepArr(int[] stepArr) {
        this.stepArr = stepArr;
    }
}
