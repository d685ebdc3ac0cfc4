/*
 * Checks incoming distance samples and turns valid ones into stored distance entities, and turns
 * stored entities back into samples. Checks
 * run in order and only the first failure is reported; success pairs the entity with an empty
 * message.
 */
package com.hihonor.library.healthdataopensdk.converter

import android.text.TextUtils
import com.health.data.db.distance.entity.DistanceSampleEntity
import com.health.provider.util.DataCollectorUtils
import com.health.provider.util.DeviceToSouthUtil
import com.health.provider.util.toTimeSecond
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant
import com.hihonor.library.healthdataopensdk.data.AtomicData
import com.hihonor.library.healthdataopensdk.data.SampleData

class DistanceDataBusiness: BaseDataBusiness<SampleData, DistanceSampleEntity>() {
	override val TAG = DistanceSampleEntity::class.java.simpleName
	override val dType = DataTypeConstant.DATA_TYPE_DISTANCE
	// Motion types accepted for distance samples
	private val distanceTypeList by lazy {
		arrayOf(6,
			7,
			8,
			1001
		)
	}

	override suspend fun convertToEntityIfDataValid(
		data: SampleData
	): Pair<DistanceSampleEntity?, String> {
		val collectorId = data.dataCollectorId
		// A missing start time becomes -1, so the range check on the next branch rejects it.
		val startTimeSecond = data.startTime ?: -1
		val distance = data.getData("distance")?.integer
		val motionType = data.getData("motionType")?.integer
		return when {
			TextUtils.isEmpty(collectorId) -> Pair(null, "collectorId cannot be empty")
			startTimeSecond < 0 -> toNecessary("startTime")
			// Distance is required and the bounds are inclusive: 1 and 6000 pass, while 0 or 6001
			// fail and the value goes into the message.
			distance == null || distance !in 1..6000 -> toNecessary("distance:$distance")
			// Motion type is optional, but when given it must be in distanceTypeList; when absent
			// it is stored as 0.
			motionType != null && !distanceTypeList.contains(motionType) -> toNecessary("motionType")
			else -> {
				val devId = DataCollectorUtils.getDevIDByCollectorID(collectorId!!) ?: ""
				val deviceName = DeviceToSouthUtil.getDeviceName(collectorId) ?: ""
				DistanceSampleEntity(
					deviceId = devId,
					timestamp = startTimeSecond,
					deviceName = deviceName,
					distance = distance,
					motionType = motionType ?: 0,
					syncTimestamp = System.currentTimeMillis().toTimeSecond()
				) to ""
			}
		}
	}

	override suspend fun convertFromEntity(entity: DistanceSampleEntity): SampleData {
		val data = SampleData()
		data.startTime = entity.timestamp
		// End time is the timestamp plus 60, so a timestamp of 1000 gives an end time of 1060.
		data.endTime = entity.timestamp + 60
		val atomicDistance = AtomicData()
		atomicDistance.putInteger(entity.distance)
		val dataMap = hashMapOf(
			"distance" to atomicDistance
		)
		// Only listed motion types are written back, so an entity stored with 0 yields a sample
		// with no motionType entry.
		if (distanceTypeList.contains(entity.motionType)) {
			val atomicMotionType = AtomicData()
			atomicMotionType.putInteger(entity.motionType)
			dataMap["motionType"] = atomicMotionType
		}
		data.dataMap = dataMap
		data.dataCollectorId = entity.dataCollectorId
		return data
	}
}
