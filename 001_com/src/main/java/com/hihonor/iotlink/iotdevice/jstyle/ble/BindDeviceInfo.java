/*
 * Holds the bound band's state. The MAC address, user id and most connection, OTA, sport and
 * verification flags are static, so every instance and every caller shares them process-wide,
 * while name, version, battery, signal and today's totals live per instance. getSn and
 * getUpdateDeviceId derive identifiers from the shared MAC address.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import android.text.TextUtils;

import java.util.Map;

public class BindDeviceInfo {
    public static  int hrMeasureMode = 0;
    public static String userId = "";
    public static String macAddress = "";
    private static String dfuLastName = "";

    public static boolean isConnecting = false;   //是否正在连接上
    public static boolean isSporting = false;     //手环点击了运动
    public static boolean isVerify = false;
    public static boolean isReadBattery = false; //手动读取电量

    public static boolean isNeedReConnect = false;

    public static int setUserStatus = 0;


    /**
     * Drops the colons from macAddress and lowercases each part: "AA:BB:CC:DD:EE:FF" gives
     * "aabbccddeeff", and a null or empty address gives "".
     */
    public static String getSn(){
        String sn = "";
        if(TextUtils.isEmpty(macAddress)){
            return sn;
        }
        String[] macs = macAddress.split(":");
        for (int i = 0; i < macs.length; i++) {
            sn += macs[i].toLowerCase();
        }
        return sn;
    }

    /**
     * Builds "dc:" plus the uppercased MAC without colons plus ":": "aa:bb:cc:dd:ee:ff" gives
     * "dc:AABBCCDDEEFF:", while a null or empty address returns just "dc::".
     */
    public static String getUpdateDeviceId(){
        String sn = "dc::";
        if(TextUtils.isEmpty(macAddress)){
            return sn;
        }

        String s = "";
        String[] macs = macAddress.split(":");
        for (int i = 0; i < macs.length; i++) {
            s += macs[i].toUpperCase();
        }

        return  sn = "dc:"+ s +":";
    }

    public static boolean isOtaing = false;  //ota是否正在进行
    public static boolean isUserIdErrorTimerOut = false; //校验超时标志

    public static long isOtaId = 0; //ota业务id

    public static boolean NeendCeartBand = false;


    public static boolean isRead07 = false;

    public static boolean isEncrypted = false;


    /**
     * 运动相关
     */
    public static long sportModeId= 0; //运动模式标志
    public static int sportMode = 0; //当前运动模式

    /**
     * 血氧相关
     */
    public static long spo2Test = 0; //血氧测试标志

    /**
     * 是否开启了全天候数据上传ota
     */
    public static boolean isNeed_AllData_ToOta = false;

    public String deviceName ="";
    /**
     * sleepData is static and gets no value here, so it stays null until some caller assigns a
     * map.
     */
    public static Map<String,String> sleepData;

    public int rssis;             //手环信号强度rssi
    public String deviceVersion="";        //版本号
    public int battery =0;                                      //设备电量
    public boolean batteryCharge = false;                      //电量是否在充电  true 正在充电  false  未充电
    /**
     * conted is static even though it sits among instance fields, so the connected flag is shared
     * by all instances.
     */
    public static boolean conted = false;                      //设备是否连接上
    public boolean have_newversion = false;               //是否有新版本

    public static boolean isReseting = false;         //是否正在重置手环
    private String yuliuStrng = "";                    //预留
    public final static String sdkVersion = "1.5.1";

    private int todayStep = 0;        //步数
    private int todayCalories = 0;//卡路里
    private int todayDistance = 0; //距离


    private String deviceMode = "";




    /**
     * Never returns null; a null name is reported as "".
     */
    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Although this is an instance method, it writes the static macAddress, so it changes the
     * address seen by every instance and by getSn and getUpdateDeviceId.
     */
    public void setMacAddress(String macAddress) {
        BindDeviceInfo.macAddress = macAddress;
    }

    public int getRssis() {
        return rssis;
    }

    public void setRssis(int rssis) {
        this.rssis = rssis;
    }

    /**
     * Never returns null; a null version reads as "".
     */
    public String getDeviceVersion() {
        return deviceVersion == null ? "" : deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isBatteryCharge() {
        return batteryCharge;
    }

    public void setBatteryCharge(boolean batteryCharge) {
        this.batteryCharge = batteryCharge;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getHave_newversion() {
        return have_newversion;
    }

    /**
     * The argument is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setHave_newversion(Boolean have_newversion) {
        this.have_newversion = have_newversion;
    }

    public void setHave_newversion(boolean have_newversion) {
        this.have_newversion = have_newversion;
    }

    public String getYuliuStrng() {
        return yuliuStrng;
    }

    public void setYuliuStrng(String yuliuStrng) {
        this.yuliuStrng = yuliuStrng;
    }

    public int getTodayStep() {
        return todayStep;
    }

    public void setTodayStep(int todayStep) {
        this.todayStep = todayStep;
    }

    public int getTodayCalories() {
        return todayCalories;
    }

    public void setTodayCalories(int todayCalories) {
        this.todayCalories = todayCalories;
    }

    public int getTodayDistance() {
        return todayDistance;
    }

    public void setTodayDistance(int todayDistance) {
        this.todayDistance = todayDistance;
    }

    @Override
    public String toString() {
        // Reads the static userId, macAddress and conted alongside the instance fields, so the
        // text mixes shared and per-instance state.
        return "BindDeviceInfo{" +

                ", deviceName='" + deviceName + '\'' +
                ", userId='" + userId + '\'' +
                ", rssis=" + rssis +
                ", macAddress='" + macAddress + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", conted=" + conted +
                ", battery='" + battery + '\'' +
                ", have_newversion=" + have_newversion +
                ", yuliuStrng='" + yuliuStrng + '\'' +
                '}';
    }

    /**
     * Derives the mode from deviceName, not from the deviceMode field: any name containing
     * "InsixRing" maps to "InsixRing", and every other, null or empty name maps to "".
     */
    public String getDeviceMode() {
        if (TextUtils.isEmpty(deviceName)) return "";

        if (deviceName.contains("InsixRing")) {
            return "InsixRing";
        }
        return "";
    }
}
