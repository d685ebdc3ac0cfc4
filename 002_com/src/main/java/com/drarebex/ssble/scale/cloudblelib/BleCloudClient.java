/*
 * Singleton facade over a BleConnector. init creates the connector and wires its status, data and
 * user-list callbacks to four listener lists, and also re-broadcasts data and user lists as
 * intents limited to the app's own package. Connection calls and scale commands are forwarded to
 * the connector, and each command catches any exception, including the one raised when init was
 * never called, and only logs it. init must come first. stopSDK closes the connector and drops
 * both it and the singleton, so the next getInstance starts with no listeners.
 */
package com.drarebex.ssble.scale.cloudblelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.drarebex.ssble.model.SysUserInfo;
import com.drarebex.ssble.utils.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * cloudble 客户端的入口
 *
 *  使用步骤：
 *  1:初始化  BleCloudClient.getInstance().init(this);
 *
 *  2:连接设备  BleCloudClient.getInstance().ConnectDeviceId(obj);
 *          true：连接成功，false：连接失败
 *
 *  3:断开     BleCloudClient.getInstance().Disconnect()
 *          true：断开成功，false：未初始化
 *
 *  4:关闭     BleCloudClient.getInstance().Close()
 *          true：关闭成功，false：未初始化
 */


public class BleCloudClient {
    /**
     * Set by the Connect overloads that take a user id, even when the connection attempt itself
     * fails; defaults to empty.
     */
    public String userId = "";

    private static BleCloudClient instance;

    /*
     * 单例获取对象
     *
     * */
    public static synchronized BleCloudClient getInstance() {
        // Lazy creation under the class lock; after stopSDK clears instance, this builds a fresh
        // object with empty listener lists.
        if (instance == null) {
            instance = new BleCloudClient();
        }
        return instance;
    }


    /**
     * Null until init and again after stopSDK; every public method checks it or relies on a catch
     * block to survive its absence.
     */
    BleConnector connector;


    /**
     * Copy-on-write lists that allow duplicates: a listener added twice is called twice per event,
     * and remove drops only one copy. Each event iterates a snapshot, so listeners may be added or
     * removed while it is dispatched.
     */
    CopyOnWriteArrayList<ConnectStateListener> connectStateListeners = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<DataListener> dataListeners = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<UserInfoStatusListener> userInfoStatusListeners = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<AllUsersListener> allUsersListeners = new CopyOnWriteArrayList<>();

    public interface ConnectStateListener {
        void OnState(boolean state);
    }

    public interface DataListener {
        void OnDATA(JSONObject dataJson);
    }

    public interface UserInfoStatusListener {
        void OnListener(int type, String mess);
    }


    public interface AllUsersListener {
        void OnShow(ArrayList<SysUserInfo> UserInfos, boolean over);
    }

    /**
     * Calling this twice asks BleConnector for its instance again and replaces the three
     * callbacks, but registered listeners are kept.
     */
    public  BleCloudClient init(final Context context) {

        connector = BleConnector.getInstance(this);
        connector.initialize(context);

        connector.setOnServiceDisplayStatus(new BleConnector.ServiceStatusListener() {
            @Override
            public void OnStatus(String mess) {
                // Expects messages shaped like prefix-status-event[-payload]. For example
                // "x-status-UserInfoEdit-Tom" splits into four parts and calls every user-info
                // listener with (1, "Tom"). A message with fewer than two parts throws at str[1].
                String[] str = mess.split("-");
                // Only the "status" category is handled; any other second part is ignored.
                switch (str[1]) {
                    case "status":
                        switch (str[2]) {
                            case "disconnect":
                                if (connectStateListeners.size() > 0) {
                                    for (ConnectStateListener connectStateListener : connectStateListeners) {
                                        connectStateListener.OnState(false);
                                    }
                                }
                                break;
                            case "connect":
                                if (connectStateListeners.size() > 0) {
                                    for (ConnectStateListener connectStateListener : connectStateListeners) {
                                        connectStateListener.OnState(true);
                                    }
                                }
                                break;
                            // User-info events map to type codes 0 new, 1 edit, 2 delete and 3
                            // full, and all of them read the payload at str[3].
                            case "UserInfoNew":
                                if (userInfoStatusListeners.size() > 0) {
                                    for (UserInfoStatusListener userInfoStatusListener : userInfoStatusListeners) {
                                        userInfoStatusListener.OnListener(0, str[3]);
                                    }
                                }
                                break;
                            case "UserInfoEdit":
                                if (userInfoStatusListeners.size() > 0) {
                                    for (UserInfoStatusListener userInfoStatusListener : userInfoStatusListeners) {
                                        userInfoStatusListener.OnListener(1, str[3]);
                                    }
                                }
                                break;
                            case "UserInfoDel":
                                if (userInfoStatusListeners.size() > 0) {
                                    for (UserInfoStatusListener userInfoStatusListener : userInfoStatusListeners) {
                                        userInfoStatusListener.OnListener(2, str[3]);
                                    }
                                }
                                break;
                            case "UserInfoFull":
                                if (userInfoStatusListeners.size() > 0) {
                                    for (UserInfoStatusListener userInfoStatusListener : userInfoStatusListeners) {
                                        userInfoStatusListener.OnListener(3, str[3]);
                                    }
                                }
                                break;
                        }

                        break;
                }
            }
        });

        // Listeners get the JSON object itself; the broadcast below carries only its string form.
        connector.setOnServiceDisplayDATA(new BleConnector.ServiceDataListener() {
            @Override
            public void OnDATA(JSONObject dataJson) {
                if (dataListeners.size() > 0) {
                    for (DataListener dataListener : dataListeners) {
                        dataListener.OnDATA(dataJson);
                    }
                }
                Intent intent = new Intent("cn.drarebex.ble.sdk.ACTION_DATA");
                intent.putExtra("cn.drarebex.ble.sdk.EXTRA_DATA", dataJson.toString());
                // Restricting the intent to the app's own package keeps other apps from receiving
                // the measurement broadcast.
                intent.setPackage(context.getPackageName());

                // Once stopSDK has nulled the connector, late callbacks still reach the listeners
                // but no longer broadcast.
                if (connector != null) {
                    context.sendBroadcast(intent);
                }

            }
        });
        // Called possibly several times per query; over tells listeners and broadcast receivers
        // whether this batch is the last.
        connector.setOnAllUserInfoDATA(new BleConnector.UserInfoListener() {
            @Override
            public void OnUsers(ArrayList<SysUserInfo> UserInfos, boolean over) {
                if (allUsersListeners.size() > 0) {
                    for (AllUsersListener allUsersListener : allUsersListeners) {
                        allUsersListener.OnShow(UserInfos, over);
                    }
                }
                Intent intent = new Intent("cn.drarebex.ble.sdk.ACTION_USERS_DATA");
                intent.putParcelableArrayListExtra("cn.drarebex.ble.sdk.EXTRA_DATA",
                        UserInfos);
                intent.putExtra("cn.drarebex.ble.sdk.EXTRA_STATUS", over);
                intent.setPackage(context.getPackageName());
                if (connector != null) {

                    context.sendBroadcast(intent);
                }

            }
        });

        return this;
    }

    /**
     * Unlike Close, this also forgets the connector and the singleton, so isInit turns false and
     * init is needed again.
     */
    public void stopSDK() {

        if (connector != null) {
            connector.close();
        }
        connector = null;
        instance = null;
    }


    /**
     * Returns 0 before init or after stopSDK; otherwise it passes on the connector's own state
     * value.
     */
    public int isConnect() {
        if (connector == null) return 0;
        return connector.ismConnect();
    }

    /**
     * Stays true after Close, because Close keeps the connector reference.
     */
    public boolean isInit() {

        return connector != null;

    }

    /**
     * Short-circuits to false when init has not run.
     */
    public boolean ConnectDeviceId(String macaddress) {
        return connector != null && connector.connectDeviceId(macaddress);
    }


    /**
     * These overloads also need the Bluetooth adapter to be enabled, and they record the user id
     * before checking anything.
     */
    public boolean Connect(String macaddress, String userId) {
        this.userId = userId;
        return BluetoothAdapter.getDefaultAdapter().isEnabled() && connector != null && connector.connect(macaddress);
    }

    public boolean Connect(BluetoothDevice connectDevice, String userId) {
        this.userId = userId;
        return BluetoothAdapter.getDefaultAdapter().isEnabled() && connector != null && connector.connect(connectDevice.getAddress());
    }

    /**
     * Unlike the overloads above, this skips the adapter check and leaves userId untouched.
     */
    public boolean Connect(String macaddress) {
        return connector != null && connector.connect(macaddress);
    }


    /**
     * Reports only whether a connector exists, not whether a link was actually open.
     */
    public boolean Disconnect() {

        if (connector == null) {
            return false;
        }
        connector.disconnect();
        return true;
    }

    /**
     * Logs whether the connector is missing, then closes it but keeps the reference, so a later
     * connect call goes to the same connector.
     */
    public boolean Close() {
        Log.e("info", "mBleCloudConnect=" + (connector == null));
        if (connector == null) {
            return false;
        }
        connector.close();
        return true;
    }

    /*
     * 添加新的用户信息
     * */
    public void AddUserInfo(String UserName, int Height, int Age, int Sex, int Activity, int WeightUnit, int HeightUnit) {
        // A missing connector raises here and is only logged, so the call returns silently without
        // sending anything.
        try {
            connector.AddUserInfo(UserName, Height, Age, Sex, Activity, WeightUnit, HeightUnit);
        } catch (Exception E) {
            LogUtils.e("BleSDK", "发送脂肪测试命令出错");
        }

    }

    /*
     * 删除用户信息
     * */
    public void DelUserInfo(String UserName) {
        try {
            connector.DelUserInfo(UserName);
        } catch (Exception E) {
            LogUtils.e("BleSDK", "发送删除用户命令出错");
        }

    }

    /*
     * 添加历史测量数据
     * */
    public void SendDataCommun(String DataCommuns) {
        try {
            connector.DataCommunBuffer(DataCommuns);
        } catch (Exception E) {
            LogUtils.e("BleSDK", "发送同步历史命令出错");
        }
    }


    /**
     * Same error handling as SendDataCommun, but forwarded to the connector's second buffer
     * method.
     */
    public void SendDataCommun2(String DataCommuns) {
        try {
            connector.DataCommunBuffer2(DataCommuns);
        } catch (Exception E) {
            LogUtils.e("BleSDK", "发送同步历史命令出错");
        }
    }


    /*
     * 添加所有历史测量数据
     * */
    public void SendDataCommunAll(String DataCommuns) {
        try {
            connector.DataCommunAllBuffer(DataCommuns);
        } catch (Exception E) {
            LogUtils.e("BleSDK", "发送同步历史命令出错");
        }
    }


    /*
     * 添加所有历史测量数据
     * */
    public void SendDataCommunAll2(String DataCommuns) {
        try {
            connector.DataCommunAllBuffer2(DataCommuns);
        } catch (Exception E) {
            LogUtils.e("BleSDK", "发送同步历史命令出错");
        }
    }


    /*
     * 查询所有用户信息
     * */
    public void QueryAllUserInfo() {
        // The results arrive later and asynchronously, through the all-users callback wired in
        // init.
        try {
            connector.QueryUserInfoBuffer();
        } catch (Exception E) {
            LogUtils.e("BleSDK", "发送同步历史命令出错");
        }
    }


    /*
     * 重置所有数据
     * */
    public boolean ResetBuffer() {
        // Returns the connector's own result; any exception, including a missing connector, ends
        // in the false below.
        try {
            return connector.ResetBuffer();
        } catch (Exception E) {
            LogUtils.e("BleSDK", "发送重置命令出错");
        }
        return false;
    }


    /*
     * 连接状态监听
     * 参数：状态变化的动作
     * */
    public void setOnConnectState(ConnectStateListener onConnectState) {
        // No null check: a null listener is stored and fails when the first connection event is
        // dispatched.
        connectStateListeners.add(onConnectState);
    }

    public void RemoveOnConnectState(ConnectStateListener onConnectState) {
        connectStateListeners.remove(onConnectState);
    }

    public void RemoveAllOnConnectState() {
        connectStateListeners.clear();
    }


    public void setOnDisplayDATA(DataListener ondata) {
        dataListeners.add(ondata);
    }

    public void RemoveOnDisplayDATA(DataListener ondata) {
        dataListeners.remove(ondata);
    }

    public void RemoveAllOnDisplayDATA() {
        dataListeners.clear();
    }

    public void setOnUserInfoStatus(UserInfoStatusListener onUserInfoStatus) {
        userInfoStatusListeners.add(onUserInfoStatus);
    }

    public void RemoveOnUserInfoStatus(UserInfoStatusListener onUserInfoStatus) {
        userInfoStatusListeners.remove(onUserInfoStatus);
    }

    public void RemoveAllOnUserInfoStatus() {
        userInfoStatusListeners.clear();
    }

    public void setOnAllUsers(AllUsersListener OnAllUsers) {
        allUsersListeners.add(OnAllUsers);
    }

    public void RemoveOnAllUsers(AllUsersListener OnAllUsers) {
        allUsersListeners.remove(OnAllUsers);
    }

    /**
     * Overload with no argument that clears every all-users listener, in the same way the
     * RemoveAll methods do.
     */
    public void RemoveOnAllUsers() {
        allUsersListeners.clear();
    }


    /**
     * Gives direct access to the connector for calls not wrapped here; null before init or after
     * stopSDK.
     */
    public BleConnector getRealConnector() {
        return connector;
    }

}
