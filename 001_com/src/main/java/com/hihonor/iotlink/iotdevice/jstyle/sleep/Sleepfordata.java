/*
 * Mutable record of one run of identical per-minute sleep levels built by SleepUtils. index is the
 * level and count the number of minutes in the run. begintime and endtime are HH:mm strings. add
 * marks a run whose level is 1111, and isLingXin marks runs in a segment with fewer than 60
 * counted minutes.
 */
package com.hihonor.iotlink.iotdevice.jstyle.sleep;

public class Sleepfordata {

    public int index;
    public int count;
    public String begintime;
    public String endtime;
    public boolean add = false;
    public boolean isLingXin = false;


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBegintime() {
        // An unset time reads as an empty string, never null, which SleepUtils checks with
        // TextUtils.isEmpty.
        if (begintime == null) {
            return "";
        }
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        if (endtime == null) {
            return "";
        }
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }


    public boolean isLingXin() {
        return isLingXin;
    }

    public void setLingXin(boolean lingXin) {
        isLingXin = lingXin;
    }


    @Override
    public String toString() {
        // isLingXin is left out of the text.
        return "Sleepfordata{" +
                ", index=" + index +
                ", count=" + count +
                ", begintime='" + begintime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", add=" + add +
                '}';
    }
}
