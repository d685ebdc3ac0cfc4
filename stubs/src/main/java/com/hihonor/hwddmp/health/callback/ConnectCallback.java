/*
 * Stands in for the health-device host's ConnectCallback: told when a connect or disconnect request succeeded.
 */
package com.hihonor.hwddmp.health.callback;

public interface ConnectCallback {
    void onSuccess();
}
