/*
 * What the app tells the library about the scale it works with: the type code and the features.
 */
package com.norveto.ppscale.business.ble;

import com.norveto.ppscale.business.device.PPDeviceType;

public class BleOptions {

    public enum ScaleFeatures {
        FEATURES_BMDJ
    }

    private int deviceType = PPDeviceType.Scale.PPDeviceTypeBle;
    /** Null: no optional feature. */
    private ScaleFeatures featuresFlag;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public ScaleFeatures getFeaturesFlag() {
        return featuresFlag;
    }

    public void setFeaturesFlag(ScaleFeatures featuresFlag) {
        this.featuresFlag = featuresFlag;
    }
}
