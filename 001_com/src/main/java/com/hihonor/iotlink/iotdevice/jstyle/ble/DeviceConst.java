/*
 * Command codes for the band's BLE protocol, one byte each; BleThread compares a packet's first
 * byte against CMD_Set_Log, so at least that code is read from the start of a packet.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

public class DeviceConst {
    /** 用户id*/
    public static final byte CMD_Set_UserId = 0x07;
    /**设置密码*/
    public static final byte CMD_Set_Pwd = 0x3C;
    /**电量*/
    public static final byte CMD_Get_BatteryLevel = 0x13;
    //复位命令
    public static final byte CMD_Reset = 0x12;
    /**
     * 0x97 exceeds 127, so the cast stores it as -105, just as 0xBA for CMD_Set_Log becomes -70;
     * comparisons against a received byte still match because both sides are signed bytes.
     */
    public static final byte CMD_DELETE_DEVICE_MESSAGE = (byte) 0x97;
    public static final byte CMD_Enable_Activity = 0x09;
    //获取设备版本号
    public static final byte CMD_Get_Firmware_Version = 0x27;
    public static final byte CMD_GET_TIME = 0x41;
    public static final byte CMD_Get_Address = 0x22;
    //开启log
    public static final byte CMD_Set_Log = (byte) 0xBA;

    //命令
    public static final byte CMD_SET_TIME = 0x1;

    public static final byte CMD_Set_Auto_report = 0x3B;

    /**
     * The history fetch codes run from 0x51 to 0x56, with sport heart rate at 0x54 and auto heart
     * rate at 0x55 despite their order here.
     */
    public static final byte CMD_Get_Total_Data = 0x51;
    public static final byte CMD_Get_Detail_Step_Data = 0x52;
    public static final byte CMD_Get_Sleep_Data = 0x53;
    public static final byte CMD_Get_Auto_Hr_Data = 0x55;
    public static final byte CMD_Get_Sport_Hr_Data = 0x54;
    /**
     * Some codes below are written in decimal: 102 is 0x66, 98 is 0x62 and 63 is 0x3F.
     */
    public static final byte CMD_Get_HRV_Data = 0x56;
    //血氧自动检测
    public static final byte CMD_Get_Spo2_Data = 102;
    //温度检测
    public static final byte CMD_Get_Temperature_Data = 98;
    //获取运动模式数据
    public static final byte CMD_Get_Sport_Mode_Data = 0x5C;
    //ota升级
    public static final byte CMD_Dfu_Mode = 0x47;//进入DFU升级模式
    //开始实时运动测量
    public static final byte CMD_Start_EXERCISE = 0x19;
    //停止实时运动测量
    public static final byte CMD_EXERCISE_CALL = 0x18;
    //开启实时心率
    public static final byte CMD_Real_Time_Measurement = 0X28;
    //开启HRV心率
    public static final byte CMD_Real_HRV = 63;
    //获取自动检测信息
    public static final byte CMD_Get_Auto_Detection = 0x2B;
    //设置自动检测信息
    public static final byte CMD_Set_Auto_Detection = 0x2A;

}
