/*
 * Stands in for the health app's insert result: a code (1 = success) and a message.
 */
package com.health.provider;

public class HealthDataResponse {
    private final int code;
    private final String data;

    public HealthDataResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }

    /** The third argument (extra result data) is not used by any caller here; it is ignored. */
    public HealthDataResponse(int code, String data, Object extra) {
        this(code, data);
    }

    public int getCode() { return code; }

    public String getData() { return data; }

    public boolean isSuccess() {
        return code == 1;
    }
}
