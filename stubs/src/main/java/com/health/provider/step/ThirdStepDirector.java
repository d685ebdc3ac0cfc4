/*
 * Stands in for the health app's writer of third-party one-minute step rows. getNowInteract gives
 * the current director; addDetailList keeps the rows in memory (a row with the same collector and
 * start time replaces the stored one) so a caller can read them back with rows().
 */
package com.health.provider.step;

import com.health.data.db.step.entity.StepNewDetailEntity;
import com.health.provider.HealthDataResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ThirdStepDirector {
    private static final ThirdStepDirector NOW = new ThirdStepDirector();

    private final LinkedHashMap<String, StepNewDetailEntity> rows = new LinkedHashMap<>();

    public static ThirdStepDirector getNowInteract() {
        return NOW;
    }

    public synchronized HealthDataResponse addDetailList(List<StepNewDetailEntity> list) {
        for (StepNewDetailEntity row : list) {
            rows.put(row.getDataCollectorId() + "@" + row.getStartTime(), row);
        }
        return new HealthDataResponse(1, "inserted " + list.size());
    }

    /** The step rows stored so far, in insert order. */
    public synchronized List<StepNewDetailEntity> rows() {
        return new ArrayList<>(rows.values());
    }
}
