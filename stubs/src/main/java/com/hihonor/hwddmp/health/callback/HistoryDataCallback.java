/*
 * Stands in for the health-device host's HistoryDataCallback: told when history data cannot be read.
 */
package com.hihonor.hwddmp.health.callback;

public interface HistoryDataCallback {
    void onFailed(String uniqueId, int code, String msg);
}
