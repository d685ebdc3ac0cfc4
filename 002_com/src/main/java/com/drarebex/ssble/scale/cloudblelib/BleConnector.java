/*
 * Stands in for the scale library's BLE connector (GATT link and user/history protocol), which no
 * registry serves. No radio is used: a well-formed address "connects", and the scale's users and
 * history records are kept in memory. Every answer is posted to the main looper in the forms
 * BleCloudClient parses: status strings "ble-status-<event>[-<payload>]", a data JSON per history
 * record sent, and user lists in batches whose last one has over = true.
 */
package com.drarebex.ssble.scale.cloudblelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.drarebex.ssble.model.SysUserInfo;
import com.drarebex.ssble.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers share one connector through getInstance, so the users, history and link state below
 * outlive any single client, and close clears none of the stored users or records.
 */
public class BleConnector {

    private static final String TAG = "BleConnector";

    /** Users the scale can hold. */
    private static final int MAX_USERS = 8;

    /** Users per answer to a user query. */
    private static final int USERS_PER_BATCH = 4;

    /**
     * Created on the first getInstance call and never cleared here, so every BleCloudClient that
     * asks gets the same object.
     */
    private static BleConnector instance;

    /**
     * Every listener call is posted here, so it runs on the main thread only after the calling
     * method has returned; code on the main thread sees no answer until the looper idles.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced on each getInstance call; record reads its userId when data is sent, so the latest
     * owner's id goes into each data JSON.
     */
    private BleCloudClient owner;

    private Context context;

    /**
     * The listeners are read when a posted task runs, not when it is posted, so one set after the
     * call but before the looper idles still gets the answer.
     */
    private ServiceStatusListener statusListener;

    private ServiceDataListener dataListener;

    private UserInfoListener userInfoListener;

    /** BluetoothProfile.STATE_CONNECTED or STATE_DISCONNECTED. */
    private int mConnect = BluetoothProfile.STATE_DISCONNECTED;

    private String macAddress;

    /**
     * Keyed by user name in insertion order, so query batches list users in the order first added
     * and an edit keeps its place: after adding U1 to U8, editing U1 and deleting U2 the order is
     * U1, U3 … U8.
     */
    private final Map<String, SysUserInfo> users = new LinkedHashMap<>();

    private final List<String> history = new ArrayList<>();

    public interface ServiceStatusListener {
        void OnStatus(String mess);
    }

    public interface ServiceDataListener {
        void OnDATA(JSONObject dataJson);
    }

    public interface UserInfoListener {
        void OnUsers(ArrayList<SysUserInfo> users, boolean over);
    }

    public static synchronized BleConnector getInstance(BleCloudClient owner) {
        if (instance == null) {
            instance = new BleConnector();
        }
        instance.owner = owner;
        return instance;
    }

    public boolean initialize(Context context) {
        this.context = context;
        return context != null;
    }

    public void setOnServiceDisplayStatus(ServiceStatusListener listener) {
        statusListener = listener;
    }

    public void setOnServiceDisplayDATA(ServiceDataListener listener) {
        dataListener = listener;
    }

    public void setOnAllUserInfoDATA(UserInfoListener listener) {
        userInfoListener = listener;
    }

    public int ismConnect() {
        return mConnect;
    }

    public boolean connectDeviceId(String mac) {
        return connect(mac);
    }

    /**
     * checkBluetoothAddress wants six colon-separated upper-case hex pairs, so "C8:B2:1E:00:00:01"
     * connects and "not-a-mac" returns false; a second connect while connected posts another
     * "connect" and replaces the address.
     */
    public boolean connect(String mac) {
        if (context == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        macAddress = mac;
        mConnect = BluetoothProfile.STATE_CONNECTED;
        status("connect");
        return true;
    }

    /**
     * The guard keeps a repeated disconnect silent, so each link reports "disconnect" once.
     */
    public void disconnect() {
        if (mConnect != BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        mConnect = BluetoothProfile.STATE_DISCONNECTED;
        status("disconnect");
    }

    public void close() {
        disconnect();
        macAddress = null;
    }

    public void AddUserInfo(String userName, int height, int age, int sex, int activity, int weightUnit,
                            int heightUnit) {
        checkLink();
        // The event is chosen before the put, since afterwards the name is always present. With
        // eight users stored, a new ninth name gets "UserInfoFull-<name>" and is not stored, while
        // re-adding a stored name is still an edit.
        String event = users.containsKey(userName) ? "UserInfoEdit" : "UserInfoNew";
        if (!users.containsKey(userName) && users.size() >= MAX_USERS) {
            status("UserInfoFull-" + userName);
            return;
        }
        users.put(userName, new SysUserInfo(userName, height, age, sex, activity, weightUnit, heightUnit));
        status(event + "-" + userName);
    }

    public void DelUserInfo(String userName) {
        checkLink();
        // An unknown name changes nothing and posts no status.
        if (users.remove(userName) != null) {
            status("UserInfoDel-" + userName);
        }
    }

    public void DataCommunBuffer(String data) {
        record("DataCommunBuffer", data);
    }

    public void DataCommunBuffer2(String data) {
        record("DataCommunBuffer2", data);
    }

    public void DataCommunAllBuffer(String data) {
        record("DataCommunAllBuffer", data);
    }

    public void DataCommunAllBuffer2(String data) {
        record("DataCommunAllBuffer2", data);
    }

    /**
     * The do-while sends at least one batch, so with no users the listener gets an empty list with
     * over = true (0 == 0). With 7 users it gets indices 0-3 with over false, then 4-6 with over
     * true.
     */
    public void QueryUserInfoBuffer() {
        checkLink();
        List<SysUserInfo> all = new ArrayList<>(users.values());
        int from = 0;
        do {
            int to = Math.min(from + USERS_PER_BATCH, all.size());
            ArrayList<SysUserInfo> batch = new ArrayList<>(all.subList(from, to));
            boolean over = to == all.size();
            mainHandler.post(() -> userInfoListener.OnUsers(batch, over));
            from = to;
        } while (from < all.size());
    }

    /**
     * Posts nothing to the listeners and leaves the link up.
     */
    public boolean ResetBuffer() {
        checkLink();
        users.clear();
        history.clear();
        return true;
    }

    /**
     * Stores one history record on the scale and answers with it as data JSON.
     */
    private void record(String command, String data) {
        // Checked before anything is stored, so a call without a link throws and leaves history
        // unchanged; count is the size after adding, 1 for the first record.
        checkLink();
        history.add(data);
        JSONObject json = new JSONObject();
        json.put("mac", macAddress);
        json.put("userId", owner.userId);
        json.put("command", command);
        json.put("data", data);
        json.put("count", history.size());
        mainHandler.post(() -> dataListener.OnDATA(json));
    }

    private void checkLink() {
        if (mConnect != BluetoothProfile.STATE_CONNECTED) {
            // Thrown to the caller at once, unlike the answers, which are posted.
            throw new IllegalStateException("not connected");
        }
    }

    private void status(String event) {
        LogUtils.i(TAG, "status " + event);
        // The "ble-status-" prefix is added here, so callers pass only the event and its payload.
        mainHandler.post(() -> statusListener.OnStatus("ble-status-" + event));
    }
}
