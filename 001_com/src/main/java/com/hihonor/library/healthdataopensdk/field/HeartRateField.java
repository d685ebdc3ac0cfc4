/*
 * Holds the two field name strings for heart rate detail data, one for the dynamic rate and one
 * for the resting rate, as compile-time constants.
 */
package com.hihonor.library.healthdataopensdk.field;

import org.jetbrains.annotations.NotNull;

/**
 * class for provide field names of heart rate detail data
 */
public final class HeartRateField {

    /**
     * dynamic heart rate field name
     */
    public static final String FIELD_DYNAMIC_HEART_RATE_NAME = "dynamicHeartRate";

    /**
     * resting heart rate field name
     */
    public static final String FIELD_RESTING_HEART_RATE_NAME = "restingHeartRate";

    /**
     * Single stateless instance.
     */
    @NotNull
    public static final HeartRateField INSTANCE = new HeartRateField();

    private HeartRateField() {
    }
}
