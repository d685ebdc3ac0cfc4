/*
 * One scale as the app knows it: MAC and advertised name, its kind, protocol, function type and
 * power source, plus the model and serial numbers read from it after connecting.
 */
package com.norveto.ppscale.vo;

public class PPDeviceModel {

    private final String deviceMac;
    private final String deviceName;
    public PPScaleDefine.PPDeviceType deviceType;
    public PPScaleDefine.PPDeviceProtocolType deviceProtocolType;
    /** One of the PPDeviceType.Scale type codes. */
    public int deviceFuncType;
    private PPScaleDefine.PPDevicePowerType devicePowerType;
    private String modelNumber;
    private String serialNumber;

    public PPDeviceModel(String deviceMac, String deviceName) {
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public PPScaleDefine.PPDevicePowerType getDevicePowerType() {
        return devicePowerType;
    }

    public void setDevicePowerType(PPScaleDefine.PPDevicePowerType devicePowerType) {
        this.devicePowerType = devicePowerType;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public String toString() {
        return "PPDeviceModel{mac=" + deviceMac + ", name=" + deviceName + ", type=" + deviceType
                + ", protocol=" + deviceProtocolType + ", funcType=" + deviceFuncType + "}";
    }
}
