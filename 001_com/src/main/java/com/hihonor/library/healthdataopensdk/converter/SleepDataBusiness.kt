/*
 * Validates an incoming sleep RecordData and builds a DaySleepDataEntity from it, and maps a
 * stored entity back into a RecordData. On the way in, convertToEntityIfDataValid runs the
 * "nightSegment" and "napSegment" detail lists through convertSegment, range-checks the summary
 * integers, and only then fills the entity, using 0 for absent summary values. On the way out,
 * convertFromEntity copies summary fields into a SummaryData and rebuilds each segment as a
 * SampleData with "status" and "duration" entries. Every rejection returns a Pair with a null
 * value and a message, and success carries an empty message.
 */
package com.hihonor.library.healthdataopensdk.converter

import com.health.data.db.sleep.entity.DaySleepDataEntity
import com.health.data.db.sleep.entity.SleepSegmentEntity
import com.health.provider.util.DataCollectorUtils
import com.hihonor.library.healthdataopensdk.constant.DataTypeConstant
import com.hihonor.library.healthdataopensdk.data.AtomicData
import com.hihonor.library.healthdataopensdk.data.RecordData
import com.hihonor.library.healthdataopensdk.data.SampleData
import com.hihonor.library.healthdataopensdk.data.SummaryData

internal class SleepDataBusiness : BaseDataBusiness<RecordData, DaySleepDataEntity>() {
    override val dType = DataTypeConstant.DATA_TYPE_SLEEP
    override val TAG = "SleepDataBusiness"

    // accepted values of a segment's 'status'
    private val sleepStatusList by lazy {
        // Checked with `in`, so a segment whose status is not one of these four values fails
        // validation.
        arrayOf(6, 7, 8, 1001)
    }

    /**
     * @return sleep segment list and error msg
     */
    private fun convertSegment(
        segmentList: List<SampleData>, sleepName: String
    ): Pair<List<SleepSegmentEntity>?, String> {
        // Segments are validated in input order, and the first bad one returns at once, so a
        // partially built list is never handed back.
        val toList = mutableListOf<SleepSegmentEntity>()
        for (sampleData in segmentList) {
            val startTime = sampleData.startTime
            val endTime = sampleData.endTime
            val status = sampleData.getData("status")?.integer
            val duration = sampleData.getData("duration")?.integer

            // check 'startTime'
            if (startTime == null || startTime < 0) {
                return toRange("The startTime of $sleepName segment")
            }

            // check 'endTime'
            if (endTime == null || endTime < 0) {
                return toRange("The endTime of $sleepName segment")
            }
            // Equal start and end times pass, so a segment with startTime 100 and endTime 100 is
            // accepted.
            if (endTime < startTime) {
                return Pair(null, "endTime cannot less than startTime")
            }

            // check 'status'
            if (status == null || status !in sleepStatusList) {
                return toRange("The status of $sleepName segment")
            }

            // check 'duration'
            if (duration == null || duration < 0) {
                return toRange("The duration of $sleepName segment")
            }

            toList.add(SleepSegmentEntity(startTime, endTime, duration, status))
        }
        // An empty input list would give an empty list and an empty message, but both callers skip
        // empty lists before reaching here.
        return Pair(toList, "")
    }

    override suspend fun convertToEntityIfDataValid(rd: RecordData): Pair<DaySleepDataEntity?, String> {
        // get 'rd' param
        val collectorId = rd.dataCollectorId
        // A missing startTime becomes -1 so that the required-field check below rejects it.
        val startTime = rd.startTime?:-1
        val sleepDetail = rd.getDetail("nightSegment")
        // An empty list is treated like an absent one (null result), so it neither counts as sleep
        // detail nor triggers the timestamp checks.
        val sleepDetailConvertRs = sleepDetail?.let {
            if(it.isEmpty()){
                null
            }else{
                // The segments are converted here, but any error they produce is only reported
                // after all the summary checks have passed.
                convertSegment(it, "deep sleep")
            }
        }
        val napDetail = rd.getDetail("napSegment")
        val napDetailConvertRs = napDetail?.let {
            if(it.isEmpty()){
                null
            }else{
                convertSegment(it, "nap sleep")
            }
        }
        // A record with no summary is rejected before startTime is even checked.
        val summary = rd.summaryData ?: return toNecessary("record summary")

        // check 'startTime'
        if (startTime <= -1) {
            return toNecessary("startTime")
        }

        // get and check item of summaryData
        val sleepTimestamp =
            summary.getInteger("sleepTimestamp")
        val wakeupTimestamp =
            summary.getInteger("wakeupTimestamp")
        val deepSleep = summary.getInteger("deepSleep")
        val lightSleep = summary.getInteger("lightSleep")
        val remSleep = summary.getInteger("remSleep")
        val wideAwake = summary.getInteger("wideAwake")
        val awakeTimes = summary.getInteger("awakeTimes")
        val sleepType = summary.getInteger("sleepType")
        val sporadicNaps = summary.getInteger("sporadicNaps")
        val sleepQuality = summary.getInteger("sleepQuality")
        val respiratoryQuality = summary.getInteger("respiratoryQuality")
        val deepSleepContinue = summary.getInteger("deepSleepContinue")

        // check 'summary'
        if (sleepDetailConvertRs != null && (sleepTimestamp == null || sleepTimestamp < 0)) {
            return toRange("sleepTimestamp:$sleepTimestamp")
        }
        if (sleepDetailConvertRs != null && (wakeupTimestamp == null || wakeupTimestamp < 0)) {
            return toRange("wakeupTimestamp:$wakeupTimestamp")
        }
        // The remaining summary fields are optional: null skips the check and is later stored as
        // 0, while a present value must be in range.
        if (deepSleep != null && deepSleep < 0) {
            return toRange("deepSleep:$deepSleep")
        }
        if (lightSleep != null && lightSleep < 0) {
            return toRange("lightSleep:$lightSleep")
        }
        if (remSleep != null && remSleep < 0) {
            return toRange("remSleep:$remSleep")
        }
        if (wideAwake != null && wideAwake < 0) {
            return toRange("wideAwake:$wideAwake")
        }
        if (awakeTimes != null && awakeTimes < 0) {
            return toRange("awakeTimes:$awakeTimes")
        }
        // Only 0 and 1 are accepted, so a sleepType of 2 is rejected.
        if (sleepType != null && sleepType !in 0..1) {
            return toRange("sleepType:$sleepType")
        }
        if (sporadicNaps != null && sporadicNaps < 0) {
            return toRange("sporadicNaps:$sporadicNaps")
        }
        // The bounds are inclusive, so 100 passes and 101 is rejected.
        if (sleepQuality != null && sleepQuality !in 0..100) {
            return toRange("sleepQuality:$sleepQuality")
        }
        if (respiratoryQuality != null && respiratoryQuality !in 0..100) {
            return toRange("respiratoryQuality:$respiratoryQuality")
        }
        if (deepSleepContinue != null && deepSleepContinue !in 0..100) {
            return toRange("deepSleepContinue:$deepSleepContinue")
        }

        // check deep or nap sleep detail
        if (sleepDetailConvertRs == null && napDetailConvertRs == null) {
            return toNecessary("Sleep detail")
        }

        // check 'convertRs'
        if (sleepDetailConvertRs != null && sleepDetailConvertRs.first.isNullOrEmpty()) {
            return Pair(null, sleepDetailConvertRs.second?:"deep sleep detail error")
        }
        if (napDetailConvertRs != null && napDetailConvertRs.first.isNullOrEmpty()) {
            return Pair(null, napDetailConvertRs.second?:"nap sleep detail error")
        }

        val entity = DaySleepDataEntity()
        // The device id is looked up from the collector id, and a null lookup result is stored as
        // an empty string.
        entity.deviceId = DataCollectorUtils.getDevIDByCollectorID(collectorId!!)?:""
        entity.dataCollectorId = collectorId
        // The record's startTime is stored unchanged as the sleep day.
        entity.sleepDay = startTime
        entity.deepSleep = deepSleep ?: 0
        entity.lightSleep = lightSleep ?: 0
        entity.remSleep = remSleep ?: 0
        entity.wideAwake = wideAwake ?: 0
        entity.awakeTimes = awakeTimes ?: 0
        entity.sleepType = sleepType ?: 0
        entity.sporadicNaps = sporadicNaps ?: 0
        entity.sleepQuality = sleepQuality ?: 0
        entity.respiratoryQuality = respiratoryQuality ?: 0
        entity.deepSleepContinue = deepSleepContinue ?: 0
        entity.sleepTimestamp = sleepTimestamp ?: 0
        entity.wakeupTimestamp = wakeupTimestamp ?: 0
        // Left null when the matching detail list was absent or empty.
        entity.nightSegment = sleepDetailConvertRs?.first
        entity.napSegment = napDetailConvertRs?.first
        return Pair(entity, "")
    }

    override suspend fun convertFromEntity(entity: DaySleepDataEntity): RecordData {
        val rd = RecordData()
        rd.startTime = entity.sleepDay
        rd.dataCollectorId = entity.dataCollectorId

        val summaryData = SummaryData()
        summaryData.putInteger("sleepTimestamp", entity.sleepTimestamp)
        summaryData.putInteger("wakeupTimestamp", entity.wakeupTimestamp)
        summaryData.putInteger("deepSleep", entity.deepSleep)
        summaryData.putInteger("lightSleep", entity.lightSleep)
        summaryData.putInteger("remSleep", entity.remSleep)
        summaryData.putInteger("wideAwake", entity.wideAwake)
        summaryData.putInteger("awakeTimes", entity.awakeTimes)
        summaryData.putInteger("sleepType", entity.sleepType)
        summaryData.putInteger("sporadicNaps", entity.sporadicNaps)
        summaryData.putInteger("sleepQuality", entity.sleepQuality)
        summaryData.putInteger("respiratoryQuality", entity.respiratoryQuality)
        summaryData.putInteger("deepSleepContinue", entity.deepSleepContinue)

        rd.summaryData = summaryData

        // An empty stored list becomes null here, so its key is left out of detailMap below.
        val deepSleepDetailList = entity.nightSegment?.takeIf { it.isNotEmpty() }?.map {
            val sampleData = SampleData()
            sampleData.startTime = it.startTime
            sampleData.endTime = it.endTime
            // Uses the same "status" and "duration" keys that convertSegment reads, so converting
            // an entity out and back in again passes validation.
            sampleData.dataMap = mutableMapOf(
                "status" to AtomicData().also { ad ->
                    ad.putInteger(it.status)
                },
                "duration" to AtomicData().also { ad ->
                    ad.putInteger(it.duration)
                })
            return@map sampleData
        }
        val napDetailList = entity.napSegment?.takeIf { it.isNotEmpty() }?.map {
            val sampleData = SampleData()
            sampleData.startTime = it.startTime
            sampleData.endTime = it.endTime
            sampleData.dataMap = mutableMapOf(
                "status" to AtomicData().also { ad ->
                    ad.putInteger(it.status)
                },
                "duration" to AtomicData().also { ad ->
                    ad.putInteger(it.duration)
                })
            return@map sampleData
        }
        // detailMap is always assigned; it is simply empty when neither segment list has entries.
        rd.detailMap = hashMapOf<String, List<SampleData>>().apply {
            if (!(deepSleepDetailList.isNullOrEmpty())) {
                put("nightSegment", deepSleepDetailList)
            }
            if (!(napDetailList.isNullOrEmpty())) {
                put("napSegment", napDetailList)
            }
        }
        return rd
    }
}
