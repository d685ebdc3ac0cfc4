/*
 * Holds the single field name string for step detail data.
 */
package com.hihonor.library.healthdataopensdk.field;

import org.jetbrains.annotations.NotNull;

/**
 * class for provide field names of step detail data
 */
public final class StepField {

    /**
     * step field name
     */
    public static final String FIELD_STEP_NAME = "step";

    /**
     * Single stateless instance; the constant needs none.
     */
    @NotNull
    public static final StepField INSTANCE = new StepField();

    private StepField() {
    }
}
