/*
 * Delayed outcome of a firmware transfer, carrying the bootloader's address: kind 0 runs the DFU
 * error action and every other kind runs the progress success action, both with the stored
 * listener and address.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import com.hihonor.iotlink.iotdevice.jstyle.utils.ThreadManager;

/**
 * Runs a delayed DFU outcome action, chosen by kind.
 */
public final class DfuResultCallback implements ThreadManager.SleepThreadListener {

    public final int kind;
    public final JstyleDeviceController.DfuProgressListener listener;
    /**
     * The address is stored once and passed unchanged to whichever action runs.
     */
    public final String address;

    public DfuResultCallback(JstyleDeviceController.DfuProgressListener listener, String address, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.address = address;
    }

    @Override
    public final void callBack() {
        switch(kind) {
        case 0: JstyleDeviceController.DfuProgressListener.runDfuErrorAction(listener, address); break;
        default: JstyleDeviceController.DfuProgressListener.runProgressSuccessAction(listener, address);
        }
    }
}
