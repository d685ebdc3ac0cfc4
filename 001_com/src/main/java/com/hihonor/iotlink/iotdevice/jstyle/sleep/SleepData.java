/*
 * Mutable holder for one sleep record's current time, start time, address and date text, plus an
 * add flag; its fields are public and are also reachable through plain getters and setters.
 */
package com.hihonor.iotlink.iotdevice.jstyle.sleep;

public class SleepData {

    /**
     * Strings start empty rather than null, so toString prints no null unless a setter passes one.
     */
    public String currTime = "";
    public String startTime = "";
    public String address = "";
    public String dateString = "";
    public boolean add = false;

    @Override
    public String toString() {
        // Labels currTime as time and startTime as Endtime, and ends with a newline so that
        // concatenated records print one per line.
        return "SleepData{" +
                ", time='" + currTime + '\'' +
                ", Endtime='" + startTime + '\'' +
                ", address='" + address + '\'' +
                ", dateString='" + dateString + '\'' +
                ", add=" + add +
                '}'+"\n";
    }

    public String getAddress() {
        return address;
    }

    public String getCurrTime() {
        return currTime;
    }

    public String getDateString() {
        return dateString;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
