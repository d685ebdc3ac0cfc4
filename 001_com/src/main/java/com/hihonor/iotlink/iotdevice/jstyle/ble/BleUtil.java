/*
 * Drives one Bluetooth LE device from discovery to data exchange and turns incoming JSON requests
 * into responses filled from stored device state. Callers set a target by MAC or by name, then
 * call scanLeConnectDevice or scanLeVerifyDevice. Each path either connects straight away to an
 * already bonded and connected device, scans for it, or runs a check scan that bonds to the exact
 * MAC. The broadcast receiver turns a finished bond into checkConnGatt. The GATT callback then
 * discovers the service, picks the write and read characteristics, and enables notifications,
 * after which sendData writes and notifications reach the listener through onData. The scan flags,
 * isConnecting and the static BindDeviceInfo flags are shared by the scan callbacks, the timeout
 * handlers, the receiver and the disconnect paths.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.iotlink.iotdevice.jstyle.evenbus.EvenBean;
import com.hihonor.iotlink.iotdevice.jstyle.evenbus.RxBus;
import com.hihonor.iotlink.iotdevice.jstyle.utils.LogUtil;
import com.hihonor.iotlink.iotdevice.jstyle.utils.ThreadManager;
import com.hihonor.iotlink.iotdevice.jstyle.utils.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A lazily created singleton (see getInstance), so all scans, the single mGatt connection and the
 * listener are shared process-wide. setContext must run before any scan or connect, because init
 * is what fills mBtAdapter; until then most methods either fail or return early.
 */
public class BleUtil {

    private static final String TAG = "BleUtil";

    /**
     * These UUIDs are compared as strings with UUID.toString() in onServicesDiscovered, which
     * always yields lowercase text, so the write and read constants must stay lowercase or they
     * will never match.
     */
    public static String serviceUUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String characterWriteUUID = "0000fff6-0000-1000-8000-00805f9b34fb";
    private static String characterReadUUID = "0000fff7-0000-1000-8000-00805f9b34fb";
    /**
     * The standard Client Characteristic Configuration descriptor UUID; writing
     * ENABLE_NOTIFICATION_VALUE to it is what makes the peripheral start sending notifications on
     * characterRead.
     */
    public static String noticeUUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * 15000 ms, passed with every timeout runnable that the scan entry points hand to
     * ThreadManager.
     */
    private static final long SCAN_PERIOD = 15000L;


    private BluetoothAdapter mBtAdapter;
    private BluetoothManager manager;
    private BluetoothGatt mGatt;
    private Context mContext;
    private BTUtilListener mListener;

    private BluetoothDevice mCurDevice;
    private String deviceMac = "";
    private String deviceName = "";
    /**
     * True from startScan until stopScan. The run*ScanTimeout handlers only act while it is still
     * true, so a scan that already found its device and called stopScan turns its pending timeout
     * into a no-op.
     */
    private boolean isScanDeviceing = false;
    /**
     * Static so that the static jsonAddData can read battery, step, version and MAC values from
     * the same object that setNotification fills on the instance side.
     */
    private static BindDeviceInfo info = new BindDeviceInfo();
    /**
     * Set when checkConnGatt starts a connection and cleared on STATE_CONNECTED or in disConnGatt.
     * While it is true, checkConnGatt ignores further requests, so a scan hit and a bond broadcast
     * cannot both open a connection.
     */
    private boolean isConnecting = false;

    private BluetoothGattService service;
    private List<BluetoothGattCharacteristic> characterList;
    /**
     * Both characteristic fields stay null until onServicesDiscovered finds them. sendData refuses
     * to write while characterWrite is null.
     */
    private BluetoothGattCharacteristic characterWrite;
    private BluetoothGattCharacteristic characterRead;

    private int connectCount = 0;
    private static BleUtil mInstance;
    /**
     * Static counter of bond attempts. createBond resets it to 1 and createBondAgain increments
     * it; the receiver gives up once it exceeds 2.
     */
    private static int createBondCount = 0;

    /**
     * The exact MAC the check scan looks for, and in AddDevicemac the same address with its last
     * byte plus one (from getMacAdd). A hit on the first means bond; a hit on the second is
     * reported as a DFU device.
     */
    public String checkDevicesMAC = "";
    public String AddDevicemac = "";

    /**
     * Starts bonding with the target, resetting the attempt counter to 1 first. The result only
     * arrives later, as an ACTION_BOND_STATE_CHANGED broadcast handled by BluetoothReceiver. The
     * address is uppercased because getRemoteDevice accepts only uppercase hex.
     */
    private void createBond(String deviceMac) {
        try {
            createBondCount = 1;
            if (!TextUtils.isEmpty(deviceMac) && this.mBtAdapter != null) {
                boolean b = this.mBtAdapter.getRemoteDevice(deviceMac.toUpperCase()).createBond();
                Utils.logi(TAG, "createBond: " + b);
            }
        } catch (Exception e) {
            Utils.logi(TAG, "createBond-Exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * A retry issued by the receiver after a failed bond. It increments the attempt counter and
     * tells the listener before asking for the bond again, so the listener sees each retry.
     */
    private void createBondAgain(String deviceMac) {
        try {
            createBondCount = createBondCount + 1;
            if (mListener != null) {
                mListener.createBond();
            }
            if (!TextUtils.isEmpty(deviceMac) && this.mBtAdapter != null) {
                boolean b = this.mBtAdapter.getRemoteDevice(deviceMac.toUpperCase()).createBond();
                Utils.logi(TAG, "createBond: " + b);
            }
        } catch (Exception e) {
            Utils.logi(TAG, "createBond: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Searches the bonded set for deviceMac, ignoring case and surrounding spaces, and returns
     * null when the adapter is missing or nothing matches. deviceMac must not be null, since it is
     * trimmed.
     */
    private BluetoothDevice getPairDevice(String deviceMac) {
        if (this.mBtAdapter != null) {
            for (BluetoothDevice bondDevice : this.mBtAdapter.getBondedDevices()) {
                Utils.logi(TAG, "getPairDevice: " + formatMacAddress(bondDevice.getAddress()));
                if (bondDevice.getAddress().trim().equalsIgnoreCase(deviceMac.trim())) {
                    return bondDevice;
                }
            }
        }
        return null;
    }

    /**
     * Every notification from characterRead arrives here from onCharacteristicChanged. The raw
     * bytes are passed to the listener unparsed.
     */
    private void receiveData(BluetoothGattCharacteristic receive) {
        Utils.logi(TAG, "receiveData: " + ResolveUtil.byte2Hex(receive.getValue()));
        if (mListener != null) {
            mListener.onData(receive.getValue());
        }
    }

    /**
     * Runs from onServicesDiscovered as soon as characterRead is known. Before enabling
     * notifications it records the device name and address into the shared info and into
     * BindDeviceInfo.macAddress, which jsonAddData later reports and unbonds.
     */
    private void setNotification() {
        Utils.logi(TAG, "setNotification: " + this.mGatt
                + " " + formatMacAddress(this.mCurDevice.getAddress()));

        if (this.mCurDevice != null) {
            if (!TextUtils.isEmpty(this.mCurDevice.getName())) {
                this.info.setDeviceName(this.mCurDevice.getName());
            }
            // Kept in the static BindDeviceInfo.macAddress as well, because the cancelBlueBond
            // action in jsonAddData passes this value to removeBond.
            BindDeviceInfo.macAddress = this.mCurDevice.getAddress();
            this.info.setMacAddress(this.mCurDevice.getAddress());
        }

        // Both halves are needed: setCharacteristicNotification only turns on local delivery,
        // while the descriptor write below tells the peripheral to send. Without the write no
        // onCharacteristicChanged calls arrive.
        this.mGatt.setCharacteristicNotification(characterRead, true);
        BluetoothGattDescriptor descriptor = characterRead.getDescriptor(UUID.fromString(noticeUUID));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (this.mGatt == null) {
                return;
            }
            // Completion of this write triggers onDescriptorWrite, which is the only place that
            // reports onConnected. If the descriptor is missing, the else branch only logs and the
            // listener never hears onConnected.
            this.mGatt.writeDescriptor(descriptor);
        } else {
            Utils.logi(TAG, "setCharacteristicNotification: ");
        }

    }

    /**
     * The general scan used for reconnects and for bonded devices that are not yet connected. Its
     * results go to mLeScanCallback, which matches by name or MAC, depending on which setter ran
     * last.
     */
    private void startScan() {
        Utils.sendMessage("开始搜索设备");
        Utils.logi(TAG, "startScan");
        if (!this.bleEnable()) {
            Utils.logi(TAG, "startScan: ble no enable");
            return;
        }
        // At least one target is required. setDeviceMac and setDeviceName each clear the other, so
        // normally exactly one of these is non-empty.
        if (TextUtils.isEmpty(this.deviceMac) && TextUtils.isEmpty(this.deviceName)) {
            Utils.logi(TAG, "startScan: deviceMac and deviceName is Null");
            return;
        }
        try {
            // From Android 12 (API 31, VERSION_CODES.S) scanning needs the runtime BLUETOOTH_SCAN
            // permission. Without it the method returns without scanning and without calling
            // onLeScanStart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean b = this.mContext.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
                if (!b) {
                    //当前没有获得权限
                    Utils.logi(TAG, "startScan: " + "no Permission BLUETOOTH_SCAN");
                    return;
                }
            }
            // A second call while a scan is active first stops the running scan with the same
            // callback, so repeated calls restart the scan instead of leaving it unchanged.
            if (this.isScanDeviceing) {
                Utils.logi(TAG, "startScan: isScanDeviceing is true stopLeScan");
                this.mBtAdapter.stopLeScan(this.mLeScanCallback);
            }
            this.isScanDeviceing = true;
            this.mBtAdapter.startLeScan(this.mLeScanCallback);
            Utils.logi(TAG, "startScan: startLeScan mLeScanCallback");
            if (this.mListener != null) {
                Utils.logi(TAG, "startScan: startLeScan onLeScanStart");
                this.mListener.onLeScanStart();
            }
        } catch (Exception e) {
            Utils.logi(TAG, "startScan exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Scans for a device that is not bonded yet, looking for either the exact MAC or the MAC whose
     * last byte is one higher. For example, 11:22:33:44:55:0A also matches 11:22:33:44:55:0B. The
     * OnFind handler stored here decides what a hit means. deviceMac must hold at least 15
     * characters with a hex tail, or getMacAdd throws before any scan starts.
     */
    private void startScanChecKDevices(String deviceMac, OnFind onFind) {
        this.checkDevicesMAC = deviceMac;
        this.AddDevicemac = getMacAdd(deviceMac);
        Utils.logi(TAG, "checkDevicesMAC: " + formatMacAddress(this.checkDevicesMAC) + "***" + formatMacAddress(this.AddDevicemac));
        this.setOnFind(onFind);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean b = this.mContext.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
                if (!b) {
                    //当前没有获得权限
                    Utils.logi(TAG, "startScan: " + "no Permission BLUETOOTH_SCAN");
                    return;
                }
            }
            // Uses its own flag and callback, separate from startScan, so the check scan and the
            // general scan can be stopped and timed out independently.
            if (this.startScanChechDevices_isScanDeviceing) {
                Utils.logi(TAG, "startScan: isScanDeviceing is true stopLeScan");
                this.mBtAdapter.stopLeScan(this.mLeScanCallbackcHECK);
            }
            this.startScanChechDevices_isScanDeviceing = true;
            this.mBtAdapter.startLeScan(this.mLeScanCallbackcHECK);
            Utils.logi(TAG, "startScan: startLeScan mLeScanCallback");
        } catch (Exception e) {
            Utils.logi(TAG, "startScan exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Clears the check-scan flag before stopping, so a check timeout that fires later sees false
     * and does nothing.
     */
    private void stopChecKDevices() {
        Utils.sendMessage("停止搜索设备");
        Utils.logi(TAG, "stopScan");
        try {
            this.startScanChechDevices_isScanDeviceing = false;
            this.mBtAdapter.stopLeScan(this.mLeScanCallbackcHECK);
        } catch (Exception e) {
            Utils.logi(TAG, "stopScan exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Clears isScanDeviceing, stops mLeScanCallback and reports onLeScanStop. It is called both
     * when a target is found and when a timeout fires.
     */
    private void stopScan() {
        Utils.sendMessage("停止搜索设备");
        Utils.logi(TAG, "stopScan");
        try {
            this.isScanDeviceing = false;
            this.mBtAdapter.stopLeScan(this.mLeScanCallback);
            if (this.mListener != null) {
                this.mListener.onLeScanStop();
            }
        } catch (Exception e) {
            Utils.logi(TAG, "stopScan exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the opposite of a lookup: true when no bonded device matches deviceMac, ignoring
     * case and spaces, and false as soon as one does. With no adapter it returns true.
     */
    public boolean FindgetPairDevice(String deviceMac) {
        if (this.mBtAdapter != null) {
            for (BluetoothDevice bondDevice : this.mBtAdapter.getBondedDevices()) {
                Utils.logi(TAG, "getPairDevice: " + formatMacAddress(bondDevice.getAddress()));
                if (bondDevice.getAddress().trim().equalsIgnoreCase(deviceMac.trim())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shared teardown for a lost link, reached from STATE_DISCONNECTED and from Bluetooth being
     * switched off. The status argument is passed unchanged to onDisConnected.
     */
    public void disConnGatt(int status) {
        Utils.logi(TAG, "disConnGatt： " + BindDeviceInfo.isOtaing + "****" + this.mGatt);
        Utils.sendMessage("设备已断开");
        try {
            // During OTA (BindDeviceInfo.isOtaing) the BluetoothGatt object is kept open and not
            // nulled, so only the flags and the listener calls below take effect.
            if (!BindDeviceInfo.isOtaing) {
                if (this.mGatt != null) {
                    this.mGatt.disconnect();
                    this.mGatt.close();
                    this.mGatt = null;

                }
            }
        } catch (Exception ex) {
            Utils.loge(TAG, "disConnGatt: " + ex.getLocalizedMessage());
        }

        // onStateChanged(1, -1) is sent while OTA is running. Otherwise (1, 0) is sent only when
        // BindDeviceInfo.conted was set, which onServicesDiscovered does, so a link that dropped
        // before discovery raises no state change.
        if (this.mListener != null) {
            if (BindDeviceInfo.isOtaing) {
                this.mListener.onStateChanged(1, -1);
            } else {
                if (BindDeviceInfo.conted) {
                    this.mListener.onStateChanged(1, 0);
                }
            }
        }//監聽連接狀態
        // These flags are reset on every disconnect, OTA or not, so the next connection starts
        // unencrypted and needs fresh service discovery.
        this.isConnecting = false;
        BindDeviceInfo.isUserIdErrorTimerOut = false;
        BindDeviceInfo.conted = false;
        BindDeviceInfo.isEncrypted = false;
        if (this.mListener != null) {
            this.mListener.onDisConnected(this.mCurDevice, status);
        }
    }

    /**
     * Unlike disConnGatt, this closes the GATT even during OTA, and it reports to the listener and
     * resets the flags only when a GATT existed. With mGatt already null it does nothing beyond
     * logging.
     */
    public void disConnGattota(int status) {
        Utils.logi(TAG, "disConnGattota： " + BindDeviceInfo.isOtaing + "****" + this.mGatt);
        Utils.sendMessage("设备已断开");
        try {
            if (this.mGatt != null) {
                this.mGatt.disconnect();
                this.mGatt.close();
                this.mGatt = null;

                if (this.mListener != null) {
                    if (BindDeviceInfo.isOtaing) {
                        this.mListener.onStateChanged(1, -1);
                    } else {
                        if (BindDeviceInfo.conted) {
                            this.mListener.onStateChanged(1, 0);
                        }
                    }
                }//監聽連接狀態
                this.isConnecting = false;
                BindDeviceInfo.isUserIdErrorTimerOut = false;
                BindDeviceInfo.conted = false;
                BindDeviceInfo.isEncrypted = false;
                if (this.mListener != null) {
                    this.mListener.onDisConnected(this.mCurDevice, status);
                }
            }
        } catch (Exception ex) {
            Utils.loge(TAG, "disConnGatt: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Asks the system whether the given address is currently connected by reflectively calling
     * BluetoothDevice.isConnected. Any reflection failure counts as not connected. tt must be a
     * valid uppercase MAC, because getRemoteDevice is called outside the try.
     */
    public boolean isConnect(String tt) {
        BluetoothDevice device = mBtAdapter.getRemoteDevice(tt);
        if (device != null) {
            Utils.logi(TAG, "系统连接的是不是" + formatMacAddress(device.getAddress()));
            try {
                Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
                method.setAccessible(true);
                return (Boolean) method.invoke(device);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Unbonds through the reflective removeBond method on BluetoothDevice. isNeedReConnect is
     * cleared before the call, and any failure is only logged.
     */
    public void removeBond(String deviceMac) {
        Utils.logi(TAG, "removeBond: " + this.formatMacAddress(deviceMac));
        BindDeviceInfo.isNeedReConnect = false;
        try {
            if (!TextUtils.isEmpty(deviceMac) && this.mBtAdapter != null) {
                BluetoothDevice remoteDevice = this.mBtAdapter.getRemoteDevice(deviceMac.toUpperCase());
                Method m = remoteDevice.getClass()
                        .getMethod("removeBond");
                m.invoke(remoteDevice);
            }
        } catch (Exception e) {
            Utils.logi(TAG, "removeBond: " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Static entry points that forward to the private timeout handlers of the given instance, so
     * code outside this class can trigger them without access to the private methods.
     */
    public static void verifyReconnectScanTimeout(BleUtil util) {
        util.runVerifyReconnectScanTimeout();
    }

    public static void verifyCheckTimeout(BleUtil util) {
        util.runVerifyCheckTimeout();
    }

    public static void connectCheckTimeout(BleUtil util) {
        util.runConnectCheckTimeout();
    }

    public static void connectMissingBondScanTimeout(BleUtil util) {
        util.runConnectMissingBondScanTimeout();
    }

    public static void connectReconnectScanTimeout(BleUtil util) {
        util.runConnectReconnectScanTimeout();
    }

    public static void verifyBondedScanTimeout(BleUtil util) {
        util.runVerifyBondedScanTimeout();
    }

    public static void verifyMissingBondScanTimeout(BleUtil util) {
        util.runVerifyMissingBondScanTimeout();
    }

    public static void connectBondedScanTimeout(BleUtil util) {
        util.runConnectBondedScanTimeout();
    }

    /**
     * Runs only if the general scan is still active. It reports scanTimeout, clears
     * isNeedReConnect so no reconnect follows, and stops the scan.
     */
    private void runVerifyReconnectScanTimeout() {
        if (this.isScanDeviceing) {
            if (this.mListener != null) {
                this.mListener.scanTimeout();
            }
            BindDeviceInfo.isNeedReConnect = false;
            this.stopScan();
        }
    }

    /**
     * The same as runVerifyReconnectScanTimeout, except that isNeedReConnect is left as it was.
     */
    private void runVerifyBondedScanTimeout() {
        if (this.isScanDeviceing) {
            if (this.mListener != null) {
                this.mListener.scanTimeout();
            }
            this.stopScan();
        }
    }

    private void runVerifyMissingBondScanTimeout() {
        if (this.isScanDeviceing) {
            if (this.mListener != null) {
                this.mListener.scanTimeout();
            }
            this.stopScan();
        }
    }

    /**
     * The check-scan counterpart of isScanDeviceing, set in startScanChecKDevices and cleared in
     * stopChecKDevices.
     */
    private boolean startScanChechDevices_isScanDeviceing = false;

    /**
     * A check-scan timeout: if the check scan is still running, it reports scanTimeout, clears
     * isNeedReConnect and stops the check scan.
     */
    private void runVerifyCheckTimeout() {
        if (this.startScanChechDevices_isScanDeviceing) {
            if (this.mListener != null) {
                this.mListener.scanTimeout();
            }
            BindDeviceInfo.isNeedReConnect = false;
            this.stopChecKDevices();
        }
    }

    /**
     * The connect-path scan timeouts behave exactly like runVerifyBondedScanTimeout: they act
     * only while the general scan runs and leave isNeedReConnect alone.
     */
    private void runConnectMissingBondScanTimeout() {
        if (this.isScanDeviceing) {
            if (this.mListener != null) {
                this.mListener.scanTimeout();
            }
            this.stopScan();
        }
    }

    private void runConnectReconnectScanTimeout() {
        if (this.isScanDeviceing) {
            if (this.mListener != null) {
                this.mListener.scanTimeout();
            }
            this.stopScan();
        }
    }

    private void runConnectBondedScanTimeout() {
        if (this.isScanDeviceing) {
            if (this.mListener != null) {
                this.mListener.scanTimeout();
            }
            this.stopScan();
        }
    }

    /**
     * The same as runVerifyCheckTimeout. If the device was found before this fires,
     * stopChecKDevices has already cleared the flag, and nothing happens.
     */
    private void runConnectCheckTimeout() {
        if (this.startScanChechDevices_isScanDeviceing) {
            if (this.mListener != null) {
                this.mListener.scanTimeout();
            }
            BindDeviceInfo.isNeedReConnect = false;
            this.stopChecKDevices();
        }
    }


    /**
     * Chooses how to reach deviceMac. A reconnect scans directly. A bonded device that the system
     * reports as connected goes straight to checkConnGatt. A bonded device that is not connected,
     * or cannot be found, is scanned for. An unbonded device gets a check scan that ends in
     * createBond. Each scanning branch pairs the scan with a BleUtilCallback built with its own
     * code (4 to 7) and SCAN_PERIOD. Passing scan = false only stops the general scan. A target
     * set by name (deviceMac empty) is scanned for directly, as a reconnect is.
     */
    public void scanLeVerifyDevice(boolean scan, boolean isReconntact) {
        if (scan) {
            ThreadManager threadManager;
            BleUtilCallback runnable;
            boolean isPair;
            // A reconnect leaves isNeedReConnect untouched here, whereas scanLeConnectDevice
            // clears it on the same branch.
            if (isReconntact || TextUtils.isEmpty(this.deviceMac)) {
                threadManager = ThreadManager.getInstance();
                runnable = new BleUtilCallback(this, 4);
            } else {
                // isPair compares addresses exactly and case-sensitively, so deviceMac must be in
                // the adapter's uppercase form to be seen as bonded.
                isPair = this.isPair(this.deviceMac);
                Utils.logi(TAG, "isPair: " + isPair);

                if (isPair) {
                    BindDeviceInfo.isNeedReConnect = true;
                    this.mCurDevice = this.getPairDevice(this.deviceMac);
                    Utils.logi(TAG, "mCurDevice!=null?: " + (mCurDevice != null));
                    if (mCurDevice != null) {
                        // isPair is reused here to hold the system connection state of the bonded
                        // device.
                        isPair = this.isConnect();
                        Utils.logi(TAG, "isConnect?: " + isPair);
                        if (isPair) {
                            checkConnGatt(this.mCurDevice);
                            return;
                        } else {
                            threadManager = ThreadManager.getInstance();
                            runnable = new BleUtilCallback(this, 5);
                        }
                    } else {
                        threadManager = ThreadManager.getInstance();
                        runnable = new BleUtilCallback(this, 6);
                    }
                } else {
                    // The not-bonded path posts its own timeout, starts the check scan and returns
                    // early, skipping the shared post and startScan at the end.
                    threadManager = ThreadManager.getInstance();
                    runnable = new BleUtilCallback(this, 7);
                    threadManager.post(SCAN_PERIOD, runnable);
                    startScanChecKDevices(deviceMac, new OnFind() {
                        @Override
                        public void FindDevices(BluetoothDevice device, boolean isCheck) {
                            // true means the exact MAC was seen, so bonding starts and
                            // NeendCeartBand is set, letting BluetoothReceiver act on the
                            // resulting bond broadcast. false means the MAC+1 address was seen, so
                            // bonding is turned off and the device goes to findDfuDevice instead.
                            if (isCheck) {
                                Utils.logi(BleUtil.TAG, "查找到的设备正常");
                                BindDeviceInfo.NeendCeartBand = true;
                                BindDeviceInfo.isNeedReConnect = true;
                                BleUtil.this.createBond(BleUtil.this.deviceMac);
                            } else {
                                BindDeviceInfo.NeendCeartBand = false;
                                BindDeviceInfo.isNeedReConnect = false;
                                Utils.logi(BleUtil.TAG, "查找到的设备不正常");

                                if (BleUtil.this.mListener != null) {
                                    BleUtil.this.mListener.findDfuDevice(device);
                                }
                            }
                        }
                    });
                    return;
                }

            }
            threadManager.post(SCAN_PERIOD, runnable);
            startScan();
        } else {
            // Only the general scan is stopped here; a running check scan keeps going until it
            // finds a match or its timeout fires.
            stopScan();
        }
    }

    /**
     * Follows the same decision tree as scanLeVerifyDevice with callback codes 0 to 3. The
     * differences are that a reconnect clears isNeedReConnect first, and the bonded path does not
     * log.
     */
    public void scanLeConnectDevice(boolean scan, boolean isReconntact) {
        if (scan) {
            ThreadManager threadManager;
            BleUtilCallback runnable;
            boolean isPair;
            if (isReconntact || TextUtils.isEmpty(this.deviceMac)) {
                // Cleared before the reconnect scan is posted, so later code reading this flag
                // will not start yet another reconnect.
                BindDeviceInfo.isNeedReConnect = false;
                threadManager = ThreadManager.getInstance();
                runnable = new BleUtilCallback(this, 0);
            } else {
                isPair = this.isPair(this.deviceMac);
                if (isPair) {
                    BindDeviceInfo.isNeedReConnect = true;
                    this.mCurDevice = this.getPairDevice(this.deviceMac);

                    if (mCurDevice != null) {
                        isPair = this.isConnect();
                        if (isPair) {
                            checkConnGatt(this.mCurDevice);
                            return;
                        } else {
                            threadManager = ThreadManager.getInstance();
                            runnable = new BleUtilCallback(this, 1);
                        }
                    } else {
                        threadManager = ThreadManager.getInstance();
                        runnable = new BleUtilCallback(this, 2);
                    }
                } else {
                    threadManager = ThreadManager.getInstance();
                    runnable = new BleUtilCallback(this, 3);
                    threadManager.post(SCAN_PERIOD, runnable);
                    startScanChecKDevices(deviceMac, new OnFind() {
                        @Override
                        public void FindDevices(BluetoothDevice device, boolean isCheck) {
                            if (isCheck) {
                                Utils.logi(BleUtil.TAG, "查找到的设备正常");
                                BindDeviceInfo.NeendCeartBand = true;
                                BindDeviceInfo.isNeedReConnect = true;
                                BleUtil.this.createBond(BleUtil.this.deviceMac);
                            } else {
                                Utils.logi(BleUtil.TAG, "查找到的设备不正常");
                                BindDeviceInfo.NeendCeartBand = false;
                                BindDeviceInfo.isNeedReConnect = false;

                                if (BleUtil.this.mListener != null) {
                                    BleUtil.this.mListener.findDfuDevice(device);
                                }
                            }
                        }
                    });
                    return;
                }

            }
            threadManager.post(SCAN_PERIOD, runnable);
            startScan();
        } else {
            stopScan();
        }

    }


    /**
     * Splits off everything after the 15th character as the last byte, adds one and wraps it to
     * 0x00..0xFF, then uppercases the whole address. For example, "aa:bb:cc:dd:ee:fe" becomes
     * "AA:BB:CC:DD:EE:FF", and "...:FF" becomes "...:00". A shorter string or a non-hex tail
     * throws.
     */
    public static String getMacAdd(String mac) {
        String sub = mac.substring(0, 15);
        String sub1 = mac.substring(15);
        // last byte of the MAC incremented by one
        sub1 = String.format("%02X", (Integer.valueOf(sub1, 16) + 1) & 0xFF);
        sub = sub + sub1;
        return sub.toUpperCase();
    }

    /**
     * Writes one command to characterWrite, which exists only after service discovery. With
     * Bluetooth off, or before discovery, the data is dropped with a log line only. data must hold
     * at least one byte, since data[0] is read.
     */
    public void sendData(byte[] data) {
        Utils.logi(TAG, "sendData: " + ResolveUtil.byte2Hex(data));
        if (!this.bleEnable()) {
            Utils.logi(TAG, "sendData: no ble");
            return;
        }
        if (characterWrite != null && this.mGatt != null) {
            // A command whose first byte is 0x12 also sets isReseting and clears the reconnect and
            // bond flags before it is sent.
            if (data[0] == DeviceConst.CMD_Reset) {
                BindDeviceInfo.isReseting = true;
                BindDeviceInfo.isNeedReConnect = false;
                BindDeviceInfo.NeendCeartBand = false;

            }
            characterWrite.setValue(data);
            this.mGatt.writeCharacteristic(characterWrite);
        } else {
            Utils.logi(TAG, "sendData: characterWrite or mGatt is null");
        }
    }

    /**
     * Setting a MAC clears the name, so mLeScanCallback matches by exact address. setDeviceName
     * below does the reverse and makes the scan match by name instead.
     */
    public void setDeviceMac(String deviceMac) {
        Utils.logi(TAG, "setDeviceMac: " + formatMacAddress(deviceMac));
        this.deviceMac = deviceMac;
        this.deviceName = "";
    }

    public void setDeviceName(String deviceName) {
        Utils.logi(TAG, "setDeviceName: " + deviceName);
        this.deviceMac = "";
        this.deviceName = deviceName;
    }

    /**
     * True only when a GATT exists and its device has the same address as bluetoothDevice,
     * ignoring case and spaces.
     */
    public boolean CheckGatt(BluetoothDevice bluetoothDevice) {
        if (this.mGatt != null) {
            return mGatt.getDevice() != null && this.mGatt.getDevice().getAddress().trim().equalsIgnoreCase(bluetoothDevice.getAddress().trim());
        }
        return false;
    }

    /**
     * Opens the connection unless one is already in progress. Its progress then comes through
     * mGattCallback, from STATE_CONNECTED through discovery to onDescriptorWrite.
     */
    public void checkConnGatt(BluetoothDevice bluetoothDevice) {
        Utils.sendMessage("找到设备,开始连接");
        Utils.logi(TAG, "checkConnGatt: " + " " + this.isConnecting);
        if (!this.isConnecting) {
            this.mCurDevice = bluetoothDevice;
            if (this.mGatt == null) {
                // autoConnect is false, so this is a single direct attempt over LE transport. The
                // 2M PHY is requested only when the adapter supports it, otherwise 1M.
                final boolean le2MPhySupported = this.mBtAdapter.isLe2MPhySupported();
                this.mGatt = this.mCurDevice.connectGatt(this.mContext, false, this.mGattCallback, BluetoothDevice.TRANSPORT_LE, le2MPhySupported ? BluetoothDevice.PHY_LE_2M_MASK : BluetoothDevice.PHY_LE_1M_MASK);
                if (this.mListener != null) {
                    this.mListener.onConnecting(this.mCurDevice);
                }
            } else {
                // An existing GATT object is reused for any device, even if bluetoothDevice
                // differs from the device it was opened for. checkErrorConnGatt is the variant
                // that compares addresses.
                this.mGatt.connect();
                this.mGatt.discoverServices();
            }
            this.isConnecting = true;
        }
    }


    /**
     * Reconnects while checking the address, and requires mGatt to be non-null. For the same
     * device it reconnects the existing GATT. For a different device it closes the old one,
     * reports the state change, and opens a fresh connection. Unlike checkConnGatt, it ignores
     * isConnecting.
     */
    public void checkErrorConnGatt(BluetoothDevice bluetoothDevice) {
        Utils.sendMessage("找到设备,开始连接");
        Utils.logi(TAG, "checkConnGatt: " + this.mGatt + " " + this.isConnecting);
        this.mCurDevice = bluetoothDevice;

        if (this.mGatt.getDevice() != null && this.mGatt.getDevice().getAddress().trim().equalsIgnoreCase(bluetoothDevice.getAddress().trim())) {
            this.mGatt.connect();
            this.mGatt.discoverServices();
            this.isConnecting = true;
            if (this.mListener != null) {
                this.mListener.onConnecting(this.mCurDevice);
            }
        } else {
            // Cleared first so that the listener sees no connection in progress while the old
            // device is torn down. Any failure during teardown is ignored and the new connection
            // is still opened.
            this.isConnecting = false;
            try {
                Utils.logi(TAG, "断开其他设备: " + formatMacAddress(this.mGatt.getDevice().getAddress()));
                LogUtil.saveLogToFile(this.mContext, "断开其他设备: " + this.mGatt.getDevice().getAddress());
                this.mGatt.disconnect();
                this.mGatt.close();
                this.mGatt = null;
                if (this.mListener != null) {
                    if (BindDeviceInfo.isOtaing) {
                        this.mListener.onStateChanged(1, -1);
                    } else {
                        if (BindDeviceInfo.conted) {
                            this.mListener.onStateChanged(1, 0);
                        }
                    }
                }
            } catch (Exception e) {

            }

            final boolean le2MPhySupported = this.mBtAdapter.isLe2MPhySupported();
            this.mGatt = this.mCurDevice.connectGatt(this.mContext, false, this.mGattCallback, BluetoothDevice.TRANSPORT_LE, le2MPhySupported ? BluetoothDevice.PHY_LE_2M_MASK : BluetoothDevice.PHY_LE_1M_MASK);
            this.isConnecting = true;
            if (this.mListener != null) {
                this.mListener.onConnecting(this.mCurDevice);
            }
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static BleUtil getInstance() {
        synchronized (BleUtil.class) {
            if (mInstance == null) {
                mInstance = new BleUtil();
            }
            return mInstance;
        }
    }

    public void setBTUtilListener(final BTUtilListener listener) {
        this.mListener = listener;
    }

    /**
     * Every call runs init, and each run registers another BluetoothReceiver on this context.
     */
    public void setContext(Context context) {
        this.mContext = context;
        this.init();
    }

    public BluetoothDevice bluetoothDevice(String mac) {
        return this.mBtAdapter.getRemoteDevice(mac);
    }

    /**
     * On devices without the BLE feature nothing is set up, so mBtAdapter stays null, bleEnable
     * returns false, and scans and sends return early. Otherwise the adapter is fetched and
     * BluetoothReceiver is registered for pairing, bond and adapter-state broadcasts.
     */
    @SuppressLint("MissingPermission")
    public void init() {
        if (this.mContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            this.manager = (BluetoothManager) this.mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (this.manager != null) {
                this.mBtAdapter = this.manager.getAdapter();
            }
            if (this.mBtAdapter != null) {
                this.mBtAdapter.isEnabled();
            }
            BluetoothReceiver mBluetoothReceiver = new BluetoothReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Android 13 (TIRAMISU) and later take an export flag. RECEIVER_NOT_EXPORTED keeps
            // other apps from delivering these actions to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.mContext.registerReceiver(mBluetoothReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.mContext.registerReceiver(mBluetoothReceiver, intentFilter);
            }
        }
    }

    /**
     * The same reflective isConnected check as isConnect(String), applied to mCurDevice. It
     * returns false when no device is selected or the call fails.
     */
    public boolean isConnect() {
        if (this.mCurDevice != null) {
            try {
                Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
                method.setAccessible(true);
                return (Boolean) method.invoke(this.mCurDevice);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against the bonded set, unlike getPairDevice, which trims and
     * ignores case. It returns false when there is no adapter.
     */
    public boolean isPair(String deviceMac) {
        if (this.mBtAdapter != null) {
            for (BluetoothDevice bondDevice : this.mBtAdapter.getBondedDevices()) {
                if (bondDevice.getAddress().equals(deviceMac)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The general scan callback. Every result is reported through onLeScanDevices first. Then
     * exactly one matching mode runs: by name when deviceName is set, otherwise by deviceMac. Any
     * exception while handling a result is logged and the result is dropped.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            try {
                if (mListener != null) {
                    mListener.onLeScanDevices(device);
                }
                // A substring match, so deviceName "Ring" also matches "Ring-01". Name mode only
                // reports and stops. It does not connect here; it broadcasts the found address on
                // RxBus instead.
                if (!TextUtils.isEmpty(deviceName)) {
                    if (device != null
                            && !TextUtils.isEmpty(device.getName())
                            && device.getName().contains(deviceName)) {
                        if (mListener != null) {
                            mListener.findDevice(device);
                        }
                        mCurDevice = device;
                        stopScan();
                        // Posts a "sendMacAddress" event on RxBus whose data map carries the found
                        // address under "mac".
                        EvenBean bean = new EvenBean("sendMacAddress");
                        HashMap<String, Object> map = new HashMap<>();
                        bean.setData(map);
                        map.put("mac", mCurDevice.getAddress());
                        RxBus.getInstance().post(bean);

                    }
                } else {
                    // MAC mode needs an exact, case-sensitive address match, and connects at once
                    // after stopping the scan.
                    if (device != null) {
                        if (device.getAddress().equals(deviceMac)) {
                            if (mListener != null) {
                                mListener.findDevice(device);
                            }
                            mCurDevice = device;
                            stopScan();
                            checkConnGatt(mCurDevice);

                        }
                    }
                    // Independently of the MAC check, each result is also compared with the DFU
                    // name "Dfu2301 " plus the fifth and sixth colon-separated parts of
                    // Utils.getMacAdd(deviceMac). A result with that name goes to findDfuDevice. A
                    // result with fewer than six parts throws, and the catch below swallows it.
                    String[] data = Utils.getMacAdd(deviceMac).split(":");
                    String newName = "Dfu2301 " + data[4] + data[5];
                    if (device != null && device.getName() != null && device.getName().contains(newName)) {
                        if (mListener != null) {
                            mListener.findDfuDevice(device);
                        }
                        mCurDevice = device;
                        stopScan();
                    }
                }
            } catch (Exception e) {
                Utils.logi(TAG, "mLeScanCallback-onLeScan: " + e.getLocalizedMessage());
            }
        }
    };

    /**
     * The GATT callback chain: a connection triggers service discovery, discovery triggers the
     * notification descriptor write, and completion of that write reports onConnected. A
     * disconnect at any point goes to disConnGatt.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Utils.logi(TAG, "onConnectionStateChange: " + status + " " + newState);
            LogUtil.saveLogToFile(mContext, "onConnectionStateChange status:" + status
                    + "newState:" + newState + "\n");
            super.onConnectionStateChange(gatt, status, newState);

            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    Utils.logi(TAG, "STATE_CONNECTED");
                    isConnecting = false;
                    // Discovery starts right after connecting. Until onServicesDiscovered runs,
                    // characterWrite is not yet found for this connection and sendData drops its
                    // data.
                    gatt.discoverServices();
                    Utils.sendMessage("设备连接成功");
                    LogUtil.saveLogToFile(mContext, "设备连接成功" + "\n");
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    if (mListener != null) {
                        mListener.onConnecting(mCurDevice);
                    }
                    Utils.logi(TAG, "STATE_CONNECTING");
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    if (mListener != null) {
                        mListener.onDisConnecting(mCurDevice);
                    }
                    Utils.logi(TAG, "STATE_DISCONNECTING");
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Utils.logi(TAG, "STATE_DISCONNECTED");
                    // The GATT status code is passed through to disConnGatt and on to
                    // onDisConnected.
                    disConnGatt(status);
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Utils.logi(TAG, "onServicesDiscovered");
            super.onServicesDiscovered(gatt, status);
            // conted is set before the characteristics are resolved, on any successful discovery.
            // The service at serviceUUID must exist, because its characteristics are read without
            // a null check.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BindDeviceInfo.conted = true;
                service = gatt.getService(UUID.fromString(serviceUUID));
                characterList = service.getCharacteristics();
                for (int i = 0; i < characterList.size(); i++) {
                    String s = characterList.get(i).getUuid().toString();
                    // The characteristics are matched by their lowercase UUID text. Notifications
                    // are enabled as soon as the read characteristic is seen, even if the write
                    // characteristic comes later in the list.
                    if (s.equals(characterWriteUUID)) {
                        characterWrite = characterList.get(i);
                    } else if (s.equals(characterReadUUID)) {
                        characterRead = characterList.get(i);
                        setNotification();
                    }
                }

            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Utils.logi(TAG, "onCharacteristicRead");
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Utils.logi(TAG, "onCharacteristicWrite");
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            receiveData(characteristic);
        }

        // Fires when the notification descriptor write from setNotification completes. The write
        // status is not checked, so onConnected is reported even when the write failed.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Utils.logi(TAG, "onDescriptorWrite");
            super.onDescriptorWrite(gatt, descriptor, status);
            if (mListener != null) {
                mListener.onConnected(mCurDevice);
            }
        }
    };

    /**
     * The check-scan callback. It ignores unnamed devices and accepts only the two addresses set
     * in startScanChecKDevices, compared with trimming and ignoring case.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallbackcHECK = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            try {
                if (!TextUtils.isEmpty(device.getName())) {
                    if (checkDevicesMAC.trim().equalsIgnoreCase(device.getAddress().trim())
                            || AddDevicemac.trim().equalsIgnoreCase(device.getAddress().trim())) {
                        // The check scan is stopped before OnFind runs, so createBond or
                        // findDfuDevice starts with the scan already off.
                        stopChecKDevices();
                        if (OnFind != null) {
                            if (checkDevicesMAC.trim().equalsIgnoreCase(device.getAddress().trim())) {
                                OnFind.FindDevices(device, true);
                            } else {
                                OnFind.FindDevices(device, false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Utils.logi(TAG, "mLeScanCallback-onLeScan: " + e.getLocalizedMessage());
            }
        }
    };

    public int getConnectCount() {
        return connectCount;
    }

    public void setConnectCount(int connectCount) {
        this.connectCount = connectCount;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public BindDeviceInfo getInfo() {
        return info;
    }

    /**
     * false when there is no adapter, which covers init having been skipped on devices without
     * BLE.
     */
    public boolean bleEnable() {
        if (this.mBtAdapter != null) {
            return this.mBtAdapter.isEnabled();
        }
        return false;
    }

    // 添加一個介面
    public interface OnFind {
        /**
         * isCheck is true for the exact target MAC and false for the MAC+1 address.
         */
        void FindDevices(BluetoothDevice bluetoothDevice, boolean isCheck);
    }

    /**
     * A public field that shares its name with the interface. Inside this class, OnFind refers to
     * this field, which holds the handler set by the latest check scan.
     */
    public OnFind OnFind = null;

    public void setOnFind(OnFind event) {
        OnFind = event;
    }

    /**
     * Changes the request in place into its response and returns it as text. The method becomes
     * read_rsp, write_rsp or exec_rsp, or is left as is for any other method. A request without
     * errcode gets errcode 0 and has its listed properties or actions filled in; one that already
     * has an errcode loses its serviceList instead. Any JSON error, such as a missing "method",
     * "id" or list, makes the method return "".
     */
    public static String jsonAddData(JSONObject jsonObject) {
        String result = "";
        try {

            String method = jsonObject.getString("method");

            // Example:
            // {"method":"read_req","serviceList":[{"id":"smartRing","propertyList":[{"id":"steps"}]}]}
            // becomes read_rsp with errcode 0, and the steps entry gains errcode 0 and value
            // info.getTodayStep().
            if (method.equals("read_req")) {
                jsonObject.put("method", "read_rsp");

                // isNull is true both when errcode is missing and when it is JSON null, so either
                // case counts as a request that should be filled.
                if (jsonObject.isNull("errcode")) {
                    jsonObject.put("errcode", 0);
                    JSONArray array = jsonObject.getJSONArray("serviceList");
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject service = array.getJSONObject(count);
                        if (service.getString("id").equals("smartRing")) {
                            JSONArray array2 = service.getJSONArray("propertyList");
                            for (int count2 = 0; count2 < array2.length(); count2++) {
                                JSONObject propertyList = array2.getJSONObject(count2);
                                if (propertyList.getString("id").equals("hrMeasureMode")) {
                                    // In each such pair, a property without errcode gets errcode 0
                                    // and its live value. A property that already has an errcode
                                    // keeps it, and its value is forced to 0.
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.put("value", BindDeviceInfo.hrMeasureMode);
                                    } else {
                                        propertyList.put("value", 0);

                                    }
                                }


                                if (propertyList.getString("id").equals("spo2Test")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.put("value", BindDeviceInfo.spo2Test);
                                    } else {
                                        propertyList.put("value", 0);
                                    }
                                }


                                if (propertyList.getString("id").equals("chargingStatus")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.put("value", info.isBatteryCharge() ? 1 : 0);
                                    } else {
                                        propertyList.put("value", 0);
                                    }
                                }

                                if (propertyList.getString("id").equals("batteryPower")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.put("value", info.getBattery());
                                    } else {
                                        propertyList.put("value", 0);
                                    }
                                }


                                if (propertyList.getString("id").equals("steps")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.put("value", info.getTodayStep());
                                    } else {
                                        propertyList.put("value", 0);
                                    }
                                }

                                if (propertyList.getString("id").equals("distance")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.put("value", info.getTodayDistance());
                                    } else {
                                        propertyList.put("value", 0);
                                    }
                                }

                                if (propertyList.getString("id").equals("calorie")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.put("value", info.getTodayCalories());
                                    } else {
                                        propertyList.put("value", 0);
                                    }
                                }

                                if (propertyList.getString("id").equals("sportsLinkageStatus")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.put("value", BindDeviceInfo.isSporting ? 1 : 0);
                                    } else {
                                        propertyList.put("value", 0);
                                    }
                                }
                                // This property and the deviceInfo and baseInfo properties handled
                                // below get errcode 0 and a fixed or stored value in every case,
                                // overwriting any errcode the entry already had.
                                if (propertyList.getString("id").equals("lowPowerThreshold")) {
                                    propertyList.put("errcode", 0);
                                    propertyList.put("value", 15);
                                }


                                array2.put(count2, propertyList);
                            }
                            service.put("propertyList", array2);
                        }

                        if (service.getString("id").equals("deviceInfo")) {
                            JSONArray array2 = service.getJSONArray("propertyList");
                            for (int count2 = 0; count2 < array2.length(); count2++) {
                                JSONObject propertyList = array2.getJSONObject(count2);
                                if (propertyList.getString("id").equals("firmwareVersion")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.put("value", info.getDeviceVersion());
                                    } else {
                                        propertyList.put("value", 0);
                                    }
                                }

                                // Reports the address that setNotification stored in info, so it
                                // stays empty until a device has connected.
                                if (propertyList.getString("id").equals("mac")) {
                                    propertyList.put("errcode", 0);
                                    propertyList.put("value", info.getMacAddress());
                                }

                                if (propertyList.getString("id").equals("sdkVersion")) {
                                    propertyList.put("errcode", 0);
                                    propertyList.put("value", "1.5.1");
                                }

                                if (propertyList.getString("id").equals("devModel")) {
                                    propertyList.put("errcode", 0);
                                    propertyList.put("value", "InsixRing");
                                }

                                if (propertyList.getString("id").equals("sn")) {
                                    propertyList.put("errcode", 0);
                                    propertyList.put("value", BindDeviceInfo.getSn());
                                }
                                array2.put(count2, propertyList);
                            }
                            service.put("propertyList", array2);
                        }

                        if (service.getString("id").equals("baseInfo")) {
                            JSONArray array2 = service.getJSONArray("propertyList");
                            for (int count2 = 0; count2 < array2.length(); count2++) {
                                JSONObject propertyList = array2.getJSONObject(count2);
                                if (propertyList.getString("id").equals("manufactureName")) {
                                    propertyList.put("errcode", 0);
                                    propertyList.put("value", "ExampleVendor");
                                }

                            }
                        }
                        array.put(count, service);
                    }
                    jsonObject.put("serviceList", array);
                } else {
                    // A request that already carries an errcode is answered without any service
                    // data.
                    jsonObject.remove("serviceList");
                }
            } else if (method.equals("write_req")) {
                // Write requests are only acknowledged. Each known property gets errcode 0 if it
                // has none and loses its value, and nothing is applied to the device here.
                jsonObject.put("method", "write_rsp");
                if (jsonObject.isNull("errcode")) {
                    jsonObject.put("errcode", 0);
                    JSONArray array = jsonObject.getJSONArray("serviceList");
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject service = array.getJSONObject(count);
                        if (service.getString("id").equals("smartRing")) {
                            JSONArray array2 = service.getJSONArray("propertyList");
                            for (int count2 = 0; count2 < array2.length(); count2++) {
                                JSONObject propertyList = array2.getJSONObject(count2);
                                if (propertyList.getString("id").equals("logReport")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                    }
                                    propertyList.remove("value");
                                }

                                if (propertyList.getString("id").equals("hrMeasureMode")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                    }
                                    propertyList.remove("value");
                                }

                                if (propertyList.getString("id").equals("spo2Test")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                    }
                                    propertyList.remove("value");
                                }

                                array2.put(count2, propertyList);
                            }
                            service.put("propertyList", array2);
                        }
                        array.put(count, service);
                    }
                    jsonObject.put("serviceList", array);
                } else {
                    jsonObject.remove("serviceList");
                }
            } else if (method.equals("exec_req")) {
                // For each known action, a missing errcode becomes 0, inData is removed and
                // outData is set to an empty array.
                jsonObject.put("method", "exec_rsp");
                if (jsonObject.isNull("errcode")) {
                    jsonObject.put("errcode", 0);
                    JSONArray array = jsonObject.getJSONArray("serviceList");
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject service = array.getJSONObject(count);
                        if (service.getString("id").equals("smartRing")) {
                            JSONArray array2 = service.getJSONArray("actionList");
                            for (int count2 = 0; count2 < array2.length(); count2++) {
                                JSONObject propertyList = array2.getJSONObject(count2);
                                // cancelBlueBond unbonds the address kept in
                                // BindDeviceInfo.macAddress and turns off auto-bonding, whether or
                                // not the entry carries an errcode; only the response fields
                                // depend on errcode.
                                if (propertyList.getString("id").equals("cancelBlueBond")) {
                                    BindDeviceInfo.NeendCeartBand = false;
                                    BleUtil.getInstance().removeBond(BindDeviceInfo.macAddress);
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.remove("inData");
                                        propertyList.put("outData", new JSONArray());
                                    }
                                }

                                if (propertyList.getString("id").equals("reset")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.remove("inData");
                                        propertyList.put("outData", new JSONArray());
                                    }
                                }

                                if (propertyList.getString("id").equals("pullDataFromRing")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.remove("inData");
                                        propertyList.put("outData", new JSONArray());
                                    }
                                }

                                if (propertyList.getString("id").equals("startSportLinkage")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.remove("inData");
                                        propertyList.put("outData", new JSONArray());
                                    }
                                }

                                if (propertyList.getString("id").equals("stopSportLinkage")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.remove("inData");
                                        propertyList.put("outData", new JSONArray());
                                    }
                                }

                                if (propertyList.getString("id").equals("getSleepSuggestInfo")) {
                                }
                                array2.put(count2, propertyList);
                            }
                            service.put("actionList", array2);
                        }


                        if (service.getString("id").equals("deviceLifeCycle")) {
                            JSONArray array2 = service.getJSONArray("actionList");
                            for (int count2 = 0; count2 < array2.length(); count2++) {
                                JSONObject propertyList = array2.getJSONObject(count2);
                                if (propertyList.getString("id").equals("deviceDelete")) {
                                    if (propertyList.isNull("errcode")) {
                                        propertyList.put("errcode", 0);
                                        propertyList.remove("inData");
                                        propertyList.put("outData", new JSONArray());
                                    }
                                }

                                array2.put(count2, propertyList);
                            }
                            service.put("actionList", array2);
                        }

                        array.put(count, service);
                    }
                    jsonObject.put("serviceList", array);
                } else {
                    jsonObject.remove("serviceList");
                }
            }
            // Reached for every method, so an unknown method is returned as its original JSON
            // text.
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Masks the middle four octets for logging. A 17-character address such as "AA:BB:CC:DD:EE:FF"
     * becomes "AA:**:**:**:**:FF". null or any other length is returned unchanged.
     */
    public String formatMacAddress(String mac) {
        if (mac != null && mac.length() == 17) {
            return mac.substring(0, 2) + ":**:**:**:**" + mac.substring(14, 17);
        } else {
            return mac;
        }

    }

    /**
     * Callbacks from scanning, connecting and GATT events. Each call runs on whatever thread
     * raised the event, such as a scan or GATT callback thread or the receiver's thread.
     */
    public interface BTUtilListener {
        void onDisConnecting(BluetoothDevice device);

        void onDisConnected(BluetoothDevice device, int status);

        void onConnecting(BluetoothDevice device);

        void onConnected(BluetoothDevice device);

        void findDevice(BluetoothDevice device);

        void findDfuDevice(BluetoothDevice device);

        void onLeScanDevices(BluetoothDevice device);

        void onLeScanStart();

        void onLeScanStop();

        void scanTimeout();

        void onData(byte[] data);

        /**
         * disConnGatt, disConnGattota and checkErrorConnGatt call this with (1, -1) during OTA and
         * with (1, 0) when a discovered connection is lost.
         */
        void onStateChanged(int isConnect, int DeviceError);

        void createBond();

        /**
         * Receives the attempt counter once bonding has failed more than twice, and 1 on each
         * earlier failure that is followed by a retry.
         */
        void deviceNoPair(int createBondCount);
    }

    /**
     * Handles bond results for the target MAC and the adapter being switched off. Its registration
     * in init is what connects a finished createBond to checkConnGatt.
     */
    public class BluetoothReceiver extends BroadcastReceiver {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device;//設備
            final String action = intent.getAction();
            // The broadcast device is dereferenced before any check, so this branch expects
            // EXTRA_DEVICE to be present.
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Utils.logi("BluetoothReceiver", "device-mac: " + formatMacAddress(device.getAddress()));
                if (mBtAdapter == null) {
                    return;
                }
                // Bond events are acted on only while NeendCeartBand is set, which the check
                // scan's exact-MAC hit does. sendData's 0x12 command, the DFU hit and
                // cancelBlueBond all clear it.
                if (BindDeviceInfo.NeendCeartBand) {
                    // contains is a case-sensitive substring test, so deviceMac must match the
                    // uppercase form that broadcasts carry.
                    if (!TextUtils.isEmpty(deviceMac) && device.getAddress().contains(deviceMac)) {
                        mCurDevice = mBtAdapter.getRemoteDevice(deviceMac);
                        if (mCurDevice != null && mCurDevice.getAddress().equals(deviceMac)) {
                            Utils.logi("BluetoothReceiver", "getBondState: " + mCurDevice.getBondState());
                            // A finished bond leads straight to connecting. isConnecting still
                            // prevents a second connect if one is already running.
                            if (mCurDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                checkConnGatt(mCurDevice);
                            }
                            // A failed bond is retried only when Utils.isBondRetryAllowed() and
                            // BindDeviceInfo.isConnecting both hold. Trace: createBond sets the
                            // counter to 1; the first failure retries (count 2), the second
                            // retries (count 3), and the third sees 3 > 2 and stops, giving three
                            // attempts in total.
                            if (mCurDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                                if (Utils.isBondRetryAllowed() && BindDeviceInfo.isConnecting) {
                                    if (createBondCount > 2) {
                                        if (!BindDeviceInfo.conted && mListener != null) {
                                            mListener.deviceNoPair(createBondCount);
                                        }
                                        Utils.createBondStatus(mCurDevice.getBondState() + " " + createBondCount);
                                        return;//3次没绑定成功
                                    } else {
                                        if (!BindDeviceInfo.conted && mListener != null) {
                                            mListener.deviceNoPair(1);
                                        }
                                        createBondAgain(deviceMac);
                                        return;
                                    }
                                }
                            }
                            // The target's bond event stops here whatever its state, including
                            // BOND_BONDING.
                            return;//表示不需要在进行其他操作
                        }

                    } else {
                        Utils.logi("BluetoothReceiver", "onReceive: " + "deviceMac is Null");
                    }
                } else {
                    Utils.logi("BluetoothReceiver", "不需要配对设备");
                }

            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // EXTRA_STATE defaults to ERROR, so a broadcast without it matches neither case
                // and is ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Utils.logi("BluetoothReceiver", "ble status: close");
                        // Switching Bluetooth off clears isNeedReConnect and then runs the normal
                        // teardown with status 1, so listeners get onDisConnected without a
                        // reconnect attempt.
                        BindDeviceInfo.isNeedReConnect = false;
                        LogUtil.saveLogToFile(mContext, "关闭蓝牙:设备被断开" + "\n");
                        disConnGatt(1);
                        //蓝牙关闭，断开连接
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Utils.logi("BluetoothReceiver", "ble status: open");
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                // Pairing requests are only logged; the pairing dialog is left to the system.
                Utils.logi("BluetoothReceiver", "android.bluetooth.device.action.PAIRING_REQUEST");
            }
        }
    }
}
