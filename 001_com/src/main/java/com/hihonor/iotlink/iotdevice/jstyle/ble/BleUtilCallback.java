/*
 * Adapts one ThreadManager sleep callback to several delayed actions: callBack switches on kind,
 * kinds 0 to 7 cast target to BleUtil and call its timeout handlers, and any other kind treats
 * target as a DfuProgressListener and runs its DFU-aborted action. The target's type must
 * match the kind, or the cast throws ClassCastException when the timer fires.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import com.hihonor.iotlink.iotdevice.jstyle.utils.ThreadManager;

/**
 * Runs one of the delayed BleUtil actions, chosen by kind.
 */
public final class BleUtilCallback implements ThreadManager.SleepThreadListener {
    public final int kind;
    public final Object target; // BleUtil, or JstyleDeviceController.DfuProgressListener for the default kind
    
    public BleUtilCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }



    @Override
    public final void callBack() {
        switch(kind) {
        case 0: BleUtil.connectReconnectScanTimeout((BleUtil) target); break;
        case 1: BleUtil.connectBondedScanTimeout((BleUtil) target); break;
        case 2: BleUtil.connectMissingBondScanTimeout((BleUtil) target); break;
        case 3: BleUtil.connectCheckTimeout((BleUtil) target); break;
        case 4: BleUtil.verifyReconnectScanTimeout((BleUtil) target); break;
        case 5: BleUtil.verifyBondedScanTimeout((BleUtil) target); break;
        case 6: BleUtil.verifyMissingBondScanTimeout((BleUtil) target); break;
        case 7: BleUtil.verifyCheckTimeout((BleUtil) target); break;
        default: JstyleDeviceController.DfuProgressListener.runDfuAbortedAction((JstyleDeviceController.DfuProgressListener) target);
        }
    }
}
