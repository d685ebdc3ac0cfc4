/*
 * Stands in for the health app's store behind the open SDK. insertData keeps the rows of each data
 * type in memory so a caller can read them back with rows(); with REPLACE a row with the same
 * natural key (collector/device, time, motion type) replaces the stored one.
 */
package com.health.provider;

import com.health.data.db.BaseCollectorEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OpenSDKDataManager {
    public static final OpenSDKDataManager INSTANCE = new OpenSDKDataManager();

    private static final String[] KEY_GETTERS = {"getDataCollectorId", "getDeviceId", "getTimestamp",
            "getMeasureStartTime", "getSleepDay", "getMotionType"};

    private final Map<Integer, LinkedHashMap<List<Object>, BaseCollectorEntity>> store = new HashMap<>();

    public synchronized HealthDataResponse insertData(HealthDataRequest request) {
        List<? extends BaseCollectorEntity> list = request.getDataList();
        LinkedHashMap<List<Object>, BaseCollectorEntity> rows =
                store.computeIfAbsent(request.getDataType(), k -> new LinkedHashMap<>());
        for (BaseCollectorEntity row : list) {
            rows.put(naturalKey(row), row);
        }
        return new HealthDataResponse(1, "inserted " + list.size());
    }

    /** The rows stored for one data type, in insert order. */
    public synchronized List<BaseCollectorEntity> rows(int dataType) {
        LinkedHashMap<List<Object>, BaseCollectorEntity> rows = store.get(dataType);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows.values());
    }

    private static List<Object> naturalKey(BaseCollectorEntity row) {
        List<Object> key = new ArrayList<>();
        for (String getter : KEY_GETTERS) {
            try {
                Method m = row.getClass().getMethod(getter);
                key.add(m.invoke(row));
            } catch (ReflectiveOperationException e) {
                key.add(null);
            }
        }
        return key;
    }
}
