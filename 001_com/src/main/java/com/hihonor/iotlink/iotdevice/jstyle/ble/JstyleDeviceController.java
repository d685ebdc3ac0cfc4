/*
 * The IoT-link device client for the ring. bind and connect take the ring's MAC and the user id,
 * scan through BleUtil and run the link set-up (user id, password, encryption); request turns
 * read/write/exec JSON into BLE packets for the one BleThread and answers with BleUtil.jsonAddData
 * once the packets are done; replies from the ring are dispatched on their opcode and fill
 * BleUtil's info, BindDeviceInfo and BlueData; reports, state changes and reconnect notices go to
 * the IotDeviceListener; upgrade runs the firmware update through the DFU engine. Every delayed
 * step is posted through ThreadManager.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.iotlink.base.IotCallback;
import com.hihonor.iotlink.client.DeviceClient;
import com.hihonor.iotlink.client.IotDeviceListener;
import com.hihonor.iotlink.iotdevice.jstyle.evenbus.EvenBean;
import com.hihonor.iotlink.iotdevice.jstyle.evenbus.RxBus;
import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.BatteryMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.SportModeStatus;
import com.hihonor.iotlink.iotdevice.jstyle.mode.analysis.TotalDataDetailMode;
import com.hihonor.iotlink.iotdevice.jstyle.mode.data.HistoryData;
import com.hihonor.iotlink.iotdevice.jstyle.utils.DateUtils;
import com.hihonor.iotlink.iotdevice.jstyle.utils.LogUtil;
import com.hihonor.iotlink.iotdevice.jstyle.utils.ThreadManager;
import com.hihonor.iotlink.iotdevice.jstyle.utils.UpDataUtils;
import com.hihonor.iotlink.iotdevice.jstyle.utils.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import reactive.Subscriber;
import reactive.Subscription;
import standin.DfuEngine;

public class JstyleDeviceController extends DeviceClient {
    private static final String TAG = "JstyleDeviceController";
    /**
     * Kit makes one controller per process, so the state the argument-free task actions need is
     * static: the controller, the sender thread and the calls still waiting for an answer.
     */
    private static JstyleDeviceController sController;
    private static BleThread bleThread;
    private static boolean subscribed = false;
    private static Context mContext;
    private static String deviceMac = "";
    private static IotCallback linkCallback;  // the bind or connect waiting for the link
    private static IotCallback otaCallback;   // the upgrade in progress
    private static String otaFilePath = "";
    /**
     * Host battery reads whose 0x13 reply is still to come; BindDeviceInfo.isReadBattery stays set
     * while any is, so each reply answers one read instead of going out as a report.
     */
    private static final AtomicInteger hostBatteryReads = new AtomicInteger();
    /**
     * otaStatus values in otaReportData: 1 transferring, 2 done, 3 failed.
     */
    private static final String OTA_RUNNING = "1";
    private static final String OTA_SUCCESS = "2";
    private static final String OTA_FAIL = "3";
    private static final long STEP_DELAY = 200L;
    private static final long USERID_TIMEOUT = 5000L;
    /**
     * BleUtil's scan timeouts are never cancelled, so one left from an earlier scan can end a
     * later scan early; a timeout sooner than BleUtil's 15 s period restarts the scan instead.
     */
    private static final long SCAN_PERIOD = 15000L;
    private static long scanStartedAt;
    private static boolean scanVerify;
    private static boolean scanReconnect;

    private IotDeviceListener mListener;

    public JstyleDeviceController(IotDeviceListener listener) {
        this.mListener = listener;
        sController = this;
    }

    public void setIotDeviceListener(IotDeviceListener listener) {
        this.mListener = listener;
    }

    /**
     * Wires BleUtil, the sender thread and the bus; a null context (init not called) leaves the
     * controller unable to scan, and every entry then fails with DEVICE_IS_NOT_CONNECT.
     */
    public void setContext(Context context) {
        if (context == null) {
            Utils.loge(TAG, "setContext: context is null");
            return;
        }
        mContext = context;
        BleUtil.getInstance().setContext(context);
        BleUtil.getInstance().setBTUtilListener(new RingLinkListener());
        synchronized (JstyleDeviceController.class) {
            if (bleThread == null) {
                bleThread = new BleThread();
                bleThread.setDaemon(true);
                bleThread.start();
            }
            if (!subscribed) {
                subscribed = true;
                RxBus.getInstance().subscribe(new BusSubscriber());
            }
        }
    }

    // ---------------------------------------------------------------- host entries

    @Override
    public void bind(String param, IotCallback callback) {
        startLink(param, callback, true);
    }

    @Override
    public void connect(String param, IotCallback callback) {
        startLink(param, callback, false);
    }

    /**
     * Common part of bind (verify scan, bond, set the user id) and connect (connect scan, read and
     * check the user id).
     */
    private void startLink(String param, IotCallback callback, boolean verify) {
        Utils.logi(TAG, (verify ? "bind: " : "connect: ") + param);
        String mac;
        String userId;
        try {
            JSONObject json = new JSONObject(param);
            mac = json.getJSONObject("baseInfo").optString("mac", "");
            userId = json.getJSONObject("businessInfo").optString("useId", "");
        } catch (Exception e) {
            fail(callback, MyIotDeviceErrorCode.JSON_FORMAT_ERROR, "bad param: " + e.getLocalizedMessage());
            return;
        }
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(userId)) {
            fail(callback, MyIotDeviceErrorCode.CONNECT_ADDRESS_OR_USERID_NULL, "mac or userId is empty");
            return;
        }
        if (mContext == null) {
            fail(callback, MyIotDeviceErrorCode.DEVICE_IS_NOT_CONNECT, "no context, call init first");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (mContext.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                fail(callback, MyIotDeviceErrorCode.DEVICE_NO_SEARCH_PERMISSION, "no BLUETOOTH_SCAN permission");
                return;
            }
        } else if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(callback, MyIotDeviceErrorCode.DEVICE_NO_LOCAL_PERMISSION, "no location permission");
            return;
        }
        if (!mac.equalsIgnoreCase(deviceMac) && (BindDeviceInfo.conted || BindDeviceInfo.isConnecting)) {
            // BleUtil would reuse the open GATT for this ring: end the link to the other one first
            endLink();
        }
        // BleUtil compares the MAC case-sensitively with the adapter's uppercase form.
        deviceMac = mac.toUpperCase();
        linkCallback = callback;
        BindDeviceInfo.userId = userId;
        BindDeviceInfo.isVerify = verify;
        BindDeviceInfo.isConnecting = true;
        scan(verify, false);
    }

    private static void scan(boolean verify, boolean reconnect) {
        scanStartedAt = System.currentTimeMillis();
        scanVerify = verify;
        scanReconnect = reconnect;
        rescan();
    }

    /**
     * Starts (again) the scan of the current attempt; its period still counts from scan().
     */
    private static void rescan() {
        BleUtil.getInstance().setDeviceMac(deviceMac);
        if (scanVerify) {
            BleUtil.getInstance().scanLeVerifyDevice(true, scanReconnect);
        } else {
            BleUtil.getInstance().scanLeConnectDevice(true, scanReconnect);
        }
    }

    /**
     * Ends the link at the host's wish: no reconnect follows.
     */
    @Override
    public void disconnect(IotCallback callback) {
        Utils.logi(TAG, "disconnect");
        endLink();
        if (callback != null) {
            callback.onSuccess(resultJson("disconnect success"));
        }
    }

    /**
     * Ends the link, or the bind/connect under way, with no reconnect: a bind/connect still
     * waiting fails with DEVICE_IS_NOT_CONNECT, and BleUtil forgets the target, so a scan hit or
     * a bond still in flight links nothing.
     */
    private static void endLink() {
        BindDeviceInfo.isNeedReConnect = false;
        if (linkCallback != null) {
            failLink(MyIotDeviceErrorCode.DEVICE_IS_NOT_CONNECT, "disconnected before the link was up");
        }
        BindDeviceInfo.isConnecting = false;
        BleUtil.getInstance().scanLeConnectDevice(false, false);
        BleUtil.getInstance().setDeviceMac("");
        BleUtil.getInstance().disConnGatt(0);
    }

    /**
     * read_req / write_req / exec_req: the packets go to the sender thread; the answer is built
     * when the "sendNotice" event says the task is done.
     */
    @Override
    public void request(String json, IotCallback callback) {
        Utils.logi(TAG, "request: " + json);
        if (callback == null) {
            return;
        }
        BleTask task = new BleTask();
        task.setCallback(callback);
        task.setJson(json);
        task.setRequestId(requestIdOf(json));
        task.setDatas(BleSdk.jsonToByteDatas(json, task));
        // Only pullDataFromRing queues packets without checking the link; they could never be
        // answered, so the request fails instead of stalling the sender.
        if (!task.getDatas().isEmpty() && !(BindDeviceInfo.conted && BindDeviceInfo.isEncrypted)) {
            fail(callback, MyIotDeviceErrorCode.DEVICE_IS_NOT_CONNECT, "ring not connected");
            return;
        }
        for (byte[] data : task.getDatas()) {
            if (data[0] == DeviceConst.CMD_Get_BatteryLevel) {
                hostBatteryReads.incrementAndGet();
                BindDeviceInfo.isReadBattery = true;  // a host read: answered, not reported
            }
        }
        if (bleThread == null) {
            fail(callback, MyIotDeviceErrorCode.DEVICE_IS_NOT_CONNECT, "no context, call init first");
            return;
        }
        synchronized (bleThread.getTasks()) {
            bleThread.getTasks().add(task);
        }
    }

    @Override
    public void upgrade(String param, IotCallback callback) {
        Utils.logi(TAG, "upgrade: " + param);
        String path;
        try {
            path = new JSONObject(param).getJSONObject("otaInfo").optString("filePath", "");
        } catch (Exception e) {
            fail(callback, MyIotDeviceErrorCode.JSON_FORMAT_ERROR, "bad param: " + e.getLocalizedMessage());
            return;
        }
        if (BindDeviceInfo.isOtaing) {
            fail(callback, MyIotDeviceErrorCode.DEVICE_IS_OTA_ING, "upgrade already running");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            fail(callback, MyIotDeviceErrorCode.OTA_FILE_PATH_NULL, "file path is empty");
            return;
        }
        if (!new File(path).isFile()) {
            fail(callback, MyIotDeviceErrorCode.DEVICE_DFU_NO_FILE_ERROR, "no file at " + path);
            return;
        }
        if (!(BindDeviceInfo.conted && BindDeviceInfo.isEncrypted)) {
            fail(callback, MyIotDeviceErrorCode.DEVICE_IS_NOT_CONNECT, "ring not connected");
            return;
        }
        otaFilePath = path;
        otaCallback = callback;
        BindDeviceInfo.isOtaing = true;
        BindDeviceInfo.isOtaId = System.currentTimeMillis();
        report(ResolveUtil.otaReportData(OTA_RUNNING, 0, BindDeviceInfo.isOtaId));
        // 0x47: the ring acknowledges, leaves and comes back at MAC+1 as the DFU bootloader.
        BleUtil.getInstance().sendData(BleSdk.startOTA());
    }

    // ---------------------------------------------------------------- actions run by the adapters

    /**
     * Bind: writes the host's user id into the ring once the link is up.
     */
    static void sendUserIdAfterConnect() {
        BindDeviceInfo.isRead07 = false;
        BleUtil.getInstance().sendData(BleSdk.setUserId(BindDeviceInfo.userId));
    }

    /**
     * Scans for the ring's DFU bootloader after it left for DFU mode.
     */
    static void startDfuScan() {
        if (!BindDeviceInfo.isOtaing) {
            return;
        }
        scan(false, true);
    }

    /**
     * Closes the GATT; during an upgrade this also releases the object disConnGatt keeps.
     */
    static void disconnectGattAction() {
        if (BindDeviceInfo.isOtaing) {
            BleUtil.getInstance().disConnGattota(0);
        } else {
            BleUtil.getInstance().disConnGatt(0);
        }
    }

    /**
     * After an upgrade: scan for the ring at its own MAC and set the link up again.
     */
    static void startOtaScan() {
        scan(false, true);
    }

    /**
     * The delayed end of deviceDelete: unbond, drop the link and forget the user, then answer
     * with the exec reply built for the request.
     */
    static void deleteDeviceAndReply(String reply, IotCallback callback) {
        BleUtil.getInstance().removeBond(BindDeviceInfo.macAddress);
        BleUtil.getInstance().disConnGatt(0);
        BindDeviceInfo.userId = "";
        callback.onSuccess(reply);
    }

    // ---------------------------------------------------------------- helpers

    private static void report(String json) {
        IotDeviceListener listener = sController == null ? null : sController.mListener;
        if (listener != null && !TextUtils.isEmpty(json)) {
            listener.onReport(json);
        }
    }

    private static void state(int isConnect, int deviceError) {
        IotDeviceListener listener = sController == null ? null : sController.mListener;
        if (listener != null) {
            listener.onStateChanged(isConnect, deviceError);
        }
    }

    private static void fail(IotCallback callback, int code, String msg) {
        Utils.loge(TAG, "failed " + code + ": " + msg);
        if (callback != null) {
            callback.onFailed(code, msg, null);
        }
    }

    /**
     * Fails the pending bind/connect, if any, and ends the attempt.
     */
    private static void failLink(int code, String msg) {
        IotCallback callback = linkCallback;
        linkCallback = null;
        BindDeviceInfo.isConnecting = false;
        fail(callback, code, msg);
    }

    private static String resultJson(String info) {
        try {
            JSONObject json = new JSONObject();
            json.put("successInfo", info);
            json.put("mac", deviceMac);
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static String requestIdOf(String json) {
        try {
            return new JSONObject(json).optString("requestId", "");
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean hasAction(JSONObject json, String id) {
        JSONArray services = json.optJSONArray("serviceList");
        for (int i = 0; services != null && i < services.length(); i++) {
            JSONArray actions = services.optJSONObject(i) == null ? null : services.optJSONObject(i).optJSONArray("actionList");
            for (int j = 0; actions != null && j < actions.length(); j++) {
                JSONObject action = actions.optJSONObject(j);
                if (action != null && id.equals(action.optString("id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void release() {
        if (bleThread != null) {
            bleThread.setSending(false);
        }
    }

    /**
     * "sendNotice": the task at the end of the queue has sent all its packets and had them
     * answered; its reply goes to the host and the task leaves the queue.
     */
    private static void onTaskDone() {
        BleTask done = null;
        synchronized (bleThread.getTasks()) {
            Iterator<BleTask> it = bleThread.getTasks().descendingIterator();
            while (it.hasNext()) {
                BleTask task = it.next();
                if (task.getDatas().isEmpty()) {
                    done = task;
                    it.remove();
                    break;
                }
            }
        }
        if (done != null) {
            String reply = BleUtil.jsonAddData(done.getJsonObject());
            Utils.logi(TAG, "reply: " + reply);
            if (TextUtils.isEmpty(reply)) {
                fail(done.getCallback(), MyIotDeviceErrorCode.JSON_FORMAT_ERROR, "bad request: " + done.getJson());
            } else if (hasAction(done.getJsonObject(), "deviceDelete")) {
                ThreadManager.getInstance().post(1000L, new UnbindCallback(reply, done.getCallback(), 1));
            } else {
                done.getCallback().onSuccess(reply);
            }
        }
        bleThread.setNoticeing(false);
    }

    /**
     * The link is gone: queued requests can no longer be answered by the ring.
     */
    private static void dropTasks() {
        if (bleThread == null) {
            return;
        }
        synchronized (bleThread.getTasks()) {
            for (BleTask task : bleThread.getTasks()) {
                fail(task.getCallback(), MyIotDeviceErrorCode.DEVICE_IS_NOT_CONNECT, "link lost");
            }
            bleThread.getTasks().clear();
        }
        bleThread.setSending(false);
        bleThread.setNoticeing(false);
        hostBatteryReads.set(0);
        BindDeviceInfo.isReadBattery = false;
    }

    /**
     * Collects one history frame; when the kind is complete its upload runs and the sender moves
     * on. An upload that throws is logged so the queue still advances.
     */
    private static <T> void onHistory(HistoryData<T> historyData, List<T> list, Runnable upload) {
        if (historyData.getData() != null) {
            list.addAll(historyData.getData());
        }
        if (historyData.isFinish()) {
            try {
                upload.run();
            } catch (Exception e) {
                Utils.loge(TAG, "upload: " + e);
            }
            release();
        }
    }

    /**
     * Replies from the ring, by opcode.
     */
    private static void onRingData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        BindDeviceInfo info = BleUtil.getInstance().getInfo();
        switch (data[0]) {
            case DeviceConst.CMD_Set_UserId:
                if (BindDeviceInfo.isRead07) {
                    BindDeviceInfo.isRead07 = false;
                    int check = ResolveUtil.checkUserId(data, BindDeviceInfo.userId);
                    Utils.logi(TAG, "checkUserId: " + check);
                    if (check == 1) {
                        ThreadManager.getInstance().post(STEP_DELAY, linkCallback != null
                                ? ControllerTaskCallback.TASK_2 : ControllerTaskCallback.TASK_3);
                    } else {
                        BindDeviceInfo.isNeedReConnect = false;
                        if (check == 2) {
                            failLink(MyIotDeviceErrorCode.DEVICE_USERID_NOT_MATCH, "ring is bound to another user");
                        } else {
                            failLink(MyIotDeviceErrorCode.CONNECT_DEVICE_NO_PAIR, "ring is not bound, bind it first");
                        }
                        ThreadManager.getInstance().post(STEP_DELAY, ControllerTaskCallback.TASK_5);
                    }
                } else {
                    ThreadManager.getInstance().post(STEP_DELAY, ControllerTaskCallback.TASK_1);
                }
                break;
            case DeviceConst.CMD_Set_Pwd:
                BindDeviceInfo.isEncrypted = ResolveUtil.getSetPwd(data).isEncrypted();
                if (BindDeviceInfo.isEncrypted) {
                    BindDeviceInfo.isConnecting = false;
                    BindDeviceInfo.isNeedReConnect = true;
                    IotCallback callback = linkCallback;
                    linkCallback = null;
                    // link up: 0 (BleUtil reports a lost link as 1)
                    state(0, 0);
                    if (callback != null) {
                        callback.onSuccess(resultJson(BindDeviceInfo.isVerify ? "bind success" : "connect success"));
                    }
                    ThreadManager.getInstance().post(STEP_DELAY, ControllerTaskCallback.TASK_0);
                } else {
                    BindDeviceInfo.isNeedReConnect = false;
                    failLink(MyIotDeviceErrorCode.DEVICE_ERROR_USERID_NOT_BATTERY, "ring refused the password");
                    ThreadManager.getInstance().post(STEP_DELAY, ControllerTaskCallback.TASK_5);
                }
                break;
            case DeviceConst.CMD_Get_BatteryLevel:
                BatteryMode battery = ResolveUtil.getBatteryLevel(data);
                info.setBattery(battery.getBatteryValue());
                info.setBatteryCharge(battery.isBatteryCharge());
                if (BindDeviceInfo.isReadBattery) {
                    BindDeviceInfo.isReadBattery = hostBatteryReads.decrementAndGet() > 0;
                    release();
                } else {
                    report(ResolveUtil.batteryReportData(battery));
                }
                break;
            case DeviceConst.CMD_Get_Firmware_Version:
                info.setDeviceVersion(ResolveUtil.getDeviceVersion(data));
                release();
                break;
            case DeviceConst.CMD_Get_Auto_Detection:
                // The reply echoes the 0x2A layout: enable byte, interval, type.
                String[] args = ResolveUtil.getAutoHeart(data);
                boolean enabled = !"0".equals(args[0]);
                if ("1".equals(args[7])) {
                    BindDeviceInfo.hrMeasureMode = !enabled ? 0 : ("1".equals(args[6]) ? 2 : 1);
                } else if ("2".equals(args[7])) {
                    BindDeviceInfo.spo2Test = enabled ? 1 : 0;
                }
                release();
                break;
            case DeviceConst.CMD_Set_Auto_Detection:
            case DeviceConst.CMD_Reset:
                release();
                if (data[0] == DeviceConst.CMD_Reset) {
                    ThreadManager.getInstance().post(1000L, new UnbindCallback(new RingLinkListener(), mContext, 0));
                }
                break;
            case DeviceConst.CMD_Get_Total_Data:
                HistoryData<TotalDataDetailMode> totals = ResolveUtil.getTotalStepData(data);
                BlueData.totalDataDetailModeList.addAll(totals.getData());
                if (totals.isFinish()) {
                    // Today's record gives the totals read_req answers (units as parsed).
                    String today = DateUtils.getToday("yyyy-MM-dd");
                    for (TotalDataDetailMode mode : BlueData.totalDataDetailModeList) {
                        if (today.equals(mode.getDate())) {
                            info.setTodayStep(mode.getStep());
                            info.setTodayDistance(mode.getDistance());
                            info.setTodayCalories(mode.getCalories());
                        }
                    }
                    release();
                }
                break;
            case DeviceConst.CMD_Get_Detail_Step_Data:
                onHistory(ResolveUtil.getDetailStepData(data), BlueData.detailStepModeList, UpDataUtils::updateStepsCalDis);
                break;
            case DeviceConst.CMD_Get_Sleep_Data:
                onHistory(ResolveUtil.getSleepDetailData(data), BlueData.detailSleepModeList, UpDataUtils::updateSleep);
                break;
            case DeviceConst.CMD_Get_Sport_Hr_Data:
                onHistory(ResolveUtil.getSportHeartData(data), BlueData.sportHeartModeList, UpDataUtils::updateHeart);
                break;
            case DeviceConst.CMD_Get_Auto_Hr_Data:
                onHistory(ResolveUtil.getOnceHeartData(data), BlueData.autoHeartModeList, UpDataUtils::updateHeart);
                break;
            case DeviceConst.CMD_Get_HRV_Data:
                onHistory(ResolveUtil.getHrvData(data), BlueData.hrvModeList, UpDataUtils::updateHrv);
                break;
            case DeviceConst.CMD_Get_Spo2_Data:
                onHistory(ResolveUtil.getSPO2Data(data), BlueData.autoSpo2ModeList, UpDataUtils::updateSpo2);
                break;
            case DeviceConst.CMD_Start_EXERCISE:
                SportModeStatus status = ResolveUtil.getSportStatus(data);
                BindDeviceInfo.isSporting = status.getSportStatus() == 1;
                if (BindDeviceInfo.isSporting) {
                    BindDeviceInfo.sportMode = status.getSportMode();
                    BindDeviceInfo.sportModeId = currentRequestId();
                }
                release();
                break;
            case DeviceConst.CMD_EXERCISE_CALL:
                // live sport frames while linked
                if (data.length >= 18) {
                    report(ResolveUtil.sportReportData(data, BindDeviceInfo.sportModeId));
                }
                break;
            case DeviceConst.CMD_Set_Log:
                report(ResolveUtil.logReportData(data));
                break;
            case DeviceConst.CMD_Dfu_Mode:
                if (BindDeviceInfo.isOtaing) {
                    // close the GATT fully, then look for the bootloader
                    ThreadManager.getInstance().post(STEP_DELAY, ControllerTaskCallback.TASK_5);
                    ThreadManager.getInstance().post(STEP_DELAY * 5, ControllerTaskCallback.TASK_8);
                }
                break;
            default:
                Utils.logi(TAG, "unhandled frame: " + ResolveUtil.byte2Hex(data));
        }
    }

    private static long currentRequestId() {
        if (bleThread != null) {
            synchronized (bleThread.getTasks()) {
                BleTask task = bleThread.getTasks().peekLast();
                if (task != null) {
                    try {
                        return Long.parseLong(task.getRequestId());
                    } catch (Exception ignored) {
                        // not numeric: fall back to the time
                    }
                }
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * The upgrade is over (done, failed or aborted): report, answer the host and reconnect.
     */
    private static void endOta(boolean success, String msg) {
        IotCallback callback = otaCallback;
        otaCallback = null;
        if (success) {
            report(ResolveUtil.otaReportData(OTA_SUCCESS, 100, BindDeviceInfo.isOtaId));
        } else {
            report(ResolveUtil.otaReportData(OTA_FAIL, 0, BindDeviceInfo.isOtaId));
        }
        BindDeviceInfo.isOtaing = false;
        BleUtil.getInstance().disConnGattota(0);
        if (callback != null) {
            if (success) {
                callback.onSuccess(resultJson(msg));
            } else {
                callback.onFailed(MyIotDeviceErrorCode.DEVICE_DFU_ERROR, msg, null);
            }
        }
        ThreadManager.getInstance().post(STEP_DELAY * 5, ControllerTaskCallback.TASK_6);
    }

    // ---------------------------------------------------------------- nested callbacks

    /**
     * Receives the bus events the controller acts on.
     */
    private static class BusSubscriber implements Subscriber<Object> {
        @Override
        public void onSubscribe(Subscription s) {
            s.request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(Object event) {
            if (!(event instanceof EvenBean)) {
                return;
            }
            EvenBean bean = (EvenBean) event;
            if ("sendNotice".equals(bean.getMethod())) {
                onTaskDone();
            } else if ("sendMacAddress".equals(bean.getMethod()) && bean.getData() != null) {
                Utils.logi(TAG, "sendMacAddress: " + bean.getData().get("mac"));
            }
        }

        @Override
        public void onError(Throwable t) {
            Utils.loge(TAG, "bus: " + t);
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * The DFU engine's listener. Progress goes straight to the host; the outcomes are posted
     * so they run off the engine's thread.
     */
    public static class DfuProgressListener implements DfuEngine.Listener {
        @Override
        public void onProgressChanged(String address, int percent) {
            report(ResolveUtil.otaReportData(OTA_RUNNING, percent, BindDeviceInfo.isOtaId));
            IotCallback callback = otaCallback;
            if (callback != null) {
                callback.onProcess(percent, "upgrading");
            }
        }

        @Override
        public void onCompleted(String address) {
            ThreadManager.getInstance().post(STEP_DELAY, new DfuResultCallback(this, address, 1));
        }

        @Override
        public void onError(String address, int error, String message) {
            Utils.loge(TAG, "dfu error " + error + ": " + message);
            ThreadManager.getInstance().post(STEP_DELAY, new DfuResultCallback(this, address, 0));
        }

        @Override
        public void onAborted(String address) {
            ThreadManager.getInstance().post(STEP_DELAY, new BleUtilCallback(this, 8));
        }

        static void runDfuAbortedAction(DfuProgressListener cb) {
            endOta(false, "upgrade aborted");
        }

        static void runDfuErrorAction(DfuProgressListener cb, String address) {
            endOta(false, "upgrade failed at " + address);
        }

        static void runProgressSuccessAction(DfuProgressListener cb, String address) {
            endOta(true, "upgrade success");
        }
    }

    /**
     * BleUtil's listener: scan, bond and GATT events, and every frame from the ring.
     */
    public static class RingLinkListener implements BleUtil.BTUtilListener {
        @Override
        public void onDisConnecting(BluetoothDevice device) {
            Utils.logi(TAG, "onDisConnecting");
        }

        @Override
        public void onDisConnected(BluetoothDevice device, int status) {
            Utils.logi(TAG, "onDisConnected: " + status);
            dropTasks();
            if (BindDeviceInfo.isOtaing) {
                return;
            }
            if (BindDeviceInfo.isNeedReConnect && !BindDeviceInfo.isReseting) {
                report(ResolveUtil.ReConnect());
                scan(false, true);
            }
        }

        @Override
        public void onConnecting(BluetoothDevice device) {
            Utils.logi(TAG, "onConnecting");
        }

        @Override
        public void onConnected(BluetoothDevice device) {
            Utils.logi(TAG, "onConnected, verify: " + BindDeviceInfo.isVerify);
            ThreadManager.getInstance().post(STEP_DELAY, BindDeviceInfo.isVerify && linkCallback != null
                    ? ControllerTaskCallback.TASK_7 : ControllerTaskCallback.TASK_4);
        }

        @Override
        public void findDevice(BluetoothDevice device) {
            Utils.logi(TAG, "findDevice");
        }

        @Override
        public void findDfuDevice(BluetoothDevice device) {
            if (BindDeviceInfo.isOtaing) {
                Utils.logi(TAG, "bootloader found, start transfer");
                DfuEngine.start(mContext, device.getAddress(), otaFilePath, new DfuProgressListener());
            } else {
                failLink(MyIotDeviceErrorCode.DEVICE_IS_DFU_MODE, "ring is in upgrade mode");
            }
        }

        @Override
        public void onLeScanDevices(BluetoothDevice device) {
        }

        @Override
        public void onLeScanStart() {
            Utils.logi(TAG, "onLeScanStart");
        }

        @Override
        public void onLeScanStop() {
            Utils.logi(TAG, "onLeScanStop");
        }

        @Override
        public void scanTimeout() {
            if (System.currentTimeMillis() - scanStartedAt < SCAN_PERIOD - 1000L) {
                // BleUtil stops the scan right after this call: restart it a moment later
                Utils.logi(TAG, "scanTimeout of an earlier scan, scanning again");
                ThreadManager.getInstance().post(STEP_DELAY, JstyleDeviceController::rescan);
                return;
            }
            if (BindDeviceInfo.isOtaing) {
                endOta(false, "bootloader not found");
            } else {
                failLink(MyIotDeviceErrorCode.DEVICE_SEARCH_TIME_OUT, "ring not found");
            }
        }

        @Override
        public void onData(byte[] data) {
            onRingData(data);
        }

        @Override
        public void onStateChanged(int isConnect, int deviceError) {
            state(isConnect, deviceError);
        }

        @Override
        public void createBond() {
            report(ResolveUtil.createBondNotify());
        }

        @Override
        public void deviceNoPair(int createBondCount) {
            if (createBondCount > 2) {
                failLink(MyIotDeviceErrorCode.DEVICE_PAIR_CANCEL, "pairing refused");
            }
        }

        /**
         * After a reset: unbond, drop the link without reconnecting, and end the reset.
         */
        static void runResetDisconnectAction(RingLinkListener cb, Context context) {
            LogUtil.saveLogToFile(context, "reset: disconnect\n");
            BindDeviceInfo.isNeedReConnect = false;
            BleUtil.getInstance().removeBond(BindDeviceInfo.macAddress);
            BleUtil.getInstance().disConnGatt(0);
            BindDeviceInfo.isReseting = false;
        }

        static void requestBatteryLevel() {
            if (BindDeviceInfo.isReadBattery) {
                // a host battery read waits for its reply, which must not be taken for this one
                ThreadManager.getInstance().post(STEP_DELAY, ControllerTaskCallback.TASK_0);
                return;
            }
            BleUtil.getInstance().sendData(BleSdk.getBatteryLevel());
        }

        static void sendSetPwdOnAck() {
            BleUtil.getInstance().sendData(BleSdk.setPwd());
        }

        /**
         * The user id matched on a host connect.
         */
        static void sendSetPwdOnDataA() {
            BleUtil.getInstance().sendData(BleSdk.setPwd());
        }

        /**
         * The user id matched on an automatic reconnect.
         */
        static void sendSetPwdOnDataB() {
            BleUtil.getInstance().sendData(BleSdk.setPwd());
        }

        /**
         * Connect and reconnect: reads the ring's user id to check it; no answer in time fails
         * the connect with READ_USERID_TIMEOUT.
         */
        static void sendUserIdOnConnect() {
            BindDeviceInfo.isRead07 = true;
            BleUtil.getInstance().sendData(BleSdk.getUserId());
            ThreadManager.getInstance().post(USERID_TIMEOUT, () -> {
                if (BindDeviceInfo.isRead07 && BindDeviceInfo.conted) {
                    BindDeviceInfo.isRead07 = false;
                    BindDeviceInfo.isUserIdErrorTimerOut = true;
                    BindDeviceInfo.isNeedReConnect = false;
                    failLink(MyIotDeviceErrorCode.READ_USERID_TIMEOUT, "no user id from the ring");
                    disconnectGattAction();
                }
            });
        }
    }
}
