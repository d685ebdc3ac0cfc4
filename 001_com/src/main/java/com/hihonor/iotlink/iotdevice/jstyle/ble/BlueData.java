package com.hihonor.iotlink.iotdevice.jstyle.ble;

import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.TotalDataDetailMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.AutoHeartMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.AutoSpo2Mode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.HrvMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.SleepDetailMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.SportHeartMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.history.StepDetailMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Static holders for history data read from the band: total data plus step, sleep, auto
 * heart-rate, sport heart-rate, SpO2 and HRV records, most kinds with a list, a count and a date.
 * The fields are process-wide and mutable, so every caller reads and changes the same lists, and
 * nothing here clears them.
 */
public class BlueData {
    /**
     * Unlike the other kinds, total data has only a list, with no count or date field.
     */
    public static List<TotalDataDetailMode> totalDataDetailModeList = new ArrayList<>();
    //--------------------------步步相关------------------------------------------------
    public static List<StepDetailMode> detailStepModeList = new ArrayList<>();
    /**
     * Counts start at 0 and dates at an empty string; each pair belongs to the list declared just
     * above it.
     */
    public static int detailStepCount = 0;
    public static String detailStepDate = "";
    //--------------------------步步相关------------------------------------------------
    //--------------------------睡眠相关------------------------------------------------
    public static List<SleepDetailMode> detailSleepModeList = new ArrayList<>();
    public static int detailSleepCount = 0;
    public static String detailSleepDate = "";
    //--------------------------睡眠相关------------------------------------------------
    //--------------------------自动心率------------------------------------------------
    public static List<AutoHeartMode> autoHeartModeList = new ArrayList<>();
    public static int autoHeartCount = 0;
    public static String autoHeartDate = "";
    //--------------------------自动心率------------------------------------------------

    //--------------------------运动心率------------------------------------------------
    public static List<SportHeartMode> sportHeartModeList = new ArrayList<>();
    public static int sportHeartCount = 0;
    public static String sportHeartDate = "";
    //--------------------------运动心率------------------------------------------------

    //--------------------------血氧自动检测------------------------------------------------
    public static List<AutoSpo2Mode> autoSpo2ModeList = new ArrayList<>();
    public static int autoSpo2Count = 0;
    /**
     * This field is spelled autoSpo2tDate, unlike the other date fields, and references must use
     * that exact name.
     */
    public static String autoSpo2tDate = "";
    //--------------------------血氧自动检测------------------------------------------------

    //------------------------------------HRV-----------------------------------------
    public static List<HrvMode> hrvModeList = new ArrayList<>();
    public static int hrvCount = 0;
    public static String hrvDate = "";
    //------------------------------------HRV-----------------------------------------
}
