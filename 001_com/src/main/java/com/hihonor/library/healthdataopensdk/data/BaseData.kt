/*
 * Adds a measurement window and a collector id to AtomicData. All three start null and change
 * through their setters.
 */
package com.hihonor.library.healthdataopensdk.data

open class BaseData: AtomicData() {
    var startTime: Int? = null
    var endTime: Int? = null
    var dataCollectorId: String? = null

    fun setStartTime(i: Int) {
        startTime = i
    }

    fun setEndTime(i: Int) {
        endTime = i
    }
}
