/*
 * Delayed two-argument controller action that unbinds the ring: kind 0 casts first to
 * RingLinkListener and second to Context for the reset-disconnect action, and any other kind casts
 * them to String and IotCallback for deleteDeviceAndReply. Arguments of the wrong type for the kind throw
 * ClassCastException when callBack runs.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import android.content.Context;

import com.hihonor.iotlink.base.IotCallback;
import com.hihonor.iotlink.iotdevice.jstyle.utils.ThreadManager;

/**
 * Runs a delayed controller action with two arguments, chosen by kind.
 */
public final class UnbindCallback implements ThreadManager.SleepThreadListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public UnbindCallback(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }



    @Override
    public final void callBack() {
        switch(kind) {
        case 0: JstyleDeviceController.RingLinkListener.runResetDisconnectAction((JstyleDeviceController.RingLinkListener) first, (Context) second); break;
        default: JstyleDeviceController.deleteDeviceAndReply((String) first, (IotCallback) second);
        }
    }
}
