/*
 * Checks heart-rate samples and turns valid ones into stored entities, and turns stored entities
 * back into samples.
 * A failed check returns a null entity paired with a message.
 */
package com.hihonor.library.healthdataopensdk.converter

import android.text.TextUtils
import com.health.data.db.heartrate.entity.HeartRateEntity
import com.health.provider.util.DataCollectorUtils
import com.health.provider.util.toTimeSecond
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant
import com.hihonor.library.healthdataopensdk.data.AtomicData
import com.hihonor.library.healthdataopensdk.data.SampleData

class HeartRateDataBusiness : BaseDataBusiness<SampleData, HeartRateEntity>() {
	override val TAG = HeartRateDataBusiness::class.java.simpleName
	override val dType = DataTypeConstant.DATA_TYPE_HEART_RATE

	override suspend fun convertToEntityIfDataValid(
		data: SampleData
	): Pair<HeartRateEntity?, String> {
		val collectorId = data.dataCollectorId
		val startTimeSecond = data.startTime ?: -1
		val dynamicHeartRate = data.getData("dynamicHeartRate")?.integer
		val restRate = data.getData("restingHeartRate")?.integer
		return when {
			TextUtils.isEmpty(collectorId) -> Pair(null, "collectorId cannot be empty")
			startTimeSecond < 0 -> toNecessary("startTime")
			// The dynamic rate is required and must lie in 31..255 inclusive; 30 or 256 is
			// rejected and the value goes into the message.
			dynamicHeartRate == null || dynamicHeartRate !in 31..255 -> toNecessary("dynamicHeartRate:$dynamicHeartRate")
			// The resting rate is optional but gets the same range check when present; when absent
			// it is stored as 0.
			restRate != null && restRate !in 31..255 -> toNecessary("restRate:$restRate")
			else -> {
				val entity = HeartRateEntity()
				entity.deviceId = DataCollectorUtils.getDevIDByCollectorID(collectorId) ?: ""
				// The empty check above has already turned away a null collectorId before this
				// branch.
				entity.dataCollectorId = collectorId!!
				entity.timestamp = startTimeSecond
				entity.syncTimestamp = System.currentTimeMillis().toTimeSecond()
				entity.dynamicHeartRate = dynamicHeartRate
				entity.restingHeartRate = restRate ?: 0
				entity to ""
			}
		}
	}

	override suspend fun convertFromEntity(entity: HeartRateEntity): SampleData {
		val data = SampleData()
		data.startTime = entity.timestamp
		data.dataCollectorId = entity.dataCollectorId
		// The span is a fixed 60 past the timestamp, as in the distance converter.
		data.endTime = entity.timestamp + 60


		val dynData = AtomicData()
		dynData.putInteger(entity.dynamicHeartRate)
		val restData = AtomicData()
		restData.putInteger(entity.restingHeartRate)
		// Both keys are always written, so an entity stored without a resting rate comes back with
		// restingHeartRate 0.
		data.dataMap = mutableMapOf(
			"dynamicHeartRate" to dynData,
			"restingHeartRate" to restData
		)

		return data
	}

}
