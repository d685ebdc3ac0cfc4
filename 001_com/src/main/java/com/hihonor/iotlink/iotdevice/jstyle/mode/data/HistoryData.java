/*
 * The records parsed from one history notification, and whether the ring has sent the end frame
 * of that history.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.data;

import java.util.List;

public class HistoryData<T> extends BaseData {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
