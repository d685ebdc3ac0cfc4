/*
 * Holds the field name strings for distance detail data, distance and motionType, as compile-time
 * constants copied into callers when they are built.
 */
package com.hihonor.library.healthdataopensdk.field;

import org.jetbrains.annotations.NotNull;

/**
 * class for provide field names of distance detail data
 */
public final class DistanceField {

    /**
     * distance field name
     */
    public static final String FIELD_DISTANCE_NAME = "distance";

    /**
     * motion type field name
     */
    public static final String FIELD_MOTION_TYPE_NAME = "motionType";

    /**
     * Single stateless instance.
     */
    @NotNull
    public static final DistanceField INSTANCE = new DistanceField();

    private DistanceField() {
    }
}
