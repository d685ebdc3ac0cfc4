/*
 * Adds a measurement window and a collector id to AtomicData. All three start null and change
 * through their setters.
 */
package com.hihonor.library.healthdataopensdk.data

open class BaseData: AtomicData() {
    var startTime: Int? = null
    var endTime: Int? = null
    var dataCollectorId: String? = null

    fun setStartTime(startTime: Int) {
        this.startTime = startTime
    }

    fun setEndTime(endTime: Int) {
        this.endTime = endTime
    }
}
