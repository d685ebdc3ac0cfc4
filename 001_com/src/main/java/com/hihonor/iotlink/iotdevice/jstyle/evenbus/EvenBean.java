/*
 * Carries an event as a method name plus an optional map of named values; the constructor sets
 * only the method, so data stays null until setData is called.
 */
package com.hihonor.iotlink.iotdevice.jstyle.evenbus;

import java.util.Map;

public class EvenBean {
    public Map<String, Object> data;
    public String method;

    public EvenBean(String method) {
        this.method = method;
    }

    public Map<String, Object> getData() {

        return data;
    }

    public String getMethod() {
        return method;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
