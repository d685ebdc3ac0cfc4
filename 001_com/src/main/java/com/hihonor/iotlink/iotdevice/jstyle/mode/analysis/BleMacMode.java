/*
 * Wraps a MAC address and a user id in two nested holders that are reached through this outer
 * object.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

/**
 * Mac
 */
public class BleMacMode {
    /**
     * Both holders stay null until set, so getBaseInfo or getBusinessInfo can return null.
     */
    private BaseInfo baseInfo;
    private BusinessInfo businessInfo;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * Mac
     */
    public class BaseInfo {
        /**
         * BaseInfo is a non-static inner class, so creating one needs an enclosing BleMacMode, for
         * example outer.new BaseInfo().
         */
        public String mac;

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }
    }

    /**
     * User id
     */
    public class BusinessInfo {
        /**
         * BusinessInfo is also non-static and needs an enclosing instance; its field is spelled
         * useId.
         */
        public String useId;

        public String getUseId() {
            return useId;
        }

        public void setUseId(String useId) {
            this.useId = useId;
        }
    }
}
