/*
 * Facade of the scale library. init keeps the application context for the library; scan and
 * stopScan run a BleScan session; listeners receive the readings of the scale given to connect.
 *
 * The broadcast scales (Broad* types) open no link: connect listens, with no timeout, to the
 * advertisements of that one address and type, and disconnect ends that listening. Each
 * advertisement carries one reading in its manufacturer-specific data (AD type 0xFF), laid out as
 *   byte 0     type code (BleDevice.GetDevice)
 *   bytes 1-2  weight in 0.01 kg, unsigned big-endian
 *   byte 3     flags, bit 0 set once the weight is stable
 *   bytes 4-5  impedance in ohm, unsigned big-endian, 0 when not measured
 * Every reading goes to onWeighting; the first stable reading after connect also goes to
 * onResultWeight, with the type code as its type. Listeners are called on the scan worker thread.
 */
package com.drarebex.ssble.scale;

import android.content.Context;

import com.drarebex.ssble.model.BleDevice;
import com.drarebex.ssble.model.SFoodBean;
import com.drarebex.ssble.model.WeightBean;
import com.drarebex.ssble.permission.Utils;
import com.drarebex.ssble.scan.BleScan;
import com.drarebex.ssble.scan.SSBleScanCallback;
import com.drarebex.ssble.utils.LogUtils;

import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScaleManager {

    private static final String TAG = "ScaleManager";

    private static final int READING_LENGTH = 6;

    private static ScaleManager instance;

    /**
     * Each listener is held once, so registering the same one twice does not double readings.
     */
    private final CopyOnWriteArrayList<OnScaleListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * True once a scan was requested; BleScan cannot stop before its first start.
     */
    private boolean scanRequested;

    /**
     * The scale given to connect, null when none is listened to.
     */
    private volatile BleDevice connectedDevice;

    private volatile boolean resultSent;

    public interface OnScaleListener<T> {
        void onScaleState(int state);

        void onFood(SFoodBean sFoodBean, T extra);

        void onWeighting(WeightBean weightBean);

        void onResultWeight(WeightBean weightBean, int type);

        void onCommandReply(CommandType commandType, String reply);
    }

    /**
     * Commands answered by the connectable scales; the broadcast scale answers none.
     */
    public enum CommandType {
    }

    public static synchronized ScaleManager getInstance() {
        if (instance == null) {
            instance = new ScaleManager();
        }
        return instance;
    }

    /**
     * Keeps the application context; a null context leaves the one kept earlier.
     */
    public static void init(Context context) {
        if (context != null) {
            Utils.init(context);
        }
        getInstance().log("init, context set: " + (Utils.getApp() != null));
    }

    public void log(String msg) {
        LogUtils.i(TAG, msg);
    }

    public void scan(long timeoutMs, SSBleScanCallback callback) {
        scanRequested = true;
        BleScan.getInstance().scanStartDevice(timeoutMs, callback);
    }

    public void stopScan() {
        if (!scanRequested) {
            log("stopScan: no scan was started");
            return;
        }
        BleScan.getInstance().scanStopDevice();
    }

    public void addOnScaleListener(OnScaleListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeOnScaleListener(OnScaleListener listener) {
        listeners.remove(listener);
    }

    public void connect(BleDevice bleDevice) {
        // A discovery still running would refuse this start (code 4) and end it at its timeout.
        stopScan();
        connectedDevice = bleDevice;
        resultSent = false;
        scanRequested = true;
        BleScan.getInstance().scanStartDevice(0, bleDevice.getBluetoothDevice().getAddress(),
                bleDevice.getDeviceType(), new SSBleScanCallback() {
                    @Override
                    public void onScanResult(BleDevice result) {
                        onReading(result);
                    }

                    @Override
                    public void onScanFail(int code) {
                        log("connect failed, scan code: " + code);
                    }
                });
    }

    public void disconnect() {
        if (connectedDevice == null) {
            return;
        }
        connectedDevice = null;
        BleScan.getInstance().scanStopDevice();
    }

    private void onReading(BleDevice result) {
        byte[] manu = result.getManuData();
        if (connectedDevice == null || manu == null || manu.length < READING_LENGTH) {
            return;
        }
        int weight = ((manu[1] & 0xFF) << 8) | (manu[2] & 0xFF);
        boolean stable = (manu[3] & 0x01) != 0;
        int zuKang = ((manu[4] & 0xFF) << 8) | (manu[5] & 0xFF);
        WeightBean weightBean = new WeightBean(BigDecimal.valueOf(weight, 2).toPlainString(), stable, zuKang);
        for (OnScaleListener listener : listeners) {
            listener.onWeighting(weightBean);
        }
        if (stable && !resultSent) {
            resultSent = true;
            for (OnScaleListener listener : listeners) {
                listener.onResultWeight(weightBean, manu[0] & 0xFF);
            }
        }
    }
}
