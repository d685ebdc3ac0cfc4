/*
 * Defines the converter between BaseData pojos of type T and stored BaseCollectorEntity entities
 * of type TResult, in both directions, for single items and for lists, and inserts a list of pojos
 * to yield a HealthDataResponse. Every method takes a Continuation as its last parameter and
 * returns Object, which is how a Kotlin suspend function appears from Java. The return value is
 * either the result itself or the coroutine suspended marker, in which case the result arrives
 * later through the continuation.
 */
package com.hihonor.library.healthdataopensdk.converter;

import com.health.data.db.BaseCollectorEntity;
import com.health.provider.HealthDataResponse;
import com.hihonor.library.healthdataopensdk.data.BaseData;

import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * interface of converter for converting pojo of {@link BaseData}
 * and entity of {@link BaseCollectorEntity}
 */
public interface IBusiness<T extends BaseData, TResult extends BaseCollectorEntity> {

    /**
     * convert list of pojo to list of entity
     *
     * @param dataList pojo list
     * @return entity list for insert to health data
     */
    @Nullable
    Object convertToEntityList(@NotNull List<? extends T> dataList,
                               @NotNull Continuation<? super List<? extends TResult>> continuation);

    /**
     * Converts a single pojo and resumes with a Pair of the entity and a String, unlike
     * convertToEntityList, which yields entities only.
     */
    @Nullable
    Object convertToEntityIfDataValid(@NotNull T data,
                                      @NotNull Continuation<? super Pair<? extends TResult, String>> continuation);

    /**
     * convert entity queried from health data to pojo
     *
     * @param entity entity
     * @return pojo
     */
    @Nullable
    Object convertFromEntity(@NotNull TResult entity,
                             @NotNull Continuation<? super T> continuation);

    /**
     * convert list of entity to list of pojo
     *
     * @param entityList entity list
     * @return pojo list
     */
    @Nullable
    Object convertFromEntityList(@NotNull List<? extends TResult> entityList,
                                 @NotNull Continuation<? super List<? extends T>> continuation);

    /**
     * insert data to health data
     *
     * @param list data list for inserting
     * @return result
     */
    @Nullable
    Object insert(@NotNull List<? extends T> list,
                  @NotNull Continuation<? super HealthDataResponse> continuation);
}
