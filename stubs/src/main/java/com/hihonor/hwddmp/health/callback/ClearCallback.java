/*
 * Stands in for the health-device host's ClearCallback: told when history data cannot be cleared.
 */
package com.hihonor.hwddmp.health.callback;

public interface ClearCallback {
    void onFailed(String uniqueId, int code, String msg);
}
