/*
 * Stands in for the native body-composition library's result record (masses in kg, rates in %,
 * metabolic rates in kcal/day).
 */
package com.example.jnipack;

public class FourElectrodeResult {
    public float bhBMI;
    public float bhBodyFatKg;
    public float bhBodyFatRate;
    public float bhBodyFatSubCutRate;
    public float bhBodyFatFreeMassKg;
    public float bhVFAL;
    public float bhWaterKg;
    public float bhWaterRate;
    public float bhSkeletalMuscleRate;
    public float bhBoneKg;
    public float bhBMR;
    public float bhAMR;
    public float bhProteinKg;
    public float bhProteinRate;
    public float bhMuscleKg;
    public float bhMuscleRate;
    public int bhBodyAge;
    public int bhBodyScore;
}
