/*
 * Maps fixed indexes to static, argument-free controller actions so a ThreadManager timer can run
 * them: indexes 0 to 4 are the battery, password and user-id sends, 5 disconnects GATT, 6 starts
 * the OTA scan, 7 sends the user id after connecting, and any other index starts the DFU scan.
 * Instances hold no state besides the index, so the shared TASK_0 to TASK_8 constants can be
 * reused for every schedule.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import com.hihonor.iotlink.iotdevice.jstyle.utils.ThreadManager;

/**
 * Runs one of the argument-free delayed controller actions, chosen by index.
 */
public final class ControllerTaskCallback implements ThreadManager.SleepThreadListener {
    public final int index;

    public ControllerTaskCallback(int index) {
        this.index = index;
    }

    /**
     * Callers can pass these constants instead of building new objects; TASK_8 and any index
     * outside 0 to 7 both reach startDfuScan.
     */
    public static final ControllerTaskCallback TASK_0 = new ControllerTaskCallback(0);
    public static final ControllerTaskCallback TASK_1 = new ControllerTaskCallback(1);
    public static final ControllerTaskCallback TASK_2 = new ControllerTaskCallback(2);
    public static final ControllerTaskCallback TASK_3 = new ControllerTaskCallback(3);
    public static final ControllerTaskCallback TASK_4 = new ControllerTaskCallback(4);
    public static final ControllerTaskCallback TASK_5 = new ControllerTaskCallback(5);
    public static final ControllerTaskCallback TASK_6 = new ControllerTaskCallback(6);
    public static final ControllerTaskCallback TASK_7 = new ControllerTaskCallback(7);
    public static final ControllerTaskCallback TASK_8 = new ControllerTaskCallback(8);

    @Override
    public final void callBack() {
        switch(index) {
        case 0: JstyleDeviceController.RingLinkListener.requestBatteryLevel(); break;
        case 1: JstyleDeviceController.RingLinkListener.sendSetPwdOnAck(); break;
        case 2: JstyleDeviceController.RingLinkListener.sendSetPwdOnDataA(); break;
        case 3: JstyleDeviceController.RingLinkListener.sendSetPwdOnDataB(); break;
        case 4: JstyleDeviceController.RingLinkListener.sendUserIdOnConnect(); break;
        case 5: JstyleDeviceController.disconnectGattAction(); break;
        case 6: JstyleDeviceController.startOtaScan(); break;
        case 7: JstyleDeviceController.sendUserIdAfterConnect(); break;
        default: JstyleDeviceController.startDfuScan();
        }
    }
}
