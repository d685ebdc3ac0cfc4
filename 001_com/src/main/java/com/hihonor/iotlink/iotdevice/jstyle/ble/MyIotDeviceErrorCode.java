/*
 * Internal integer error codes, all in the 4004xxx block; each value must stay distinct from the
 * others so the codes can be told apart.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

/**
 * 内部错误码
 */
public class MyIotDeviceErrorCode {
    /** 搜索不到手环、超时 */
    public static final int DEVICE_SEARCH_TIME_OUT = 4004001;
    /** 用户取消配对 */
    public static final int DEVICE_PAIR_CANCEL = 4004002;
    /** 固件升级失败*/
    public static final int DEVICE_DFU_ERROR = 4004003;
    /** 固件升级时检查失败 */
    public static final int DEVICE_DFU_FILE_ERROR = 4004004;
    /** userid不匹配*/
    public static final int DEVICE_USERID_NOT_MATCH = 4004005;
    /** ota模式*/
    public static final int DEVICE_IS_DFU_MODE = 4004006;

    /** json格式异常*/
    public static final int JSON_FORMAT_ERROR = 4004007;
    /** ota升级  获得的地址为空*/
    public static final int OTA_FILE_PATH_NULL = 4004008;


    //连接过程失败
    public static final int CONNECT_ADDRESS_OR_USERID_NULL = 4004009;//mac 或者userid为空 连接失败
    /**
     * Values run in sequence from 4004001 to 4004012 and then resume at 4004015; 4004013 and
     * 4004014 are not defined here.
     */
    public static final int READ_USERID_TIMEOUT = 4004010;//读取userid 超时

    public static final int CONNECT_DEVICE_NO_PAIR = 4004011;//手环还未被绑定  连接失败，请绑定手环
    public static final int CONNECT_DEVICE_ERROR_STATUS = 4004012;//手环处于升级模式

    public static final int RESET_ERROR_LISTENER_NULL = 4004016;//reset 回调为null
    public static final int RESET_ERROR_STRING_NULL = 4004017;//reset 参数  String为null

    //手环未连接上
    public static final int DEVICE_IS_NOT_CONNECT = 4004018;//手环未连接上

    public static final int DEVICE_ERROR_USERID_NOT_BATTERY = 4004019;//校验userid 错误
    public static final int DEVICE_NO_SEARCH_PERMISSION = 4004020;//没有 搜索手环权限
    public static final int DEVICE_NO_LOCAL_PERMISSION = 4004021;//没有 定位权限
    public static final int DEVICE_DFU_NO_FILE_ERROR = 4004022;//OTA升级没有下载到文件
    public static final int DEVICE_NO_File_PERMISSION = 4004023;//无存储权限  ota下载
    public static final int DEVICE_NO_File_PERMISSION13 = 4004024;//无存储权限  ota下载        13
    
    /**
     * Declared last but valued 4004015, between CONNECT_DEVICE_ERROR_STATUS and
     * RESET_ERROR_LISTENER_NULL, so the highest value in use is 4004024.
     */
    public static final int DEVICE_IS_OTA_ING = 4004015;//OTA升级ing
}
