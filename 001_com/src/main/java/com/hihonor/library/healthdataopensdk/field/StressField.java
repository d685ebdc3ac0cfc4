/*
 * Holds the field name strings for stress detail data, namely score, grade and measure type, as
 * compile-time constants inlined into callers.
 */
package com.hihonor.library.healthdataopensdk.field;

import org.jetbrains.annotations.NotNull;

/**
 * class for provide field names of stress detail data
 */
public final class StressField {

    /**
     * score field name
     */
    public static final String FIELD_SCORE_NAME = "score";

    /**
     * grade field name
     */
    public static final String FIELD_GRADE_NAME = "grade";

    /**
     * measure type field name
     */
    public static final String FIELD_MEASURE_TYPE_NAME = "measureType";

    /**
     * Single stateless instance; the constants are read through the class.
     */
    @NotNull
    public static final StressField INSTANCE = new StressField();

    private StressField() {
    }
}
