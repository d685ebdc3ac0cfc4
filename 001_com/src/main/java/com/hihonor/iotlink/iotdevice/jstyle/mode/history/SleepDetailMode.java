/*
 * Pairs a date string with an int array of sleep values. The setter keeps the caller's array
 * reference rather than a copy.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.history;

/**
 * Sleep Detail Model
 */
public class SleepDetailMode {
    public String date;
    public int[] sleepQuantity;

    public String getDate() {
        return date;
    }

    public int[] getSleepQuantity() {
        return sleepQuantity;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSleepQuantity(int[] sleepQuantity) {
        this.sleepQuantity = sleepQuantity;
    }
}
