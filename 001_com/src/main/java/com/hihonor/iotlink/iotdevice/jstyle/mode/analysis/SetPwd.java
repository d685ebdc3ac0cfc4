/*
 * Holds a single encrypted flag on top of BaseData. The field and its getter share the name
 * isEncrypted.
 */
package com.hihonor.iotlink.iotdevice.jstyle.mode.analysis;

import com.hihonor.iotlink.iotdevice.jstyle.mode.data.BaseData;

/**
 * Set Pwd
 */
public class SetPwd extends BaseData {
    public boolean isEncrypted;

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }
}
