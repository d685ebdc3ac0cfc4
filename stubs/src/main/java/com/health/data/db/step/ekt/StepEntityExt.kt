/*
 * Stands in for the health app's step-row extensions: marks a row as third-party one-minute step
 * data. Kotlin, because the SDK calls it as an extension function.
 */
package com.health.data.db.step.ekt

import com.health.data.db.step.entity.StepNewDetailEntity

/** Minute type of rows written by a third-party device. */
const val THIRD_MINUTE_TYPE = 3

fun StepNewDetailEntity.setThirdMinuteType() {
    minuteType = THIRD_MINUTE_TYPE
}
