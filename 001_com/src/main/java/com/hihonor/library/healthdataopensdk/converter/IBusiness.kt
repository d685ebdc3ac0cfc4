/*
 * Defines the converter between BaseData pojos of type T and stored BaseCollectorEntity entities
 * of type TResult, in both directions, for single items and for lists, and inserts a list of pojos
 * to yield a HealthDataResponse. Every method is a suspend function; from Java each one takes a
 * Continuation as its last parameter and returns Object, either the result itself or the coroutine
 * suspended marker, in which case the result arrives later through the continuation.
 */
package com.hihonor.library.healthdataopensdk.converter

import com.health.data.db.BaseCollectorEntity
import com.health.provider.HealthDataResponse
import com.hihonor.library.healthdataopensdk.data.BaseData

/**
 * interface of converter for converting pojo of [BaseData]
 * and entity of [BaseCollectorEntity]
 */
interface IBusiness<T : BaseData, TResult : BaseCollectorEntity> {

    /**
     * convert list of pojo to list of entity
     *
     * @param dataList pojo list
     * @return entity list for insert to health data
     */
    suspend fun convertToEntityList(dataList: List<T>): List<TResult>

    /**
     * Converts a single pojo and resumes with a Pair of the entity and a String, unlike
     * convertToEntityList, which yields entities only.
     */
    suspend fun convertToEntityIfDataValid(data: T): Pair<TResult?, String>

    /**
     * convert entity queried from health data to pojo
     *
     * @param entity entity
     * @return pojo
     */
    suspend fun convertFromEntity(entity: TResult): T

    /**
     * convert list of entity to list of pojo
     *
     * @param entityList entity list
     * @return pojo list
     */
    suspend fun convertFromEntityList(entityList: List<TResult>): List<T>

    /**
     * insert data to health data
     *
     * @param list data list for inserting
     * @return result
     */
    suspend fun insert(list: List<T>): HealthDataResponse
}
