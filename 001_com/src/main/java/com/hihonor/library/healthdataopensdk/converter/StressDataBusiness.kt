/*
 * Converts stress measurements in both directions between the stress database entity and the
 * generic SampleData exchange form. convertFromEntity copies the measurement window and three
 * integers into dataMap under "score", "grade" and "measureType". convertToEntityIfDataValid reads
 * those same keys back, checks them, and builds a new entity or returns an error outcome instead.
 */
package com.hihonor.library.healthdataopensdk.converter

import android.text.TextUtils
import com.health.data.db.stress.entity.StressDetailEntity
import com.health.provider.util.DataCollectorUtils
import com.health.provider.util.toTimeSecond
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant
import com.hihonor.library.healthdataopensdk.data.AtomicData
import com.hihonor.library.healthdataopensdk.data.SampleData

class StressDataBusiness : BaseDataBusiness<SampleData, StressDetailEntity>() {
    override val TAG = "StressDataBusiness"
    override val dType: Int = DataTypeConstant.DATA_TYPE_STRESS

    override suspend fun convertFromEntity(entity: StressDetailEntity): SampleData {
        return SampleData().apply {
            setStartTime(entity.measureStartTime)
            setEndTime(entity.measureEndTime)
            // Each value sits in its own AtomicData that fills only the integer slot, so readers
            // must use getData(key)?.integer or getInteger(key).
            dataMap = mutableMapOf(
                "score" to AtomicData().apply { putInteger(entity.score) },
                "grade" to AtomicData().apply { putInteger(entity.grade) },
                "measureType" to AtomicData().apply { putInteger(entity.measureType) }
            )
        }
    }

    /**
     * Returns three kinds of result. A pair of a new entity and an empty message means success. A
     * pair of null and a message means the collector id is empty. Any other failed check returns
     * what the toNecessary or toRange helper gives for that check.
     */
    override suspend fun convertToEntityIfDataValid(data: SampleData): Pair<StressDetailEntity?, String> {
        val collectorId = data.dataCollectorId
        // A missing start time becomes -1, so the startTime < 0 branch below rejects it.
        val startTime = data.startTime ?: -1
        val endTime = data.endTime
        val score = data.getData("score")?.integer
        val grade = data.getData("grade")?.integer
        val measureType = data.getData("measureType")?.integer
        if (TextUtils.isEmpty(collectorId)) {
            return Pair(null, "collectorId cannot be empty")
        }
        // The checks run in order and the first failure is reported, so score 0 with a null
        // measureType reports score. Grade is optional: a missing grade passes and is stored as 0.
        return when {
            score == null || score !in 1..99 -> toNecessary("score:$score")
            measureType == null || measureType !in 0..1 -> toRange("measureType:$measureType")
            grade != null && grade !in 1..4 -> toRange("grade:$grade")
            startTime < 0 -> toNecessary("startTime")
            else -> Pair(StressDetailEntity().apply {
                valid = 1
                // collectorId is known to be non-empty here because of the check above. Falls back
                // to "unknown" when no device id is found.
                dataSourceMac = DataCollectorUtils.getDevIDByCollectorID(collectorId!!) ?: "unknown"
                dataCollectorId = collectorId
                createTime = System.currentTimeMillis().toTimeSecond()
                measureStartTime = startTime
                measureEndTime = endTime ?: startTime
                // Holds whole minutes since the start, so startTime 3661 gives 61.
                minuteOffset = startTime / 60
                this.score = score
                this.grade = grade ?: 0
                this.measureType = measureType
            }, "")
        }
    }

}
