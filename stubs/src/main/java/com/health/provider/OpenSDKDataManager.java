/*
 * Stands in for the health app's store behind the open SDK. insertData keeps the rows of each data
 * type in memory so a caller can read them back with rows(); with REPLACE a row with the same
 * natural key (collector/device, time, motion type) replaces the stored one. A batch with no rows,
 * or with a row of another kind than the rows already stored for its type, is rejected as a whole
 * (code 13) and nothing of it is stored.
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
        if (list == null || list.isEmpty()) {
            return new HealthDataResponse(13, "no rows to insert");
        }
        LinkedHashMap<List<Object>, BaseCollectorEntity> rows =
                store.computeIfAbsent(request.getDataType(), k -> new LinkedHashMap<>());
        Class<?> kind = rows.isEmpty() ? list.get(0).getClass() : rows.values().iterator().next().getClass();
        for (BaseCollectorEntity row : list) {
            if (row == null || row.getClass() != kind) {
                return new HealthDataResponse(13, "row kind does not match data type " + request.getDataType());
            }
        }
        for (BaseCollectorEntity row : list) {
            List<Object> key = request.getConflictStrategy() == ConflictStrategy.REPLACE
                    ? naturalKey(row) : List.of(new Object());
            rows.put(key, row);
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
