/*
 * Converts between open SDK data objects and database collector entities, then writes batches
 * through OpenSDKDataManager. Subclasses supply dType, TAG and the per-item conversions in both
 * directions. convertToEntityIfDataValid returns either an entity paired with an empty string, or
 * null paired with a reason built by toNecessary or toRange. insert converts the whole list first
 * and then sends one REPLACE request tagged with dType. Any failure becomes a response with code
 * 13 instead of an exception.
 */
package com.hihonor.library.healthdataopensdk.converter

import com.health.data.db.BaseCollectorEntity
import com.health.provider.ConflictStrategy
import com.health.provider.HealthDataRequest
import com.health.provider.HealthDataResponse
import com.health.provider.OpenSDKDataManager
import com.health.provider.SourceFrom
import com.hihonor.library.healthdatadao.cloud.DataCloudManager
import com.hihonor.library.healthdataopensdk.constant.Code
import com.hihonor.library.healthdataopensdk.data.BaseData
import com.hihonor.library.util.logger.HnLogger

/**
 * 用于封装标准数据和数据库数据特殊处理
 * @property dType 当前标准数据类型
 * @property TAG log tag
 */
abstract class BaseDataBusiness<T : BaseData, TResult : BaseCollectorEntity> : IBusiness<T, TResult> {

    abstract val dType: Int

    abstract val TAG: String

    override suspend fun convertFromEntityList(list: List<TResult>): List<T> {
        HnLogger.i(TAG, "begin convertFromEntity")
        return list.map { convertFromEntity(it) }.apply { HnLogger.i(TAG, "end convertFromEntity") }
    }


    override suspend fun convertToEntityList(list: List<T>): List<TResult> {
        HnLogger.i(TAG, "begin convertToEntity")
        return list.map {
            // A single invalid item throws, so the whole batch is rejected and insert stores
            // nothing; an empty reason falls back to "convertError".
            val (entity, tag) = convertToEntityIfDataValid(it)
            entity ?: throw ConvertException(tag.ifEmpty { "convertError" })
        }.apply { HnLogger.i(TAG, "end convertToEntity") }
    }

    /**
     * Returns a null entity with a reason, the same Pair shape subclasses return for invalid data;
     * toRange does the same for out-of-range values.
     */
    fun toNecessary(tag: String) = null to "$tag is necessary"

    fun toRange(tag: String) = null to "$tag is not in range"

    override suspend fun insert(list: List<T>): HealthDataResponse {
        return try {
            val entityList = convertToEntityList(list)
            val request = HealthDataRequest().also {
                it.dataType = dType
                it.conflictStrategy = ConflictStrategy.REPLACE
                it.dataList = entityList
                it.sourceFrom = SourceFrom.OPEN_SDK
                it.uploadTask = DataCloudManager::uploadByOtherProcess
                it.requestAction = 1
            }
            OpenSDKDataManager.INSTANCE.insertData(request)
        } catch (e: Exception) {
            if (e is ConvertException) {
                HealthDataResponse(Code.CODE_ERROR_FAILURE, "convert error:$e")
            } else {
                HealthDataResponse(Code.CODE_ERROR_FAILURE, "insert error:$e")
            }
        }
    }
}
