/*
 * Holds the field name strings for calorie detail data; motionType has the same text as the
 * constant in DistanceField.
 */
package com.hihonor.library.healthdataopensdk.field;

import org.jetbrains.annotations.NotNull;

/**
 * class for provide field names of calorie detail data
 */
public final class CalorieField {

    /**
     * calorie field name
     */
    public static final String FIELD_CALORIE_NAME = "calorie";

    /**
     * motion type field name
     */
    public static final String FIELD_MOTION_TYPE_NAME = "motionType";

    /**
     * Single stateless instance; the constants need no object.
     */
    @NotNull
    public static final CalorieField INSTANCE = new CalorieField();

    private CalorieField() {
    }
}
