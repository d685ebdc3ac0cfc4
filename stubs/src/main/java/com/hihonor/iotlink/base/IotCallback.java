/*
 * Result callback for IoT calls; only onSuccess and onFailed must be implemented, while onResponse
 * and onProcess default to doing nothing.
 */
package com.hihonor.iotlink.base;

public interface IotCallback{
    void onSuccess(String data);
    void onFailed(int code, String msg, Throwable tr);
    default void onResponse(String data){};
    default void onProcess(int progress, String msg){};
}
