/*
 * Wraps a single OTA file path inside a nested holder reached through otaInfo, which stays null
 * until set.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

/**
 * OTA file
 */
public class OtaFileMode {
    public OtaInfo otaInfo;

    public OtaInfo getOtaInfo() {
        return otaInfo;
    }

    public void setOtaInfo(OtaInfo otaInfo) {
        this.otaInfo = otaInfo;
    }

    /**
     * OTA file info
     */
    public class OtaInfo {
        /**
         * OtaInfo is a non-static inner class, so it needs an enclosing OtaFileMode. Its accessors
         * are named Filepath while the field is filePath.
         */
        public String filePath;

        public String getFilepath() {
            return filePath;
        }

        public void setFilepath(String filepath) {
            this.filePath = filepath;
        }
    }
}
