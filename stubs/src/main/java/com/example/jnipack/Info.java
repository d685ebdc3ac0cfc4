/*
 * Stands in for the native body-composition library's input record: the person's profile and
 * weight handed to Myndk.
 */
package com.example.jnipack;

public class Info {
    /** Age in completed years. */
    public int bhAge;
    /** 1 = male, 0 = female. */
    public int bhSex;
    public float bhHeightCm;
    /** 1 (sedentary) to 5 (very active). */
    public int bhActivityLevel;
    public float bhWeightKg;
    public String bhNationality;
}
