/*
 * Holds the field name strings for sleep detail data. They cover overall and respiratory quality,
 * time in each sleep stage, awake times, sleep and wake-up timestamps, sporadic naps, continuous
 * deep sleep and sleep type. They also give the keys for nap and night segments, where
 * FIELD_MAP_SEGMENT holds the text napSegment. The segment keys use the generic texts status and
 * duration, unlike the other names here.
 */
package com.hihonor.library.healthdataopensdk.field;

import org.jetbrains.annotations.NotNull;

/**
 * class for provide field names of sleep detail data
 */
public final class SleepField {

    /**
     * sleep quality field name
     */
    public static final String FIELD_SLEEP_QUALITY_NAME = "sleepQuality";

    /**
     * respiratory quality field name
     */
    public static final String FIELD_RESPIRATORY_QUALITY_NAME = "respiratoryQuality";

    /**
     * light sleep field name
     */
    public static final String FIELD_LIGHT_SLEEP_NAME = "lightSleep";

    /**
     * deep sleep field name
     */
    public static final String FIELD_DEEP_SLEEP_NAME = "deepSleep";

    /**
     * rem sleep field name
     */
    public static final String FIELD_REM_SLEEP_NAME = "remSleep";

    /**
     * wide awake field name
     */
    public static final String FIELD_WIDE_AWAKE_NAME = "wideAwake";

    /**
     * awake times field name
     */
    public static final String FIELD_AWAKE_TIMES_NAME = "awakeTimes";

    /**
     * sleep timestamp field name
     */
    public static final String FIELD_SLEEP_TIMESTAMP_NAME = "sleepTimestamp";

    /**
     * wake up timestamp field name
     */
    public static final String FIELD_WAKEUP_TIMESTAMP_NAME = "wakeupTimestamp";

    /**
     * sporadic naps field name
     */
    public static final String FIELD_SPORADIC_NAPS_NAME = "sporadicNaps";

    /**
     * deep sleep continue field name
     */
    public static final String FIELD_DEEP_SLEEP_CONTINUE_NAME = "deepSleepContinue";

    /**
     * sleep type field name
     */
    public static final String FIELD_SLEEP_TYPE_NAME = "sleepType";

    /**
     * segment status field name
     */
    public static final String FIELD_SEGMENT_STATUS_NAME = "status";

    /**
     * segment duration field name
     */
    public static final String FIELD_SEGMENT_DURATION_NAME = "duration";

    /**
     * nap segment field name
     */
    public static final String FIELD_MAP_SEGMENT = "napSegment";

    /**
     * night segment field name
     */
    public static final String FIELD_NIGHT_SEGMENT = "nightSegment";

    /**
     * Single stateless instance; all names are compile-time constants, so a changed text reaches
     * only callers that are compiled again.
     */
    @NotNull
    public static final SleepField INSTANCE = new SleepField();

    /**
     * Private, so INSTANCE stays the only object.
     */
    private SleepField() {
    }
}
