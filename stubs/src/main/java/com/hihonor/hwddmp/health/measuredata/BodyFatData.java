/*
 * Stands in for the health-device host's BodyFatData: a body-fat measurement built field by field;
 * toHealthData hands the host the fields that were set, in setting order.
 */
package com.hihonor.hwddmp.health.measuredata;

import java.util.LinkedHashMap;
import java.util.Map;

public class BodyFatData {
    private final Map<String, Number> values = new LinkedHashMap<>();

    public HealthData toHealthData() {
        return new HealthData("bodyFat", new LinkedHashMap<>(values));
    }

    public void setWeightKg(float v) { values.put("weightKg", v); }

    public void setWeight(float v) { values.put("weight", v); }

    public void setStartTime(long v) { values.put("startTime", v); }

    public void setEndTime(long v) { values.put("endTime", v); }

    public void setBMI(float v) { values.put("BMI", v); }

    public void setFatKg(float v) { values.put("fatKg", v); }

    public void setBodyFatRate(float v) { values.put("bodyFatRate", v); }

    public void setSubFatRate(float v) { values.put("subFatRate", v); }

    public void setLeanBodyWeightKg(float v) { values.put("leanBodyWeightKg", v); }

    public void setVisceralFatIndex(float v) { values.put("visceralFatIndex", v); }

    public void setWaterContentKg(float v) { values.put("waterContentKg", v); }

    public void setBodyWaterRate(float v) { values.put("bodyWaterRate", v); }

    public void setSkeletalMuscleRate(float v) { values.put("skeletalMuscleRate", v); }

    public void setBoneKg(float v) { values.put("boneKg", v); }

    public void setBasalMetabolism(float v) { values.put("basalMetabolism", v); }

    public void setActiveMetabolism(float v) { values.put("activeMetabolism", v); }

    public void setProteinKg(float v) { values.put("proteinKg", v); }

    public void setProteinRate(float v) { values.put("proteinRate", v); }

    public void setMuscleKg(float v) { values.put("muscleKg", v); }

    public void setMuscleRate(float v) { values.put("muscleRate", v); }

    public void setPhysicalAge(int v) { values.put("physicalAge", v); }

    public void setScore(int v) { values.put("score", v); }
}
