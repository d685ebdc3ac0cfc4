/*
 * Drives a body-fat scale through ScaleManager and reports readings to the framework's callbacks.
 * A caller registers a state listener, which also attaches the scale listener, then calls connect
 * and optionally manageUser; after that, startMeasure stores the data callback and node id and
 * opens the BLE connection. The scale listener sends unstable weights as progress and the final
 * reading as data, and computes body composition only when user info was set. stopMeasure,
 * disConnect and unregisterDeviceStateListener all end in clear. Discovery, capacity and equipment
 * answers do not depend on that state.
 */
package com.hihonor.hwddmp.health.drarebex;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.jnipack.Info;
import com.hihonor.hwddmp.health.api.HealthDeviceController;
import com.hihonor.hwddmp.health.callback.ClearCallback;
import com.hihonor.hwddmp.health.callback.ConnectCallback;
import com.hihonor.hwddmp.health.callback.DataCallback;
import com.hihonor.hwddmp.health.callback.DeviceCapacityCallback;
import com.hihonor.hwddmp.health.callback.DeviceStateListener;
import com.hihonor.hwddmp.health.callback.EquipmentInfoCallback;
import com.hihonor.hwddmp.health.callback.ExtendCmdCallback;
import com.hihonor.hwddmp.health.callback.HealthDiscoveryCallback;
import com.hihonor.hwddmp.health.callback.HistoryDataCallback;
import com.hihonor.hwddmp.health.callback.InfoManageCallback;
import com.hihonor.hwddmp.health.data.DeviceCapacity;
import com.hihonor.hwddmp.health.data.DeviceParameter;
import com.hihonor.hwddmp.health.data.EquipmentInfo;
import com.hihonor.hwddmp.health.data.HealthDeviceInfo;
import com.hihonor.hwddmp.health.data.HealthDiscoverInfo;
import com.hihonor.hwddmp.health.data.UserInfo;
import com.hihonor.hwddmp.health.measuredata.BodyFatData;
import com.drarebex.ssble.model.BleDevice;
import com.drarebex.ssble.model.SFoodBean;
import com.drarebex.ssble.model.WeightBean;
import com.drarebex.ssble.scale.ScaleManager;
import com.drarebex.ssble.scan.SSBleScanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 体脂秤设备控制侧类
 *
 */
public class BodyFatDeviceController extends HealthDeviceController {
    private final String TAG = "DrarebexBfDeviceController";

    /**
     * Built once in the constructor, and the same reference is added to and removed from
     * ScaleManager, so it must not be replaced between register and unregister.
     */
    private ScaleManager.OnScaleListener onScaleListener;

    private Context context;

    /**
     * Scan duration passed to ScaleManager.scan on every startDiscovery.
     */
    private static final long SCAN_PERIOD = 5000;

    /**
     * Set by startMeasure and cleared by clear; both reading callbacks drop data while it is null.
     */
    private DataCallback dataCallback;

    /**
     * Unique id taken from startMeasure and sent back with every progress and result reading.
     */
    private String nodeId;

    /**
     * True only after a valid setUserInfo; it selects the body-composition path in onResultWeight
     * and is reset by clear.
     */
    private boolean userFlag = false;

    /**
     * Records that startMeasure opened a connection, so clear calls ScaleManager.disconnect only
     * in that case.
     */
    private boolean measureFlag = false;

    private DeviceStateListener deviceStateListener;

    /**
     * Profile built by manageUser; onResultWeight fills in weight and nationality just before the
     * calculation.
     */
    private Info info;

    /**
     * Activity level copied into every Info that manageUser builds; nothing here changes it.
     */
    private int activity = 3;

    public BodyFatDeviceController(Context context) {
        this.context = context;

        // The listener reads the controller's fields when a reading arrives, so it always uses the
        // callback, node id and user info current at that moment.
        onScaleListener = new ScaleManager.OnScaleListener<Object>() {
            @Override
            public void onScaleState(int state) {
                Log.i(TAG, "ScaleManager.OnScaleListener onScaleState. state: " + state);
            }

            @Override
            public void onFood(SFoodBean sFoodBean, Object extra) {
            }

            @Override
            public void onWeighting(WeightBean weightBean) {
                if (weightBean == null) {
                    Log.e(TAG, "ScaleManager.OnScaleListener onWeighting weightBean is null");
                    return;
                }
                if (dataCallback == null) {
                    Log.e(TAG, "ScaleManager.OnScaleListener onWeighting callback is null");
                    return;
                }
                // weight: kg
                float weight = Float.parseFloat(weightBean.getBodyMassKG());
                // Only unstable readings go out as progress, with start and end time both set to
                // now; stable values are left to onResultWeight.
                if (!weightBean.isStable()) {
                    Log.i(TAG, "unstable weight");
                    BodyFatData data = new BodyFatData();
                    data.setWeightKg(weight);
                    data.setWeight(weight);
                    data.setStartTime(System.currentTimeMillis());
                    data.setEndTime(System.currentTimeMillis());
                    dataCallback.onProgressChanged(nodeId, data.toHealthData());
                }
            }

            @Override
            public void onResultWeight(WeightBean weightBean, int type) {
                Log.i(TAG, "onResultWeight");
                if (weightBean == null) {
                    Log.e(TAG, "ScaleManager.OnScaleListener onResultWeight weightBean is null");
                    return;
                }
                if (dataCallback == null) {
                    Log.e(TAG, "ScaleManager.OnScaleListener onResultWeight callback is null");
                    return;
                }
                BodyFatData data;
                // The kilogram reading arrives as a string and is parsed to float; the same value
                // feeds the weight fields and the Info used for the calculation.
                float weight = Float.parseFloat(weightBean.getBodyMassKG());
                // With user info set, the reading goes through DrarebexUtils.calculateBodyFatData;
                // without it, the result carries only weight and time. userFlag and info are set
                // and cleared together, and a missing info drops the reading.
                if (userFlag) {
                    Log.i(TAG, "weight and bodyFat");
                    if (info == null) {
                        Log.e(TAG, "user info is null");
                        return;
                    }
                    info.bhWeightKg = weight;
                    info.bhNationality = "internal";
                    data = DrarebexUtils.calculateBodyFatData(weightBean, info);
                } else {
                    Log.i(TAG, "just weight");
                    data = new BodyFatData();
                }
                // Weight and timestamps are set after either branch, so both paths report them the
                // same way.
                data.setWeightKg(weight);
                data.setWeight(weight);
                data.setStartTime(System.currentTimeMillis());
                data.setEndTime(System.currentTimeMillis());
                dataCallback.onDataChanged(nodeId, data.toHealthData());
            }

            @Override
            public void onCommandReply(ScaleManager.CommandType commandType, String reply) {
            }
        };
    }

    @Override
    public int startDiscovery(String devTypeId, HealthDiscoveryCallback callback) {
        Log.i(TAG, "startDiscovery");
        if (callback == null) {
            Log.e(TAG, "startDiscovery: invalid param");
            return -1;
        }

        // Results are filtered to the BroadFatScaleDC type, and the Bluetooth address serves as
        // both address and id hash. The method returns 0 once the scan is requested, before any
        // device is found.
        ScaleManager.getInstance().scan(SCAN_PERIOD, new SSBleScanCallback() {
            @Override
            public void onScanResult(BleDevice bleDevice) {
                if (bleDevice.getDeviceType().equals(BleDevice.DeviceType.BroadFatScaleDC)) {
                    HealthDiscoverInfo healthDiscoverInfo = new HealthDiscoverInfo();
                    healthDiscoverInfo.setAddress(bleDevice.getBluetoothDevice().getAddress());
                    healthDiscoverInfo.setDeviceName(bleDevice.getBluetoothDevice().getName());
                    healthDiscoverInfo.setDevIdHash(bleDevice.getBluetoothDevice().getAddress());
                    callback.onDeviceFound(healthDiscoverInfo);
                }
            }
        });
        return 0;
    }

    @Override
    public int stopDiscovery() {
        Log.i(TAG, "stopDiscovery");
        ScaleManager.getInstance().stopScan();
        return 0;
    }

    @Override
    public int registerDeviceStateListener(DeviceStateListener deviceStateListener) {
        Log.i(TAG, "registerDeviceStateListener");
        if (deviceStateListener == null) {
            Log.e(TAG, "registerDeviceStateListener: invalid param");
            return -1;
        }
        Log.i(TAG, "registerDeviceStateListener");
        this.deviceStateListener = deviceStateListener;
        // Readings only flow after this registration, and connect also refuses to run until a
        // listener is present.
        ScaleManager.getInstance().addOnScaleListener(onScaleListener);
        return 0;
    }

    @Override
    public int unregisterDeviceStateListener() {
        Log.i(TAG, "unregisterDeviceStateListener");
        // clear ends any running measurement and drops user data before the scale listener is
        // detached.
        this.deviceStateListener = null;
        // 释放测量连接参数
        clear();
        ScaleManager.getInstance().removeOnScaleListener(onScaleListener);
        return 0;
    }

    @Override
    public int getEquipmentInfo(EquipmentInfoCallback callback) {
        if (callback == null) {
            Log.e(TAG, "getEquipmentInfo: invalid param");
            return -1;
        }
        Log.i(TAG, "getEquipmentInfo");
        EquipmentInfo equipmentInfo = new EquipmentInfo();
        equipmentInfo.setManufacturer("香山");
        equipmentInfo.setModel("云姿iF1120D");
        callback.onSuccess(equipmentInfo);
        return 0;
    }

    @Override
    public int connect(HealthDeviceInfo healthDeviceInfo, ConnectCallback callback) {
        if (callback == null || healthDeviceInfo == null) {
            Log.e(TAG, "connect failed: invalid param");
            return -1;
        }
        Log.i(TAG, "connect");
        if (deviceStateListener == null) {
            Log.e(TAG, "connect failed: deviceStateListener is not registered");
            return -1;
        }
        // No BLE link is opened here: connect only reports success and state 12 to the registered
        // listener. The actual connection is made by startMeasure.
        callback.onSuccess();
        deviceStateListener.onStateChange(12, null);
        return 0;
    }

    @Override
    public int disConnect(HealthDeviceInfo healthDeviceInfo, ConnectCallback callback) {
        if (callback == null || healthDeviceInfo == null) {
            Log.e(TAG, "disConnect failed: invalid param");
            return -1;
        }
        Log.i(TAG, "disConnect");
        // clear runs before success is reported, so a running measurement is disconnected first;
        // the state 14 notice is skipped when no listener is registered.
        clear();
        callback.onSuccess();
        if (deviceStateListener != null) {
            deviceStateListener.onStateChange(14, null);
        }
        return 0;
    }

    @Override
    public int manageParameter(String action, HealthDeviceInfo healthDeviceInfo, DeviceParameter deviceParameter,
        InfoManageCallback callback) {
        if (healthDeviceInfo == null || callback == null) {
            Log.e(TAG, "manageParameter failed: invalid param");
            return -1;
        }

        Log.i(TAG, "manageParameter");
        // This always fails through the callback with code 5, yet returns 0; the return value only
        // says the arguments were present.
        callback.onFailed(healthDeviceInfo.getUniqueId(), 5, "manageParameter is not supported");
        return 0;
    }

    @Override
    public int manageUser(String action, HealthDeviceInfo healthDeviceInfo, UserInfo userInfo,
        InfoManageCallback callback) {
        if (healthDeviceInfo == null || callback == null) {
            Log.e(TAG, "manageUser failed: invalid param");
            return -1;
        }

        Log.i(TAG, "manageUser");
        // Only setUserInfo is handled; any other action fails with code 5 but still returns 0.
        if ("setUserInfo".equals(action)) {
            // The birth date must be non-empty and the height positive. For example, height 0
            // fails with code 3 and returns -1, and any earlier Info is left untouched.
            if (TextUtils.isEmpty(userInfo.getBirth()) || userInfo.getHeight() <= 0) {
                callback.onFailed(healthDeviceInfo.getUniqueId(), 3, "birthday or height illegal");
                return -1;
            }
            // getAge returns -1 for an unparsable or future date, which is rejected here with code
            // 3.
            int age = DrarebexUtils.getAge(userInfo.getBirth());
            if (age < 0) {
                callback.onFailed(healthDeviceInfo.getUniqueId(), 3, "birthday illegal");
                return -1;
            }
            // A fresh Info replaces any earlier profile, and sex maps true to 1 and false to 0.
            // Weight and nationality are filled later by onResultWeight.
            info = new Info();
            info.bhAge = age;
            info.bhSex = userInfo.isSex() ? 1 : 0;
            info.bhHeightCm = userInfo.getHeight();
            info.bhActivityLevel = activity;
            userFlag = true;
            callback.onUserInfoSuccess(healthDeviceInfo.getUniqueId(), null);
        } else {
            Log.i(TAG, "manageUser,  is not supported");
            callback.onFailed(healthDeviceInfo.getUniqueId(), 5, action + " is not supported");
        }
        return 0;
    }

    @Override
    public int startMeasure(HealthDeviceInfo healthDeviceInfo, DataCallback callback) {
        if (healthDeviceInfo == null || callback == null) {
            Log.e(TAG, "startMeasure failed: invalid param");
            return -1;
        }
        // The callback and node id are stored before connecting, so readings that arrive right
        // after connect are delivered. measureFlag lets clear disconnect later.
        this.dataCallback = callback;
        this.nodeId = healthDeviceInfo.getUniqueId();
        measureFlag = true;

        BleDevice bleDevice = new BleDevice();
        // The BleDevice is built from the given address with the body-fat type set explicitly, so
        // no fresh scan result is needed before connecting.
        bleDevice.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(healthDeviceInfo.getAddress()));
        bleDevice.setDeviceType(BleDevice.DeviceType.BroadFatScaleDC);
        Log.i(TAG, "startMeasure");
        ScaleManager.getInstance().connect(bleDevice);
        return 0;
    }

    @Override
    public int stopMeasure(HealthDeviceInfo healthDeviceInfo, DataCallback callback) {
        if (healthDeviceInfo == null || callback == null) {
            Log.e(TAG, "stopMeasure failed: invalid param");
            return -1;
        }
        // stopMeasure only clears state; the passed callback is checked for null but not otherwise
        // used.
        Log.i(TAG, "stopMeasure");
        // 释放测量连接参数
        clear();
        return 0;
    }

    @Override
    public int getHistoryData(HealthDeviceInfo healthDeviceInfo, HistoryDataCallback callback) {
        if (healthDeviceInfo == null || callback == null) {
            Log.e(TAG, "getHistoryData failed: invalid param");
            return -1;
        }
        Log.i(TAG, "getHistoryData");
        // Not supported: the callback gets code 5 while the method returns 0.
        callback.onFailed(healthDeviceInfo.getUniqueId(), 5, "getHistoryData is not supported");
        return 0;
    }

    @Override
    public int clearHistoryData(HealthDeviceInfo healthDeviceInfo, ClearCallback callback) {
        if (healthDeviceInfo == null || callback == null) {
            Log.e(TAG, "clearHistoryData failed: invalid param");
            return -1;
        }
        Log.i(TAG, "clearHistoryData");
        // Same pattern as getHistoryData: the callback gets code 5 and the method returns 0.
        callback.onFailed(healthDeviceInfo.getUniqueId(), 5, "clearHistoryData is not supported");
        return 0;
    }

    @Override
    public int extendCmd(String command, String commandData, ExtendCmdCallback extendCmdCallback) {
        if (extendCmdCallback == null) {
            Log.e(TAG, "extendCmd failed: invalid param");
            return -1;
        }
        Log.i(TAG, "extendCmd");
        // command and commandData are ignored, and every call answers code 5 with no data.
        extendCmdCallback.onResponse(5, "extendCmd is not supported", null);
        return 0;
    }

    @Override
    public int getDeviceCapacity(DeviceCapacityCallback deviceCapacityCallback) {
        Log.i(TAG, "getDeviceCapacity");
        // Reports start and stop discovery and setUserInfo as the only managed user action, which
        // matches what manageUser accepts.
        DeviceCapacity deviceCapacity = new DeviceCapacity();
        deviceCapacity.setStartDiscovery(true);
        deviceCapacity.setStopDiscovery(true);
        List<String> ls = new ArrayList<>();
        ls.add("setUserInfo");
        deviceCapacity.setManageUser(ls);
        deviceCapacityCallback.onSuccess(deviceCapacity);
        return 0;
    }

    private void clear() {
        // Disconnect is issued only when startMeasure ran, and measureFlag is reset so that
        // repeated calls, such as stopMeasure followed by disConnect, disconnect once. nodeId and
        // deviceStateListener are kept.
        if (measureFlag) {
            Log.i(TAG, "measureFlag is true, disconnect");
            ScaleManager.getInstance().disconnect();
            measureFlag = false;
        }
        dataCallback = null;
        userFlag = false;
        info = null;
    }
}
