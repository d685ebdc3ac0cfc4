/*
 * Validates blood oxygen samples and maps them to and from BloodOxygenEntity, keeping the
 * saturation under the "bloodOxygen" key of the sample's data map. Checks run in a fixed order, so
 * the first failure decides the reason: collector id, then value range, then start time.
 */
package com.hihonor.library.healthdataopensdk.converter

import android.text.TextUtils
import com.health.data.db.bloodoxygen.entity.BloodOxygenEntity
import com.health.provider.util.DataCollectorUtils
import com.health.provider.util.toTimeSecond
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant
import com.hihonor.library.healthdataopensdk.data.AtomicData
import com.hihonor.library.healthdataopensdk.data.SampleData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BloodOxygenDataBusiness : BaseDataBusiness<SampleData, BloodOxygenEntity>() {
    override val TAG: String = "BloodOxygenDataBusiness"
    /**
     * A new formatter on each use, as SimpleDateFormat is not safe to share between the threads
     * that convert through this cached object at once.
     */
    private val sf: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault(Locale.Category.FORMAT))

    override val dType: Int = DataTypeConstant.DATA_TYPE_BLOOD_OXYGEN

    override suspend fun convertFromEntity(entity: BloodOxygenEntity): SampleData {
        return SampleData().also {
            it.startTime = entity.timestamp
            it.dataCollectorId = entity.dataCollectorId

            it.dataMap = mutableMapOf(
                "bloodOxygen" to AtomicData().apply {
                    putInteger(
                        entity.bloodOxygen
                    )
                }
            )
        }
    }

    override suspend fun convertToEntityIfDataValid(data: SampleData): Pair<BloodOxygenEntity?, String> {
        val collectorId = data.dataCollectorId
        // A missing start time becomes -1 so the timestamp check below rejects it; 0 and positive
        // values pass.
        val timestamp: Int = data.startTime ?: -1
        val bOxygen = data.getData("bloodOxygen")?.integer
        return if (TextUtils.isEmpty(collectorId)) {
            null to "collectorId cannot be empty"
        } else if (bOxygen == null || bOxygen !in 1..100) {
            toRange("bloodOxygen:$bOxygen")
        } else if (timestamp <= -1) {
            toNecessary("startTime")
        } else {
            BloodOxygenEntity().also {
                it.bloodOxygen = bOxygen
                it.deviceId = DataCollectorUtils.getDevIDByCollectorID(collectorId) ?: ""
                // Non-null here because TextUtils.isEmpty is true for null, and that case already
                // returned above.
                it.dataCollectorId = collectorId!!
                it.timestamp = timestamp
                it.syncTimestamp = System.currentTimeMillis().toTimeSecond()
                // The timestamp is in seconds; multiplying by 1000L widens to Long before scaling,
                // so 86400 becomes 86400000 milliseconds without Int overflow.
                it.dateToString = sf.format(Date(timestamp * 1000L))
                it.syncTimestamp = (System.currentTimeMillis() / 1000).toInt()
            } to ""
        }
    }
}
