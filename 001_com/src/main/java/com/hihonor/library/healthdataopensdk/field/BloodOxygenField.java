/*
 * Holds the field name string for blood oxygen detail data, a compile-time constant that is copied
 * into callers.
 */
package com.hihonor.library.healthdataopensdk.field;

import org.jetbrains.annotations.NotNull;

/**
 * class for provide field names of blood oxygen detail data
 */
public final class BloodOxygenField {
    /**
     * blood oxygen field name
     */
    public static final String FIELD_BLOOD_OXYGEN_NAME = "bloodOxygen";

    /**
     * Single stateless instance; the constant needs no object.
     */
    @NotNull
    public static final BloodOxygenField INSTANCE = new BloodOxygenField();

    private BloodOxygenField() {
    }
}
