/*
 * Runs one BLE scan session at a time on the default Bluetooth adapter. A start request made while
 * idle first hands its timeout, address filter, type filter and callback to the shared scanner
 * through prepare. It then checks the adapter, location services on Android 6.0 and later, and
 * the idle state, and reports a numbered failure through onScanFail if any check fails. A
 * successful start marks the state as scanning and lets the scanner arm its timeout. Stopping, by
 * hand or by that timeout, resets the state and has the scanner deliver the collected devices.
 */
package com.drarebex.ssble.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.drarebex.ssble.model.BleDevice;
import com.drarebex.ssble.model.BleDevice.DeviceType;
import com.drarebex.ssble.permission.Utils;
import com.drarebex.ssble.scale.ScaleManager;

import java.util.List;

public class BleScan {

    private static final String TAG = "BleScan";

    /**
     * Fetched once, when the singleton is built; every start and stop goes through this adapter.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private static BleScan instance = null;

    /**
     * Only STATE_IDLE and STATE_SCANNING are set here, and a start is refused unless the state is
     * idle.
     */
    private ScanState scanState = ScanState.STATE_IDLE;

    /**
     * Creates the one instance on first use; the scanner's timeout calls back into this same
     * instance to stop the scan.
     */
    public static BleScan getInstance() {
        if (instance == null) {
            instance = new BleScan();
        }
        return instance;
    }

    /**
     * Forwards each scanner event to the callback stored by the latest prepare, reading it afresh
     * each time and skipping the event when none is stored, as happens once a finished scan has
     * released it.
     */
    BaseLeScanner scanner = new BaseLeScanner() {

        @Override
        public void onScanStarted(boolean success) {
            SSBleScanCallback SSBleScanCallback = scanner.getSSBleScanCallback();
            if (SSBleScanCallback != null) {
                SSBleScanCallback.onScanStartPrepare(success);
            }
        }

        @Override
        public void onLeScan(BleDevice bleDevice) {
            SSBleScanCallback SSBleScanCallback = scanner.getSSBleScanCallback();
            if (SSBleScanCallback != null) {
                SSBleScanCallback.onScanResult(bleDevice);
            }
        }

        @Override
        public void onScanning(BleDevice result) {
            SSBleScanCallback SSBleScanCallback = scanner.getSSBleScanCallback();
            if (SSBleScanCallback != null) {
                SSBleScanCallback.onScanning(result);
            }
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            SSBleScanCallback SSBleScanCallback = scanner.getSSBleScanCallback();
            if (SSBleScanCallback != null) {
                SSBleScanCallback.onScanStop(scanResultList);
            }
        }
    };

    /**
     * 开始扫描
     *
     * @param aScanTimeout      扫描超时时间
     * @param aSSBleScanCallback 回调接口
     */
    public void scanStartDevice(final long aScanTimeout,
                                final SSBleScanCallback aSSBleScanCallback) {
        scanStartDevice(aScanTimeout, null, null, aSSBleScanCallback);
    }

    /**
     * @param aScanTimeout      扫描超时时间
     * @param aAddress          限定地址
     * @param aSSBleScanCallback 回调接口
     */
    public void scanStartDevice(final long aScanTimeout, final String aAddress,
                                final SSBleScanCallback aSSBleScanCallback) {
        scanStartDevice(aScanTimeout, aAddress, null, aSSBleScanCallback);
    }

    public void scanStartDevice(final long aScanTimeout, final DeviceType aDeviceType,
                                final SSBleScanCallback aSSBleScanCallback) {
        scanStartDevice(aScanTimeout, null, aDeviceType, aSSBleScanCallback);
    }

    /**
     * 开始扫描设备
     *
     * @param aScanTimeout      扫描超时时间
     * @param aAddress          限定地址
     * @param aDeviceType       限定类型，为null时不限定
     * @param aSSBleScanCallback 回调接口
     */
    public synchronized void scanStartDevice(final long aScanTimeout, final String aAddress,
                                             DeviceType aDeviceType,
                                             final SSBleScanCallback aSSBleScanCallback) {
        ScaleManager.getInstance().log("开始启动扫描...");

        // The scanner is prepared before the other checks, but only when no scan is running, so a
        // refused start never replaces a running scan's callback and filters.
        if (scanState == ScanState.STATE_IDLE) {
            scanner.prepare(aScanTimeout, aAddress, aDeviceType, aSSBleScanCallback);
        }
        // Failure code 3 means the adapter is switched off.
        if (!bluetoothAdapter.isEnabled()) {
            if (aSSBleScanCallback != null) {
                aSSBleScanCallback.onScanFail(3);
            }
            ScaleManager.getInstance().log("本次启动扫描失败，蓝牙未开启");
            return;
        }

        // From Android 6.0, BLE scans return results only with location services on. Code 1 is
        // reported when neither the GPS nor the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isLocationEnabled()) {
                if (aSSBleScanCallback != null) {
                    aSSBleScanCallback.onScanFail(1);
                }
                ScaleManager.getInstance().log("本次启动扫描失败，定位服务未开启");
                return;
            }
        }

        // Failure code 4 means a scan is already running; that scan is left running and this
        // request is dropped.
        if (scanState != ScanState.STATE_IDLE) {
            if (aSSBleScanCallback != null) {
                aSSBleScanCallback.onScanFail(4);
                ScaleManager.getInstance().log("本次启动扫描失败，已有扫描服务在运行");
            }
            return;
        }

        // The return value of startLeScan decides the state. On false the state stays idle, so a
        // later start can retry, and notifyScanStarted reports onScanStarted(false) without arming
        // the timeout.
        boolean success = bluetoothAdapter.startLeScan(scanner);
        scanState = success ? ScanState.STATE_SCANNING : ScanState.STATE_IDLE;
        scanner.notifyScanStarted(success);
    }

    /**
     * 停止扫描
     */
    public synchronized void scanStopDevice() {
        // The state is reset and the scanner is told to finish even when the adapter is off, so
        // the callback still gets onScanStop; only the platform stop needs the adapter on. This
        // needs an earlier scanStartDevice, because notifyScanStopped uses the handler thread that
        // prepare creates.
        scanState = ScanState.STATE_IDLE;
        scanner.notifyScanStopped();

        if (!bluetoothAdapter.isEnabled()) {
            return;
        }

        bluetoothAdapter.stopLeScan(scanner);
        ScaleManager.getInstance().log("停止扫描");
    }

    /**
     * True when either the GPS or the network location provider is enabled; the service comes from
     * the application context returned by Utils.getApp().
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager)
                Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetProvider = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsProvider || isNetProvider;
    }


}
