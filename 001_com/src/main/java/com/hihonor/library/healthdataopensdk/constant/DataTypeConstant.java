/*
 * Assigns each health data type a fixed int id in numeric blocks: -1 for all types, 1 to 43 for
 * base records, 201 to 214 for statistics, 401 to 412 for sport tables and maximum oxygen uptake,
 * 501 to 504 and 551 to 557 for exercise types, and 651 to 657 for device permissions and
 * switches. Statistic ids add a per-type offset to the base id: sleep 3 plus 198 gives 201,
 * strength 11 plus 197 gives 208, blood pressure 15 plus 194 gives 209, action hour 24 plus 188
 * gives 212, and user steps 35 plus 179 gives 214. The warning ids 28 to 33 are declared out of
 * numeric order.
 */
package com.hihonor.library.healthdataopensdk.constant;

import org.jetbrains.annotations.NotNull;

/**
 * define all health data type
 */
public final class DataTypeConstant {
    /**
     * default type
     */
    public static final int DATA_TYPE_ALL = -1;

    /**
     * user height
     */
    public static final int DATA_TYPE_HEIGHT = 1;

    /**
     * user weight
     */
    public static final int DATA_TYPE_WEIGHT = 2;

    /**
     * sleep
     */
    public static final int DATA_TYPE_SLEEP = 3;

    /**
     * heart rate
     */
    public static final int DATA_TYPE_HEART_RATE = 4;

    /**
     * pressure
     */
    public static final int DATA_TYPE_STRESS = 5;


    /**
     * steps
     */
    public static final int DATA_TYPE_STEPS = 6;

    /**
     * distance
     */
    public static final int DATA_TYPE_DISTANCE = 7;

    /**
     * altitude,海拔
     */
    public static final int DATA_TYPE_ALTITUDE = 8;

    /**
     * calories
     */
    public static final int DATA_TYPE_CALORIES = 9;

    /**
     * Met,代谢当量
     */
    public static final int DATA_TYPE_MET = 10;

    /**
     * strength
     */
    public static final int DATA_TYPE_STRENGTH = 11;

    /**
     * activity record
     */
    public static final int DATA_TYPE_ACTIVITY_RECORD = 12;

    /**
     * 轨迹数据
     */
    public static final int DATA_TYPE_LOCATION = 13;

    /**
     * blood sugar
     */
    public static final int DATA_TYPE_BLOOD_SUGAR = 14;

    /**
     * blood pressure
     */
    public static final int DATA_TYPE_BLOOD_PRESSURE = 15;

    /**
     * blood oxygen
     */
    public static final int DATA_TYPE_BLOOD_OXYGEN = 16;

    /**
     * body temperature
     */
    public static final int DATA_TYPE_BODY_TEMPERATURE = 17;

    /**
     * 月经周期
     */
    public static final int DATA_TYPE_CYCLE_INFO = 18;

    /**
     * ppg
     */
    public static final int DATA_TYPE_HEART_HEALTH = 19;

    /**
     * 画像
     */
    public static final int DATA_TYPE_PORTRAIT = 20;

    /**
     * 实时心率
     */
    public static final int DATA_TYPE_HEART_RATE_REALTIME = 21;

    /**
     * 健康行为
     */
    public static final int DATA_TYPE_HEALTH_BEHAVIOR = 22;

    /**
     * 心率-步数
     */
    public static final int DATA_TYPE_HEART_RATE_AND_STEP = 23;

    /**
     * 24 小时 action
     */
    public static final int DATA_TYPE_ACTION_HOUR = 24;

    /**
     * action hour
     */
    public static final int DATA_TYPE_ACTION_HOUR_STATISTIC = DATA_TYPE_ACTION_HOUR + 188;

    /**
     * heart rate warning
     */
    public static final int DATA_TYPE_HEART_RATE_WARNING = 25;

    /**
     * steps realtime(Alone table)
     */
    public static final int DATA_TYPE_STEPS_REALTIME = 26;

    /**
     * user steps realtime(Alone table)
     */
    public static final int DATA_TYPE_USER_STEPS = 35;

    /**
     * user steps statistic
     */
    public static final int DATA_TYPE_USER_STEPS_STATISTIC = DATA_TYPE_USER_STEPS + 179;

    /**
     * userInfo
     */
    public static final int DATA_TYPE_USER_INFO = 27;

    /**
     * 体温提醒
     */
    public static final int DATA_TYPE_BODY_TEMPERATURE_WARM = 32;

    /**
     * 血糖提醒
     */
    public static final int DATA_TYPE_BLOOD_SUGAR_WARM = 30;

    /**
     * 心率提醒
     */
    public static final int DATA_TYPE_HEART_RATE_WARM = 31;

    /**
     * 血压提醒
     */
    public static final int DATA_TYPE_BLOOD_PRESSURE_WARM = 28;

    /**
     * 血氧提醒
     */
    public static final int DATA_TYPE_BLOOD_OXYGEN_WARM = 29;

    /**
     * 压力提醒
     */
    public static final int DATA_TYPE_STRESS_WARM = 33;

    /**
     * non-user steps
     */
    public static final int DATA_TYPE_NON_USER_STEPS = 34;

    /**
     * non-user steps statistic
     */
    public static final int DATA_TYPE_NON_USER_STEPS_STATISTIC = DATA_TYPE_NON_USER_STEPS + 179;

    /**
     * 体成分
     */
    public static final int DATA_TYPE_BODY_DIMENSION = 36;

    /**
     * ecg
     */
    public static final int DATA_TYPE_ECG = 37;

    /**
     * 疲劳检测
     */
    public static final int DATA_TYPE_FATIGUE_DETECTION = 38;

    /**
     * 微体育锻炼
     */
    public static final int DATA_TYPE_MICRO_PHYSICAL = 39;

    /**
     * 晨检问卷
     */
    public static final int DATA_TYPE_MORNING_PAPER = 40;

    /**
     * 饮食记录
     */
    public static final int DATA_TYPE_FOOD_RECORD = 41;

    /**
     * 饮水提醒
     */
    public static final int DATA_TYPE_DRINK = 42;

    /**
     * DATA_TYPE_COMMON
     */
    public static final int DATA_TYPE_COMMON = 43;

    /*
     * 健康类统计类型
     */
    /**
     * sleep statistic
     */
    public static final int DATA_TYPE_SLEEP_STATISTIC = DATA_TYPE_SLEEP + 198;

    /**
     * heart rate statistic
     */
    public static final int DATA_TYPE_HEART_RATE_STATISTIC = DATA_TYPE_HEART_RATE + 198;

    /**
     * pressure statistic
     */
    public static final int DATA_TYPE_STRESS_STATISTIC = DATA_TYPE_STRESS + 198;

    /**
     * step statistic
     */
    public static final int DATA_TYPE_STEPS_STATISTIC = DATA_TYPE_STEPS + 198;

    /**
     * distance statistic
     */
    public static final int DATA_TYPE_DISTANCE_STATISTIC = DATA_TYPE_DISTANCE + 198;

    /**
     * altitude statistic
     */
    public static final int DATA_TYPE_ALTITUDE_STATISTIC = DATA_TYPE_ALTITUDE + 198;

    /**
     * calories statistic
     */
    public static final int DATA_TYPE_CALORIES_STATISTIC = DATA_TYPE_CALORIES + 198;

    /**
     * strength statistic
     */
    public static final int DATA_TYPE_STRENGTH_STATISTIC = DATA_TYPE_STRENGTH + 197;

    /**
     * blood pressure statistic
     */
    public static final int DATA_TYPE_BLOOD_PRESSURE_STATISTIC = DATA_TYPE_BLOOD_PRESSURE + 194;

    /**
     * blood oxygen statistic
     */
    public static final int DATA_TYPE_BLOOD_OXYGEN_STATISTIC = DATA_TYPE_BLOOD_OXYGEN + 194;

    /**
     * body temperature statistic
     */
    public static final int DATA_TYPE_BODY_TEMPERATURE_STATISTIC = DATA_TYPE_BODY_TEMPERATURE + 194;

    /**
     * DATA_TYPE_FITNESS_EXERCISE
     */
    public static final int DATA_TYPE_FITNESS_EXERCISE = 555;

    /**
     * DATA_TYPE_SPORT
     */
    public static final int DATA_TYPE_SPORT = 401;

    /**
     * sport table
     */
    public static final int DATA_TYPE_SPORT_RECORD = DATA_TYPE_SPORT + 1;

    /**
     * sport summary table
     */
    public static final int DATA_TYPE_SPORT_SUMMARY = DATA_TYPE_SPORT + 2;

    /**
     * sport detail table
     */
    public static final int DATA_TYPE_SPORT_DETAIL = DATA_TYPE_SPORT + 3;

    /**
     * sport preview table
     */
    public static final int DATA_TYPE_SPORT_PREVIEW = DATA_TYPE_SPORT + 4;

    /**
     * sport section data table
     */
    public static final int DATA_TYPE_SPORT_SECTION_DATA = DATA_TYPE_SPORT + 5;

    /**
     * sport trace table
     */
    public static final int DATA_TYPE_SPORT_TRACE = DATA_TYPE_SPORT + 6;

    /**
     * sport workout pace table
     */
    public static final int DATA_TYPE_SPORT_WORKOUT_PACE = DATA_TYPE_SPORT + 7;

    /**
     * failed sport list table
     */
    public static final int DATA_TYPE_SPORT_FAILED = DATA_TYPE_SPORT + 8;

    /**
     * 跑步配速区间表
     */
    public static final int DATA_TYPE_SPORT_PACE_ZONE = DATA_TYPE_SPORT + 9;

    /**
     * 运动计划-跑步
     */
    public static final int DATA_TYPE_SPORT_PLAN_RECORD = DATA_TYPE_SPORT + 10;

    /**
     * 最大摄氧量
     */
    public static final int DATA_TYPE_OXYGEN_MAX = 412;

    /**
     * elevation
     */
    public static final int DATA_TYPE_ELEVATION = 504;

    /**
     * 室外跑
     */
    public static final int DATA_TYPE_RUNNING_OUTDOOR = 551;

    /**
     * 跑步
     */
    public static final int DATA_TYPE_RUNNING_SPEED = 502;


    /**
     * 步频
     */
    public static final int DATA_TYPE_STEP_RATE = 501;

    /**
     * 跳绳
     */
    public static final int DATA_TYPE_JUMP_ROPE_SPEED = 503;

    /**
     * 瑜伽
     */
    public static final int DATA_TYPE_YOGA = 556;

    /**
     * 走路
     */
    public static final int DATA_TYPE_WALKING = 553;

    /**
     * 室内跑
     */
    public static final int DATA_TYPE_RUNNING_INDOOR = 552;

    /**
     * 骑行
     */
    public static final int DATA_TYPE_RIDING = 554;

    /**
     * jump rope
     */
    public static final int DATA_TYPE_JUMP_ROPE = 557;

    /**
     * DATA_TYPE_DEVICE_INFO_PERMISSION
     */
    public static final int DATA_TYPE_DEVICE_INFO_PERMISSION = 651;

    /**
     * DATA_TYPE_DEVICE_DATA_PERMISSION
     */
    public static final int DATA_TYPE_DEVICE_DATA_PERMISSION = 652;

    /**
     * DATA_TYPE_WEAR_STATUS_PERMISSION
     */
    public static final int DATA_TYPE_WEAR_STATUS_PERMISSION = 653;

    /**
     * DATA_TYPE_DEVICE_ADVANCE_CONTROL
     */
    public static final int DATA_TYPE_DEVICE_ADVANCE_CONTROL = 654;

    /**
     * DATA_TYPE_DEVICE_BLOOD_OXYGEN
     */
    public static final int DATA_TYPE_DEVICE_BLOOD_OXYGEN = 655;

    /**
     * DATA_TYPE_SCI_SLEEP_SWITCH
     */
    public static final int DATA_TYPE_SCI_SLEEP_SWITCH = 656;

    /**
     * DATA_TYPE_DEVICE_P2P_PERMISSION
     */
    public static final int DATA_TYPE_DEVICE_P2P_PERMISSION = 657;

    /**
     * Holds the single instance, which carries no state. Every id is a static final int set by a
     * constant expression, so Java inlines the value into each caller at compile time. This
     * includes the sums, so DATA_TYPE_SPORT plus 10 becomes 411 in the caller. Changing an id here
     * therefore only reaches code that is compiled again against this class, and ids already
     * stored or sent elsewhere keep their old values.
     */
    @NotNull
    public static final DataTypeConstant INSTANCE = new DataTypeConstant();

    /**
     * Private, so INSTANCE stays the only object of this class; the constants need no instance and
     * are read through the class name.
     */
    private DataTypeConstant() {
    }
}
