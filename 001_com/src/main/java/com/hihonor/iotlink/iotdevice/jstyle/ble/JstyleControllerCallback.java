/*
 * Delayed controller action carrying a string key: kind 0 runs the DFU error action and every
 * other kind runs the progress success action, both with the stored controller and key.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import com.hihonor.iotlink.iotdevice.jstyle.utils.ThreadManager;

/**
 * Runs a delayed controller action that takes a string, chosen by kind.
 */
public final class JstyleControllerCallback implements ThreadManager.SleepThreadListener {

    public final int kind;
    public final JstyleDeviceController.JstyleControllerCallback2 controller;
    /**
     * The key is stored once and passed unchanged to whichever action runs.
     */
    public final String key;

    public JstyleControllerCallback(JstyleDeviceController.JstyleControllerCallback2 controller, String key, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.key = key;
    }

    @Override
    public final void callBack() {
        switch(kind) {
        case 0: JstyleDeviceController.JstyleControllerCallback2.runDfuErrorAction(controller, key); break;
        default: JstyleDeviceController.JstyleControllerCallback2.runProgressSuccessAction(controller, key);
        }
    }
}
