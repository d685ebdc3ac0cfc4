/*
 * One property entry: an id, an untyped value and a per-entry error code. InputParam reads these
 * when writing JSON.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

/**
 * Property List
 */
public class PropertyListDetail {
    /**
     * Defaults to 0. toReturnJson copies a failed entry's code into InputParam for write_rsp.
     */
    public int errcode = 0;
    public String id;
    /**
     * Written as text through toString, with null becoming an empty string.
     */
    public Object value;

    public int getErrcode() {
        return errcode;
    }

    public String getId() {
        return id;
    }

    public Object getValue() {
        return value;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(Object value) {
        this.value = value;
    }


}
