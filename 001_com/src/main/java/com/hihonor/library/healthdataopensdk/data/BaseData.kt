/*
 * Adds a measurement window and a collector id to AtomicData. All three start null and change only
 * through their setter methods.
 */
package com.hihonor.library.healthdataopensdk.data

open class BaseData: AtomicData() {
    var startTime: Int? = null
        private set
    var endTime: Int? = null
        private set
    var dataCollectorId: String? = null
        private set

    fun setStartTime(i: Int) {
        startTime = i
    }

    fun setEndTime(i: Int) {
        endTime = i
    }

    fun setDataCollectorId(dcid: String) {
        dataCollectorId = dcid
    }
}
