/*
 * Receives the events of one BleScan session. Every method does nothing by default, so a caller
 * overrides only the events it needs. onResultPreHandler and onScanResult run on the scan's worker
 * thread; start, first sighting and stop arrive on the main thread; onScanFail on the caller's.
 */
package com.drarebex.ssble.scan;

import com.drarebex.ssble.model.BleDevice;

import java.util.List;

public abstract class SSBleScanCallback {

    public void onScanStartPrepare(boolean success) {
    }

    public void onResultPreHandler(BleDevice bleDevice) {
    }

    public void onScanResult(BleDevice bleDevice) {
    }

    public void onScanning(BleDevice bleDevice) {
    }

    public void onScanStop(List<BleDevice> bleDevices) {
    }

    /**
     * 3 = Bluetooth off, 1 = location services off, 4 = a scan is already running.
     */
    public void onScanFail(int code) {
    }
}
