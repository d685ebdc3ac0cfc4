/*
 * Stands in for the health-device host's ExtendCmdCallback: receives the answer to a vendor command.
 */
package com.hihonor.hwddmp.health.callback;

public interface ExtendCmdCallback {
    void onResponse(int code, String msg, String data);
}
