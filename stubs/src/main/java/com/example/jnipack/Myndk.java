/*
 * Stands in for the native (JNI) four-electrode DC body-composition calculation. This Java
 * version uses published formulas on the profile, weight and impedance (ohm):
 * total body water by Kushner & Schoeller (1986), fat-free mass as water / 0.732 (lean-tissue
 * hydration), skeletal muscle by Janssen et al. (2000), basal metabolism by Katch-McArdle, active
 * metabolism with the Harris-Benedict activity factors. Bone is taken as 4.2% of the fat-free
 * mass, protein as the fat-free mass less water and bone, subcutaneous fat as 85% of the fat. Body
 * age is the age at which Mifflin-St Jeor predicts the measured metabolism; visceral fat level and
 * score are rough estimates from fat rate, age and BMI. Without an impedance only BMI is set.
 */
package com.example.jnipack;

public class Myndk {
    private static final float[] ACTIVITY_FACTORS = {1.2f, 1.375f, 1.55f, 1.725f, 1.9f};

    public static FourElectrodeResult getResultDirectCurrentDecode(Info info, float zuKang) {
        FourElectrodeResult r = new FourElectrodeResult();
        float w = info.bhWeightKg;
        float h = info.bhHeightCm;
        boolean male = info.bhSex == 1;
        r.bhBMI = w / (h / 100f * h / 100f);
        if (zuKang <= 0) {
            return r;
        }
        float index = h * h / zuKang;
        float water = male ? 0.396f * index + 0.143f * w + 8.399f : 0.382f * index + 0.105f * w + 8.315f;
        float ffm = Math.min(water / 0.732f, w);
        r.bhBodyFatFreeMassKg = ffm;
        r.bhBodyFatKg = w - ffm;
        r.bhBodyFatRate = r.bhBodyFatKg / w * 100f;
        r.bhBodyFatSubCutRate = r.bhBodyFatRate * 0.85f;
        r.bhWaterKg = water;
        r.bhWaterRate = water / w * 100f;
        float skeletal = 0.401f * index + (male ? 3.825f : 0f) - 0.071f * info.bhAge + 5.102f;
        r.bhSkeletalMuscleRate = skeletal / w * 100f;
        r.bhBoneKg = ffm * 0.042f;
        r.bhMuscleKg = ffm - r.bhBoneKg;
        r.bhMuscleRate = r.bhMuscleKg / w * 100f;
        r.bhProteinKg = Math.max(ffm - water - r.bhBoneKg, 0f);
        r.bhProteinRate = r.bhProteinKg / w * 100f;
        r.bhBMR = 370f + 21.6f * ffm;
        r.bhAMR = r.bhBMR * ACTIVITY_FACTORS[info.bhActivityLevel - 1];
        float mifflinAtZero = 10f * w + 6.25f * h + (male ? 5f : -161f);
        r.bhBodyAge = Math.max(1, Math.round((mifflinAtZero - r.bhBMR) / 5f));
        // Healthy fat rate mid-points: 15% for men, 25% for women.
        float fatExcess = r.bhBodyFatRate - (male ? 15f : 25f);
        r.bhVFAL = Math.max(1f, Math.min(30f, 1f + fatExcess / 2f + info.bhAge / 10f));
        r.bhBodyScore = Math.max(0, Math.min(100,
                Math.round(100f - 2f * Math.abs(r.bhBMI - 22f) - Math.abs(fatExcess))));
        return r;
    }
}
