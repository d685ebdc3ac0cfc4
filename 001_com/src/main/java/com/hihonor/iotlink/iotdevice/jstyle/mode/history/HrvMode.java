/*
 * Groups one timestamped set of readings: heart, high and low BP, hrv and stress, all ints stored
 * without checks.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.history;

/**
 * Hrv Mode
 */
public class HrvMode {
    public String date;
    public int heart;
    /**
     * highBP and lowBP are independent fields. Nothing enforces that the high value exceeds the
     * low one.
     */
    public int highBP;
    public int lowBP;
    public int hrv;
    /**
     * Every int field defaults to 0 when unset, which cannot be told apart from a real zero
     * reading.
     */
    public int stress;

    public String getDate() {
        return date;
    }

    public int getHeart() {
        return heart;
    }

    public int getHighBP() {
        return highBP;
    }

    public int getHrv() {
        return hrv;
    }

    public int getLowBP() {
        return lowBP;
    }

    public int getStress() {
        return stress;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setHighBP(int highBP) {
        this.highBP = highBP;
    }

    public void setHrv(int hrv) {
        this.hrv = hrv;
    }

    public void setLowBP(int lowBP) {
        this.lowBP = lowBP;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

}
