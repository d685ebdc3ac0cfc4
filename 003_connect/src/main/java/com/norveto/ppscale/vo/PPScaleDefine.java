/*
 * The library's device attributes: power source, device kind and the protocol the device speaks.
 * A field left null in PPDeviceModel means "not one of these".
 */
package com.norveto.ppscale.vo;

public class PPScaleDefine {

    public enum PPDevicePowerType {
        PPDevicePowerTypeSolar
    }

    public enum PPDeviceType {
        PPDeviceTypeCA,
        PPDeviceTypeCC
    }

    public enum PPDeviceProtocolType {
        PPDeviceProtocolTypeV3,
        PPDeviceProtocolTypeTorre
    }
}
