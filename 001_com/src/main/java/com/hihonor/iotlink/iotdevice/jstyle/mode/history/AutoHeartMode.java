/*
 * Pairs a date string with one heart reading; both are stored as given, with no checks.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.history;

/**
 * Auto Heart Mode
 */
public class AutoHeartMode {
    public String date;
    public int heart;

    public String getDate() {
        return date;
    }

    public int getHeart() {
        return heart;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }
}
