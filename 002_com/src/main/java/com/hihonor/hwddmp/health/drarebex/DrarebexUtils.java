/*
 * Converts user input and scale readings for the controller. getAge turns a yyyy/MM/dd birth date
 * into whole years. calculateBodyFatData passes the user profile and the reading's getZuKang value
 * to Myndk.getResultDirectCurrentDecode and copies the result fields into a BodyFatData.
 */
package com.hihonor.hwddmp.health.drarebex;

import android.util.Log;

import com.example.jnipack.FourElectrodeResult;
import com.example.jnipack.Info;
import com.example.jnipack.Myndk;
import com.hihonor.hwddmp.health.measuredata.BodyFatData;
import com.drarebex.ssble.model.WeightBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Date;

/**
 * 类型转换工具类
 *
 */
public class DrarebexUtils {
    private static final String TAG = "DrarebexUtils";

    public static int getAge(String birth) {
        Log.i(TAG, "convert age");
        // The pattern uses slashes, so "1990/05/20" parses, while "1990-05-20" throws
        // ParseException and yields -1.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date;
        try {
            date = simpleDateFormat.parse(birth);
        } catch (ParseException e) {
            Log.e(TAG, "parse failed, birth");
            return -1;
        }
        // The parsed instant is turned back into a local date in the system zone, so it compares
        // on the same calendar as LocalDate.now.
        LocalDate birthDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate now = LocalDate.now();
        // A future birth date returns -1, which manageUser rejects; a birth date of today gives 0.
        if (now.isBefore(birthDate)) {
            Log.e(TAG, "illegal date");
            return -1;
        }
        // Only completed years count: a birth date one day short of 30 years ago yields 29.
        Period p = Period.between(birthDate, now);
        int age = p.getYears();
        Log.i(TAG, "convert age");
        return age;
    }

    public static BodyFatData calculateBodyFatData(WeightBean weightBean, Info info) {
        // 参数为null时不调用底层计算，直接返回空数据
        if (weightBean == null || info == null) {
            Log.e(TAG, "calculateBodyFatData failed, weightBean or info is null");
            return new BodyFatData();
        }
        // The getZuKang reading and the profile's age, sex, height, activity level, weight and
        // nationality are the only inputs to the native calculation.
        float ziKang = weightBean.getZuKang();
        BodyFatData data = new BodyFatData();
        // Each BodyFatData field set below is copied straight from the native result without
        // conversion; weight and timestamps are left for the caller.
        FourElectrodeResult resultData = Myndk.getResultDirectCurrentDecode(info, ziKang);
        // bmi(kg/m^2)
        data.setBMI(resultData.bhBMI);
        // 体脂肪(kg)
        data.setFatKg(resultData.bhBodyFatKg);
        // 体脂率(%)
        data.setBodyFatRate(resultData.bhBodyFatRate);
        // 皮下脂肪率(%)
        data.setSubFatRate(resultData.bhBodyFatSubCutRate);
        // 除脂体重(瘦体重)(kg)
        data.setLeanBodyWeightKg(resultData.bhBodyFatFreeMassKg);
        // 内脏脂肪指数
        data.setVisceralFatIndex(resultData.bhVFAL);
        // 体水分(总含水量)(kg)
        data.setWaterContentKg(resultData.bhWaterKg);
        // 身体水分率(体含水率)(%)
        data.setBodyWaterRate(resultData.bhWaterRate);
        // 骨骼肌率(%)
        data.setSkeletalMuscleRate(resultData.bhSkeletalMuscleRate);
        // 骨量(kg)
        data.setBoneKg(resultData.bhBoneKg);
        // 基础代谢
        data.setBasalMetabolism(resultData.bhBMR);
        // 能量代谢率(活动代谢)
        data.setActiveMetabolism(resultData.bhAMR);
        // 蛋白质(kg)
        data.setProteinKg(resultData.bhProteinKg);
        // 蛋白质率(%)
        data.setProteinRate(resultData.bhProteinRate);
        // 肌肉质量(肌肉量)(kg) Muscle mass
        data.setMuscleKg(resultData.bhMuscleKg);
        // 肌肉率(%) Muscle Rate
        data.setMuscleRate(resultData.bhMuscleRate);
        // 健身年龄
        data.setPhysicalAge(resultData.bhBodyAge);
        // 身体得分(综合得分)
        data.setScore(resultData.bhBodyScore);
        // The returned object is never null; the null-input path above returns one with none of
        // these fields assigned.
        return data;
    }
}
