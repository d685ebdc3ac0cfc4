/*
 * Filters raw BLE advertisements, classifies them as scale types and reports them in stages.
 * prepare stores the filters and callback and starts a fresh worker thread. onLeScan drops reports
 * while delivery is off or when the address does not match, and queues the rest to that worker.
 * There each report gets its manufacturer data as hex and passes through the callback's
 * onResultPreHandler. It is then typed by name or manufacturer data and checked against the type
 * filter and the devices already seen. Start, first-sighting and finish events reach subclasses on
 * the main thread, while per-advertisement onLeScan runs on the worker.
 */
package com.drarebex.ssble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drarebex.ssble.model.BleDevice;
import com.drarebex.ssble.model.BleDevice.DeviceType;
import com.drarebex.ssble.utils.ScannerServiceParser;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BLE扫描
 */
public abstract class BaseLeScanner implements BluetoothAdapter.LeScanCallback {

    //静止搜索到重复的设备
    private List<BleDevice> mBleDeviceList = new CopyOnWriteArrayList<>();
    /**
     * Set by prepare, and cleared after the finish event unless a newer prepare has already
     * replaced it.
     */
    private SSBleScanCallback mSSBleScanCallback;
    /**
     * Type filter; null lets every recognised type through.
     */
    private BleDevice.DeviceType deviceType;
    /**
     * Address filter, compared ignoring case; null or empty accepts every device.
     */
    private String address;
    /**
     * Milliseconds until the scan stops by itself. prepare overwrites this default, and zero or
     * less disables the timeout.
     */
    private long mScanTimeout = 10000;
    /**
     * Runs the timeout and the start, first-sighting and finish events on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Worker handler bound to mHandlerThread, rebuilt on every prepare.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Gate for raw results. prepare sets it and notifyScanStopped clears it, so reports arriving
     * after a stop are dropped.
     */
    private boolean isSending;

    @Override
    public void onLeScan(BluetoothDevice aBluetoothDevice, int aRssi, byte[] aBytes) {
        if (!isSending) {
            return;
        }

        if (TextUtils.isEmpty(address)) {
            handlerResult(aRssi, aBytes, aBluetoothDevice);
        } else if (address.equalsIgnoreCase(aBluetoothDevice.getAddress())) {
            handlerResult(aRssi, aBytes, aBluetoothDevice);
        }

    }

    /**
     * Wraps the report in a BleDevice and queues it as message 0 for the worker. Any exception,
     * such as one from a handler not yet created, is caught and printed instead of being thrown
     * back into the Bluetooth callback.
     */
    private void handlerResult(int rssi, byte[] aBytes, BluetoothDevice aBluetoothDevice) {
        try {
            mHandler.sendMessage(
                    mHandler.obtainMessage(0, new BleDevice(aBluetoothDevice, aBytes, rssi)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描开始
     *
     * @param aSuccess 启动是否成功
     */
    public abstract void onScanStarted(boolean aSuccess);

    /**
     * 扫描到设备
     */
    public abstract void onLeScan(final BleDevice aBleDevice);

    /**
     * 扫描中
     */
    public abstract void onScanning(final BleDevice result);

    /**
     * 扫描结束
     */
    public abstract void onScanFinished(final List<BleDevice> aScanResultList);


    public SSBleScanCallback getSSBleScanCallback() {
        return mSSBleScanCallback;
    }

    /**
     * Must run before each scan. It stores the settings and starts a new HandlerThread and
     * handler, which replace the worker that the previous stop quit.
     */
    public void prepare(long mScanTimeout, String aAddress, BleDevice.DeviceType aDeviceType,
                        SSBleScanCallback aSSBleScanCallback) {
        mSSBleScanCallback = aSSBleScanCallback;
        deviceType = aDeviceType;
        address = aAddress;
        this.mScanTimeout = mScanTimeout;

        mHandlerThread = new HandlerThread(BaseLeScanner.class.getSimpleName());
        mHandlerThread.start();
        initHandler();
        isSending = true;
    }

    private void initHandler() {
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message aMsg) {
                // Runs on the worker thread, one advertisement at a time, in arrival order.
                BleDevice bleDevice = (BleDevice) aMsg.obj;
                byte[] broadCast = bleDevice.getBroadCast();
                BluetoothDevice bt = bleDevice.getBluetoothDevice();

                //设置厂商数据
                byte[] manufacturerData =
                        ScannerServiceParser.decodeManufacturer(broadCast);
                StringBuffer manufacturerDataSb = new StringBuffer();
                if (manufacturerData != null) {
                    for (byte m : manufacturerData) {
                        // Each byte becomes two upper-case hex digits, and the trim removes the
                        // space, so the string has no separators: bytes 0x0A, 0xFF give "0AFF". No
                        // manufacturer data gives an empty string.
                        manufacturerDataSb.append(
                                String.format("%02X ", m).trim());
                    }

                }
                bleDevice.setManuData(manufacturerDataSb.toString());

                //预处理扫描结果
                if (mSSBleScanCallback != null)
                    mSSBleScanCallback.onResultPreHandler(bleDevice);

                // 设置设备类型并分发结果
                defaultHandler(bleDevice, bt);
            }
        };
    }

    private void defaultHandler(BleDevice aBleDevice, BluetoothDevice aDevice) {
        // A device with no name is always NullScale and is dropped below.
        if (TextUtils.isEmpty(aDevice.getName())) {
            aBleDevice.setDeviceType(DeviceType.NullScale);
        } else {
            String deviceName = aDevice.getName().toLowerCase(Locale.ENGLISH);
            DeviceType deviceType = DeviceType.NullScale;

            // The test asks whether the type's broadcaster name contains the device name, so any
            // device name that is a substring of it matches. The checks run in this order and the
            // last match wins.
            if (DeviceType.BroadWeightScale.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BroadWeightScale;

            if (DeviceType.BroadFatScaleAC.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BroadFatScaleAC;

            if (DeviceType.BroadBodyScale.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BroadBodyScale;

            if (DeviceType.BroadFatScaleDC.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BroadFatScaleDC;

            if (DeviceType.BleWeightScale.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BleWeightScale;

            if (DeviceType.BleFatScaleAC.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BleFatScaleAC;

            if (DeviceType.BleFatScaleDC.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BleFatScaleDC;

            if (DeviceType.BleFatSuperScale.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BleFatSuperScale;

            if (DeviceType.BleFatHeartScale.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BleFatHeartScale;

            if (DeviceType.BleFatSuperScale2.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.BleFatSuperScale2;

            if (DeviceType.FoodScale.BroadCasterName.toLowerCase().contains(deviceName))
                deviceType = DeviceType.FoodScale;

            // Only when no name matched does the type come from the first element of the
            // manufacturer data.
            if (aBleDevice.getManuData() != null
                    && deviceType == DeviceType.NullScale) {
                deviceType = BleDevice.GetDevice(aBleDevice.getManuData()[0]);
            }

            aBleDevice.setDeviceType(deviceType);
        }

        // Unrecognised devices are dropped before any event is raised.
        if (aBleDevice.getDeviceType() == DeviceType.NullScale)
            return;

        // This deviceType is the field filter, because the local variable ended with the else
        // block. With a filter, only devices of that type pass; without one, every recognised type
        // does.
        if (deviceType != null) {
            if (deviceType == aBleDevice.getDeviceType()) {
                // onLeScan fires on the worker for every accepted advertisement. Only the first
                // sighting of each BluetoothDevice in this scan is added to the list and posted as
                // onScanning.
                onLeScan(aBleDevice);
                AtomicBoolean contains = new AtomicBoolean(false);

                for (BleDevice bleDevice : mBleDeviceList) {
                    if (bleDevice.getBluetoothDevice().equals(aBleDevice.getBluetoothDevice())) {
                        contains.set(true);
                    }
                }
                if (contains.compareAndSet(false, true)) {
                    mBleDeviceList.add(aBleDevice);
                    mMainHandler.post(() -> onScanning(aBleDevice));
                }
            }
        } else {
            onLeScan(aBleDevice);
            AtomicBoolean contains = new AtomicBoolean(false);

            for (BleDevice bleDevice : mBleDeviceList) {
                if (bleDevice.getBluetoothDevice().equals(aBleDevice.getBluetoothDevice())) {
                    contains.set(true);
                }
            }
            if (contains.compareAndSet(false, true)) {
                mBleDeviceList.add(aBleDevice);
                mMainHandler.post(() -> onScanning(aBleDevice));
            }
        }
    }

    /**
     * Called right after the platform start. It clears the seen list and all pending work on both
     * handlers, including any earlier timeout. With success and a timeout of 10000, scanStopDevice
     * runs on the main thread 10 s later; onScanStarted is posted in either case.
     */
    public final void notifyScanStarted(final boolean aSuccess) {
        mBleDeviceList.clear();
        removeHandlerMsg();
        if (aSuccess && mScanTimeout > 0) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleScan.getInstance().scanStopDevice();
                }
            }, mScanTimeout);
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onScanStarted(aSuccess);
            }
        });
    }

    public final void notifyScanStopped() {
        // Clearing the gate and quitting the worker stops further classification. Pending
        // main-thread work, including the timeout and undelivered onScanning posts, is removed
        // before the finish event is posted, so the finish event itself survives.
        isSending = false;
        mHandlerThread.quit();
        removeHandlerMsg();
        final SSBleScanCallback finishedCallback = mSSBleScanCallback;

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hands over the list object itself, which the next notifyScanStarted clears.
                onScanFinished(mBleDeviceList);
                // 结束回调送达后再清除，除非已被新的扫描替换
                if (mSSBleScanCallback == finishedCallback) {
                    mSSBleScanCallback = null;
                }
            }
        });
    }

    public final void removeHandlerMsg() {
        // A null token removes every pending callback and message on each handler. The worker
        // handler must already exist, so prepare has to have run.
        mMainHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

}
