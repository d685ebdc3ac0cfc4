package com.hihonor.library.healthdataopensdk.converter;

import com.health.data.db.BaseCollectorEntity;
import com.hihonor.library.healthdataopensdk.data.BaseData;

import org.jetbrains.annotations.Nullable;

/**
 * interface for generating {@link IBusiness} object
 */
public interface DataBusinessFactory {
    /**
     * create a {@link IBusiness} object for converting pojo of {@link BaseData}
     * and entity of {@link BaseCollectorEntity}
     *
     * @param type data type
     * @return a {@link IBusiness} object
     */
    @Nullable
    <T extends BaseData> IBusiness<T, ? extends BaseCollectorEntity> create(int type);
}
