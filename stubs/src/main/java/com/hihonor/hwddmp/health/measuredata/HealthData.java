/*
 * Stands in for the health-device host's health data record: a data type and the measured values
 * by name, as handed to DataCallback.
 */
package com.hihonor.hwddmp.health.measuredata;

import java.util.Map;

public class HealthData {
    private final String dataType;
    private final Map<String, Number> values;

    public HealthData(String dataType, Map<String, Number> values) {
        this.dataType = dataType;
        this.values = values;
    }

    public Map<String, Number> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return dataType + values;
    }
}
