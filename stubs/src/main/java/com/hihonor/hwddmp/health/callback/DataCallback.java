/*
 * Stands in for the health-device host's DataCallback: receives live (progress) and final measurement data for a node.
 */
package com.hihonor.hwddmp.health.callback;

import com.hihonor.hwddmp.health.measuredata.HealthData;

public interface DataCallback {
    void onProgressChanged(String nodeId, HealthData data);

    void onDataChanged(String nodeId, HealthData data);
}
