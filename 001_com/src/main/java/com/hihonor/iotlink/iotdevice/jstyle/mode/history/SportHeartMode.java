/*
 * Pairs a date string with an int array of heart readings. The getter and setter share that array
 * with callers.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.history;

/**
 * Sport Heart Mode
 */
public class SportHeartMode {
    public String date;
    public int[] hearts;


    public String getDate() {
        return date;
    }

    public int[] getHearts() {
        return hearts;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHearts(int[] hearts) {
        this.hearts = hearts;
    }
}
