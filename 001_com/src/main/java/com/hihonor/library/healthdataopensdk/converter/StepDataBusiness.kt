/*
 * Validates single one-minute step samples and turns them into StepNewDetailEntity rows, maps
 * stored rows back into SampleData, and inserts batches through the ThirdStepDirector that
 * getNowInteract returns. insert converts the whole list through convertToEntityList before
 * handing it to the director. Conversion and insert failures are reported as a HealthDataResponse
 * rather than thrown.
 */
package com.hihonor.library.healthdataopensdk.converter

import android.text.TextUtils
import com.health.data.HealthDataManager
import com.health.data.db.step.ekt.setThirdMinuteType
import com.health.data.db.step.entity.StepNewDetailEntity
import com.health.provider.HealthDataResponse
import com.health.provider.step.ThirdStepDirector
import com.hihonor.library.healthdataopensdk.constant.Code
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant
import com.hihonor.library.healthdataopensdk.data.AtomicData
import com.hihonor.library.healthdataopensdk.data.SampleData
import com.hihonor.library.util.HnTimeUtil
import java.util.TimeZone

internal class StepDataBusiness : BaseDataBusiness<SampleData, StepNewDetailEntity>() {
    override val dType: Int = DataTypeConstant.DATA_TYPE_STEPS
    override val TAG: String = "StepDataBusiness"

    override suspend fun convertToEntityIfDataValid(data: SampleData): Pair<StepNewDetailEntity?, String> {
        val collectorId = data.dataCollectorId
        val startTime = data.startTime ?: -1
        val endTime = data.endTime
        val step = data.getData("step")?.integer
        if (TextUtils.isEmpty(collectorId)) {
            return Pair(null, "collectorId cannot be empty")
        }

        // The bounds are inclusive, so a sample with 0 steps or 501 steps is rejected.
        if (step == null || step !in 1..500) {
            return toRange("step:$step")
        }
        if (startTime < 0) {
            return toNecessary("startTime")
        }
        if (endTime != null && startTime > endTime) {
            return Pair(null, "endTime cannot less than startTime")
        }
        // endTime is optional, but when given it must be exactly startTime + 60: start 1000 with
        // end 1060 passes, while end 1120 is rejected.
        if (endTime != null && (endTime - startTime) != 60) {
            return Pair(null, "The time interval must be 1 min")
        }
        val entity = StepNewDetailEntity()
        entity.dataCollectorId = collectorId!!
        entity.startTime = startTime
        // The zone comes from the device default at conversion time, not from the sample.
        entity.timeZoneId = TimeZone.getDefault().id
        entity.userId = HealthDataManager.userId
        // A missing endTime is filled as startTime + 60, so every stored row spans the same
        // interval.
        entity.endTime = endTime ?: (startTime + 60)
        entity.step = step
        entity.setThirdMinuteType()
        entity.recordTime = System.currentTimeMillis()
        entity.dateToString = HnTimeUtil.formatWith(startTime, "yyyy-MM-dd HH:mm:ss")
        return Pair(entity, "")
    }

    override suspend fun convertFromEntity(entity: StepNewDetailEntity): SampleData {
        return SampleData().also {
            it.startTime = entity.startTime
            it.endTime = entity.endTime
            it.dataMap = mutableMapOf("step" to AtomicData().also { a ->
                a.putInteger(entity.step)
            })
            it.dataCollectorId = entity.dataCollectorId
        }
    }

    override suspend fun insert(dataList: List<SampleData>): HealthDataResponse {
        return try {
            val entityList = convertToEntityList(dataList)
            val stepDirector = ThirdStepDirector.getNowInteract()
            // When getNowInteract gives null, the elvis operator returns code 5 directly from
            // insert.
            stepDirector?.addDetailList(entityList) ?: return HealthDataResponse(
                Code.CODE_ERROR_INSERT_DATA, "third stepDirector not found", null
            )
        } catch (e: Exception) {
            // A ConvertException and any other exception both give code 13 and differ only in the
            // message prefix.
            if (e is ConvertException) {
                return HealthDataResponse(Code.CODE_ERROR_FAILURE, "convert error:$e")
            }
            HealthDataResponse(Code.CODE_ERROR_FAILURE, "insert error:$e")
        }
    }
}
