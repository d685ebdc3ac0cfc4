/*
 * Stands in for the health app's base class of stored rows: every row carries the id of the data
 * collector (device) it came from.
 */
package com.health.data.db;

public class BaseCollectorEntity {
    private String dataCollectorId = "";

    public String getDataCollectorId() {
        return dataCollectorId;
    }

    public void setDataCollectorId(String dataCollectorId) {
        this.dataCollectorId = dataCollectorId;
    }
}
