/*
 * Pairs a date string with one spo2 reading; values are stored without range checks.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.history;

/**
 * Auto Spo2
 */
public class AutoSpo2Mode {
    public String date;
    public int spo2;

    public String getDate() {
        return date;
    }

    public int getSpo2() {
        return spo2;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }
}
