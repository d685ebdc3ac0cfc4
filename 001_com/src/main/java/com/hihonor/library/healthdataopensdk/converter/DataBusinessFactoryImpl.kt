/*
 * Maps a numeric data type to its converter and keeps one converter per type in a cache. create
 * looks in a weak map under a class-level lock and returns the cached converter when one is there.
 * Otherwise it builds one through buildConverter and stores it under the same lock. Types with no
 * converter return null and are never cached.
 */
package com.hihonor.library.healthdataopensdk.converter

import com.health.data.db.BaseCollectorEntity
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant
import com.hihonor.library.healthdataopensdk.data.BaseData
import com.hihonor.library.util.logger.HnLogger
import java.util.WeakHashMap

/**
 * 业务转化工厂,实现接口DataBusinessFactory
 */
object DataBusinessFactoryImpl: DataBusinessFactory {
	private val TAG = DataBusinessFactoryImpl::class.java.simpleName
	/**
	 * Keys are held weakly, so the garbage collector may drop an entry; create then builds a fresh
	 * converter for that type.
	 */
	private val weakConverter = WeakHashMap<Int, IBusiness<out BaseData, out BaseCollectorEntity>>()
	override fun <T : BaseData> create(dType: Int): IBusiness<T, out BaseCollectorEntity>? {
		HnLogger.i(TAG, "onCreate converter dataType=$dType")
		var result: IBusiness<out BaseData, out BaseCollectorEntity>? = synchronized(DataBusinessFactoryImpl::class.java) {
			weakConverter.getOrDefault(dType, null)
		}
		if (result != null) {
			// The cast is unchecked: the caller's T is not compared with the data type of the
			// cached converter.
			@Suppress("UNCHECKED_CAST")
			return result as IBusiness<T, out BaseCollectorEntity>
		}
		// An unlisted type, such as 8, returns null here before anything is stored.
		result = buildConverter(dType) ?: return null
		synchronized(DataBusinessFactoryImpl::class.java) {
			weakConverter[dType] = result
		}
		@Suppress("UNCHECKED_CAST")
		return result as IBusiness<T, out BaseCollectorEntity>
	}

	private fun buildConverter(dType: Int): IBusiness<out BaseData, out BaseCollectorEntity>? = when (dType) {
		DataTypeConstant.DATA_TYPE_HEART_RATE -> {
			HeartRateDataBusiness()
		}
		DataTypeConstant.DATA_TYPE_STEPS -> {
			StepDataBusiness()
		}
		DataTypeConstant.DATA_TYPE_DISTANCE -> {
			DistanceDataBusiness()
		}
		DataTypeConstant.DATA_TYPE_CALORIES -> {
			CaloriesDataBusiness()
		}
		DataTypeConstant.DATA_TYPE_STRESS -> {
			StressDataBusiness()
		}
		DataTypeConstant.DATA_TYPE_SLEEP -> {
			SleepDataBusiness()
		}
		DataTypeConstant.DATA_TYPE_BLOOD_OXYGEN -> {
			BloodOxygenDataBusiness()
		}
		else -> null
	}

}
