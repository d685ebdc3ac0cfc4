/*
 * Stands in for the health-device host's InitCallback: told when the plug-in finished initializing.
 */
package com.hihonor.hwddmp.health.callback;

public interface InitCallback {
    void onSuccess();
}
