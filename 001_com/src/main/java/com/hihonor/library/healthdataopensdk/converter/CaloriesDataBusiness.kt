/*
 * Validates calorie samples and maps them to and from CalorieSampleEntity. The entity holds
 * calories as an integer in thousandths, while the sample carries a float under "calorie", so each
 * direction scales by 1000. motionType passes through only when it is in motionTypeList. Reading
 * an entity drops any other value, and writing rejects it.
 */
package com.hihonor.library.healthdataopensdk.converter

import android.text.TextUtils
import com.health.data.db.calorie.entity.CalorieSampleEntity
import com.health.provider.util.DataCollectorUtils
import com.health.provider.util.DeviceToSouthUtil
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant
import com.hihonor.library.healthdataopensdk.data.AtomicData
import com.hihonor.library.healthdataopensdk.data.SampleData

class CaloriesDataBusiness : BaseDataBusiness<SampleData, CalorieSampleEntity>() {
    override val TAG: String = "CaloriesDataBusiness"

    override val dType: Int = DataTypeConstant.DATA_TYPE_CALORIES

    /**
     * Allowed motion type codes, checked in both conversion directions.
     */
    private val motionTypeList = intArrayOf(
        1,
        2,
        4,
        101,
        9
    )

    override suspend fun convertFromEntity(entity: CalorieSampleEntity): SampleData {
        return SampleData().also {
            it.startTime = entity.timestamp
            it.dataCollectorId = entity.dataCollectorId
            // Every sample gets a fixed span ending 60 after its stored timestamp.
            it.endTime = entity.timestamp + 60
            val dataMap: HashMap<String, AtomicData> =
                hashMapOf(
                    "calorie" to AtomicData().apply {
                        // Stored thousandths become the float value, so 1500 becomes 1.5.
                        putFloat(entity.calorie * 0.001f)
                    }
                )
            if (motionTypeList.contains(entity.motionType)) {
                dataMap.put("motionType", AtomicData().apply {
                    putInteger(entity.motionType)
                })
            }
            it.dataMap = dataMap
        }
    }

    override suspend fun convertToEntityIfDataValid(data: SampleData): Pair<CalorieSampleEntity?, String> {
        val collectorId = data.dataCollectorId
        val startTime =
            data.startTime ?: -1

        val calorie = data.getData("calorie")?.float

        val motionType = data.getData("motionType")?.integer


        return if (TextUtils.isEmpty(collectorId)) {
            null to "collectorId cannot be empty"
        } else if (calorie == null || calorie >= 34.0f || calorie <= 0f) {
            toRange("calories:$calorie")
        } else if (startTime < 0) {
            toNecessary("startTime")
        } else if (motionType != null && !motionTypeList.contains(motionType)) {
            toRange("motionType:$motionType")
        } else {
            val deviceId = DataCollectorUtils.getDevIDByCollectorID(collectorId) ?: ""
            val deviceName = DeviceToSouthUtil.getDeviceName(collectorId!!) ?: ""
            // Converts back to thousandths, truncating toward zero, so 12.5 becomes 12500.
            val calorieI = (calorie * 1000).toInt()
            // An absent motionType is stored as 0; a present one has already passed the list check
            // above.
            val motionTypeI = motionType ?: 0
            CalorieSampleEntity(
                deviceId,
                startTime,
                deviceName,
                calorieI,
                motionTypeI,
                (System.currentTimeMillis() / 1000).toInt()
            ) to ""
        }

    }
}
