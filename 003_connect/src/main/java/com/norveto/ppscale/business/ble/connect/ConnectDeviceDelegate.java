/*
 * Manages one Bluetooth LE scale connection at a time on top of the inuker BluetoothClient.
 * connectDevice checks the request, registers this object as the status listener and starts the
 * connect. The GATT profile then arrives in onResponse and goes to a ConnectHelper monitor, which
 * calls back target2Write, targetResponse, the battery, model and serial reads, and the OTA hooks.
 * target2Write builds the BleSendManager that most later commands need. Incoming notifications are
 * parsed one at a time on a background thread and routed to ProtocalFilterManager, while
 * Torre-protocol devices are delegated to TorreDelegate. isConnecting blocks overlapping attempts,
 * and currentDevice is cleared when the library reports a disconnect.
 */
package com.norveto.ppscale.business.ble.connect;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DEVICE_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.listener.BleDataStateInterface;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.ble.send.BleSendManager;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.ota.OTAManager;
import com.norveto.ppscale.business.protocall.ProtocalFilterManager;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.business.torre.TorreDelegate;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.DateUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine;
import com.norveto.ppscale.vo.PPScaleSendState;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the library's connect-status listener and connect response, as the callback target for
 * ConnectHelper's characteristic discovery (ConnectFliterInterface), and as the
 * BleDataStateInterface registered with the filter manager.
 */
public class ConnectDeviceDelegate extends BleConnectStatusListener implements BleConnectResponse, ConnectFliterInterface, BleDataStateInterface {

    /**
     * Last value given to sendModifyServerDNS. While it or ssid is non-empty, notifications from
     * wifi-config or CC scales go to the wifi-config parser. disConnectWifi clears it.
     */
    private String serverDNS;
    BleOptions bleOptions;
    private PPBleStateInterface bleStateInterface;
    /**
     * Set true just before mBleClient.connect and cleared by discovery callbacks, onResponse, most
     * status changes and failed status checks. While it is true, connectDevice ignores new
     * requests. It is public, so other code can read or reset it.
     */
    public boolean isConnecting = false;
    private PPDeviceModel currentDevice;
    private PPDeviceModel currentCacheDevice; //正在连接的设备，连接成功后赋给 currentDevice
    private PPUserModel userModel;
    /**
     * Model number read from the device and decoded from hex. The value "UTC-0" selects the UTC
     * time sync for Health Scale5 devices.
     */
    private String utc_model;

    /**
     * While true, connectDevice(int) leaves the device type in bleOptions unchanged.
     */
    private boolean isBindDevice = false;

    /**
     * Starts empty, so no wifi config is pending. configWifiData stores a new value even when it
     * then rejects the request.
     */
    private String ssid = "";
    ConnectDeviceInterface.OnConnectListener onConnectListener;
    /**
     * Service and characteristic that the current sender was built with, taken from target2Write
     * or from a BMDJ targetResponse.
     */
    UUID service;
    UUID character;

    /**
     * Null until target2Write, or a BMDJ targetResponse, builds it. The wrappers that test it for
     * null do nothing, or answer PP_DEVICE_NO_CONNECT, before then.
     */
    private BleSendManager bleSendManager;
    private BluetoothClient mBleClient;
    /**
     * Shared parser singleton. The constructor registers this object with it for data-state
     * callbacks.
     */
    private ProtocalFilterManager filterManager = ProtocalFilterManager.get();


    public ConnectDeviceDelegate() {
        filterManager.setBleDataStateInterface(this);
    }

    /**
     * Returns true only when the library reports STATUS_DEVICE_CONNECTED for mac. Any exception,
     * for example when no client has been bound, is printed, clears isConnecting and yields false.
     */
    private boolean getConnectStatus(String mac) {
        try {
            if (mBleClient.getConnectStatus(mac) == STATUS_DEVICE_CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isConnecting = false;
        }
        return false;
    }

    @Override
    public void batteryRead(UUID service, UUID character) {
        if (currentDevice == null) {
            return;
        }
        mBleClient.read(currentDevice.getDeviceMac(), service, character, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                if (currentDevice == null) {
                    return;
                }
                onProtolBattery(data);
            }
        });

        mBleClient.notify(currentDevice.getDeviceMac(), service, character, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                Logger.d("batteryRead onNotify1  mac = "+currentDevice.getDeviceMac() + " value = "+ ByteUtils.byteToString(value));
                onProtolBattery(value);
            }

            @Override
            public void onResponse(int code) {
                Logger.i("batteryRead notify onResponse  code = " + code);
            }
        });
    }


    /**
     * Used only for solar-powered devices. It takes the two hex characters of the second byte and
     * passes them, parsed with Integer.parseInt, to onIlluminationChange. Data of four hex
     * characters or fewer (two bytes) is ignored. Example: bytes 01 25 30 give "012530", the
     * substring "25" gives 25.
     */
    private void onProtolBattery(byte[] value) {
        if (currentDevice == null) {
            return;
        }
        String hex = ByteUtils.byteToString(value);
        Logger.d("batteryRead = " + hex);
        if (hex == null) {
            return;
        }
        if (hex.length() <= 4) {
            return;
        }
        if (currentDevice.getDevicePowerType() != PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeSolar) {
            return;
        }
        String illuminationHex = hex.substring(2, 4);
        filterManager.onIlluminationChange(Integer.parseInt(illuminationHex));
    }

    @Override
    public void modelNumberRead(UUID service, UUID character){
        if (currentDevice == null) {
            return;
        }
        mBleClient.read(currentDevice.getDeviceMac(), service, character, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                if (currentDevice == null) {
                    return;
                }
                String hex = ByteUtils.byteToString(data);
                utc_model = ByteUtil.hexStringToString(hex);
                Logger.d("modelNumberRead = " + utc_model);
                currentDevice.setModelNumber(utc_model);
                filterManager.setModelNumber(currentDevice);
                if(currentDevice != null && currentDevice.getDeviceName().equals("Health Scale5")){
                    if(utc_model != null && utc_model.equals("UTC-0")){
                        sendSyncTimeUTC();
                    }else {
                        bleSendManager.setActDisconnect(false).sendSyncTimeDataAdoreScale();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bleSendManager.setDevice(currentDevice);
                            bleSendManager.setActDisconnect(false).sendSwitchUnitData(userUnit);
                        }
                    }, 50);
                }
            }
        });
    }

    @Override
    public void serialNumberRead(UUID service, UUID character) {
        if (currentDevice == null) {
            return;
        }
        mBleClient.read(currentDevice.getDeviceMac(), service, character, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                String hex = ByteUtils.byteToString(data);
                String serialNumber = ByteUtil.hexStringToString(hex);
                Logger.d("softWareRevisionRead = " + hex + " serialNumber = " + serialNumber);
                if (currentDevice != null && serialNumber != null) {
                    currentDevice.setSerialNumber(serialNumber);
                    filterManager.setSerialNumber(currentDevice);
                }
            }
        });
    }

    @Override
    public void softWareRevisionRead(UUID service, UUID character) {
    }

    /**
     * Must be bound before any connection callback runs, because target2Write, targetResponse,
     * onResponse, disConnect and isBmdj read bleOptions without a null check.
     */
    public void bindOptions(BleOptions bleOptions) {
        this.bleOptions = bleOptions;
    }

    /**
     * Must be bound before connectDevice. getConnectStatus catches failures, but connect, read and
     * notify use the client directly.
     */
    public void bindBleClient(BluetoothClient bleClient) {
        this.mBleClient = bleClient;
    }

    public void setBindDevice(boolean isBindDevice) {
        this.isBindDevice = isBindDevice;
    }

    /**
     * Also forwarded to TorreDelegate. The model reaches BleSendManager only when target2Write
     * next builds a sender, so a sender that already exists keeps the old one.
     */
    public void setUserModel(PPUserModel userModel) {
        this.userModel = userModel;
        TorreDelegate.getInstance().setUserModel(userModel);
    }

    /**
     * 设置厨房秤单位制
     */
    public void changeKitchenScaleUnit(PPUnitType unit){
        if(bleSendManager != null){
            bleSendManager.setActDisconnect(false).getBleSendDelegate().changeKitchenScaleUnit(unit);
        }
    }

    /**
     * 厨房秤归零
     */
    public void toZeroKitchenScale() {
        if (bleSendManager != null) {
            bleSendManager.setActDisconnect(false).getBleSendDelegate().toZeroKitchenScale();
        }
    }

    public void switchBuzzer(boolean isOn) {
        if (bleSendManager != null) {
            bleSendManager.setActDisconnect(false).getBleSendDelegate().switchBuzzer(isOn);
        }
    }

    /**
     * Stores ssid before any check, which can send later notifications from CC and wifi-config
     * scales to the wifi-config parser. Only CC-type devices with a non-empty ssid get the config
     * sent. Other device types get PP_DEVICE_ERROR, and a missing device, a missing sender for a CC
     * device or an empty ssid returns with no result.
     */
    public void configWifiData(String ssid, String configWifiData) {
        this.ssid = ssid;
        if (currentDevice == null) {
            return;
        }
        if(TextUtils.isEmpty(ssid)){
            return;
        }
        if (currentDevice.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCC) {
            if(TextUtils.isEmpty(ssid) || bleSendManager == null){
                return;
            }
            bleSendManager.configWifi(ssid, configWifiData);
            return;
        }
        if (sendResultCallBack != null)
            sendResultCallBack.onResult(PPScaleSendState.PP_DEVICE_ERROR);
    }

    /**
     * Stores serverDNS even when nothing is sent, which affects how notifications are routed. An
     * empty value is never sent.
     */
    public void sendModifyServerDNS(String serverDNS) {
        this.serverDNS = serverDNS;
        if (bleSendManager != null && !TextUtils.isEmpty(serverDNS)) {
            bleSendManager.setActDisconnect(false).getBleSendDelegate().sendModifyServerDNS(serverDNS);
        }
    }

    /**
     * Unlike the DNS variant, the IP is sent without an empty check.
     */
    public void sendModifyServerIp(String serverIp) {
        if (bleSendManager != null) {
            bleSendManager.setActDisconnect(false).getBleSendDelegate().sendModifyServerIp(serverIp);
        }
    }

    /**
     * Torre-protocol devices are skipped with no result reported. The sender path is used only for
     * other devices.
     */
    public void sendDeleteWifiConfig() {
        if (currentDevice != null && currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
            return;
        }
        if (bleSendManager != null) {
            bleSendManager.setActDisconnect(false).getBleSendDelegate().sendDeleteWifiConfig();
        }
    }

    /**
     * Same rule as sendDeleteWifiConfig: Torre devices return silently.
     */
    public void sendInquityWifiConfig() {
        if (currentDevice != null && currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
            return;
        }
        if (bleSendManager != null) {
            bleSendManager.setActDisconnect(false).getBleSendDelegate().sendInquityWifiConfig();
        }
    }

    /**
     * Torre devices are reset through TorreDelegate and all others through the sender when one
     * exists.
     */
    public void sendResetDevice() {
        if (currentDevice != null && currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
            TorreDelegate.getInstance().resetDevice();
        } else if (bleSendManager != null) {
            bleSendManager.setActDisconnect(false).getBleSendDelegate().sendResetDevice();
        }
    }

    /**
     * 未绑定设备时设置设备类型
     */
    @Override
    public void connectDevice(int bleDeviceType) {
        if (isBindDevice) {
            return;
        }
        if (bleOptions != null) {
            bleOptions.setDeviceType(bleDeviceType);
        }
    }

    /**
     * 连接设备
     */
    public void connectDevice(final PPDeviceModel device, ConnectDeviceInterface.OnConnectListener listener) {
        if (device == null) {
            return;
        }
        if (TextUtils.isEmpty(device.getDeviceName())) {
            return;
        }
        if (DeviceManager.DeviceList.DeviceListPureBroadCastScale.contains(device.getDeviceName())) {
            return;
        }

        Logger.i("isConnecting = " + isConnecting);
        if (isConnecting) {
            return;
        }

        // The OTA delegate gets the same client before connecting, so later OTA callbacks run on
        // this connection.
        if (OTAManager.getInstance().isOTA()) {
            OTAManager.getInstance().getOtaDelegate().bindBleClient(mBleClient);
        }

        TorreDelegate.getInstance().bindBleClient(mBleClient, filterManager);
        boolean isValidate = BluetoothAdapter.checkBluetoothAddress(device.getDeviceMac());
        if (!isValidate) {
            isConnecting = false;
            Logger.i("无效的mac地址： mac = " + device.getDeviceMac() + " isValidate =   " + isValidate);
            return;
        }

        boolean isDeviceConnected = getConnectStatus(device.getDeviceMac());
        Logger.i("连接状态 " + isDeviceConnected);
        if (isDeviceConnected) {
            isConnecting = false;
            return;
        }

        if (bleStateInterface != null) {
            // Connecting is posted to the main thread. Writable and Connected are reported on
            // whatever thread their callbacks run on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bleStateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnecting, device);
                }
            });
        }
        // Set only after every early return, so a rejected request never leaves the flag set.
        isConnecting = true;


        currentDevice = device;
        // The cached copy is what onConnectStatusChanged puts back into currentDevice on
        // STATUS_CONNECTED, even if a disconnect has cleared currentDevice in between.
        currentCacheDevice = device;
        if (OTAManager.getInstance().isOTA()) {
            OTAManager.getInstance().getOtaDelegate().bindDevice(currentDevice);
        }
        Logger.i("TorreDelegate  bindDevice Device = " + currentDevice.toString());
        TorreDelegate.getInstance().bindDevice(currentDevice);
        Logger.i("连接时长 " + "开始连接 内部API mBleClient.connect" + DateUtil.formatDatetimeZ(new Date()));
        // Unregistering and then registering keeps one registration of this listener for the MAC
        // across repeated attempts.
        mBleClient.unregisterConnectStatusListener(device.getDeviceMac(), this);
        mBleClient.registerConnectStatusListener(device.getDeviceMac(), this);
        // connectOptions allows up to 5 retries with 7000 ms timeouts. This object receives the
        // outcome in onResponse.
        mBleClient.connect(device.getDeviceMac(), connectOptions, this);

    }

    /**
     * A single thread parses notifications one at a time in arrival order, off the library's
     * callback thread.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public void target2Write(final UUID service, final UUID character) {
        if (currentDevice == null) {
            return;
        }
        Logger.i("发现可写特征值 curentDevice " + (currentDevice == null ? " is null " : currentDevice.getDeviceMac()));
        if (currentDevice == null) {
            return;
        }
        this.service = service;
        this.character = character;
        isConnecting = false;
        bleSendManager = new BleSendManager.Builder()
                .setDevice(currentDevice)
                .setService(service)
                .setCharacter(character)
                .setBleClient(mBleClient)
                .setUserModel(userModel)
                .setDeviceType(bleOptions.getDeviceType())
                .build();
        bleSendManager.setSendListener(sendResultCallBack);
        if (bleStateInterface != null) {
            bleStateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateWritable, currentDevice);
        }
    }

    @Override
    public void targetResponse(final UUID service, final UUID character) {
        if (currentDevice == null) {
            return;
        }
        isConnecting = false;
        mBleClient.notify(currentDevice.getDeviceMac(), service, character, new BleNotifyResponse() {
            @Override
            public void onNotify(final UUID service, final UUID character, final byte[] value) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the task because a disconnect can clear
                        // currentDevice between the notification and its run.
                        final PPDeviceModel device = currentDevice;
                        if (device == null) {
                            return;
                        }
                        Logger.d("onNotify  mac = "+device.getDeviceMac() + " value = "+ ByteUtils.byteToString(value));

                        // The type found from the device name decides if this counts as a
                        // wifi-config scale.
                        int deviceType = DeviceManager.getDeviceType(device.getDeviceName());
                        // Example: a CC device after configWifiData("home", …) has a non-empty
                        // ssid, so its raw bytes go to analyticalConfigWifiData. After
                        // disConnectWifi clears ssid and serverDNS, the same device's data goes as
                        // hex to analyticalData.
                        if (isBmdj()) {
                            filterManager.analyticalBMDJData(value);
                        } else if ((PPDeviceType.Scale.isConfigWifiScale(deviceType) || device.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCC)
                                && (!TextUtils.isEmpty(ssid) || !TextUtils.isEmpty(serverDNS))) {
                            filterManager.analyticalConfigWifiData(value, device);
                        } else {
                            String hex = ByteUtils.byteToString(value);
                            filterManager.analyticalData(hex, device);
                        }
                    }
                });
            }

            @Override
            public void onResponse(int code) {
                Logger.i("reciveDataCode--------- " + code);
            }
        });
        if (isBmdj()) {
            bleSendManager = new BleSendManager.Builder()
                    .setDevice(currentDevice)
                    .setService(service)
                    .setCharacter(character)
                    .setBleClient(mBleClient)
                    .setDeviceType(bleOptions.getDeviceType())
                    .build();
            // Updated so the stored service and characteristic match the BMDJ sender built above.
            this.service = service;
            this.character = character;
            bleSendManager.setActDisconnect(false).sendMBDJData2Scale();
        }
    }

    @Override
    public void targetResponseOTA1(UUID service, UUID character) {
        if (currentDevice == null) {
            Logger.e("targetResponseOTA1 currentDevice is null");
            return;
        }
        OTAManager.getInstance().getOtaDelegate().onResponseOTA1(service, character);
    }

    @Override
    public void targetResponseOTA2(UUID service, UUID character) {
        if (currentDevice == null) {
            Logger.e("targetResponseOTA2 currentDevice is null");
            return;
        }
        OTAManager.getInstance().getOtaDelegate().onResponseOTA2(service, character);
    }

    @Override
    public void targetResponseOTAState(UUID service, UUID character) {
        if (currentDevice == null) {
            return;
        }
        OTAManager.getInstance().getOtaDelegate().targetResponseOTAState(service, character);
    }

    @Override
    public void onResponse(int code, BleGattProfile bleGattProfile) {
        Logger.e("liyp_ code = " + code);
        if (code == REQUEST_SUCCESS && currentDevice != null) {
            Logger.i("连接时长 " + "连接成功 UUID信息回调 onResponse " + DateUtil.formatDatetimeZ(new Date()));
            if (PPDeviceType.Scale.isBMDJScale(bleOptions.getDeviceType())) {
                ConnectHelper.monitirBMDJResponse(bleGattProfile, this);
            } else if (currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
                Logger.i("ConnectDeviceDelegate monitorTorreResponse");
                ConnectHelper.monitorTorreResponse(bleGattProfile, TorreDelegate.getInstance());
            } else {
                Logger.i("ConnectDeviceDelegate monitorTargetResponse");
                ConnectHelper.monitorTargetResponse(bleGattProfile, this);
            }
        }
        isConnecting = false;

    }

    public String getUtcModel(){
        return utc_model;
    }

    @Override
    public void disConnect() {
        if (currentDevice != null) {
            Logger.i("disconnect device start");
        } else {
            isConnecting = false;
            return;
        }
        if (currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
            TorreDelegate.getInstance().closeGatt();
        } else if (DeviceManager.DeviceList.DeviceListBleConfigWifi.contains(currentDevice.getDeviceName()) ||
                PPDeviceType.Scale.isConfigWifiScale(bleOptions.getDeviceType()) ||
                currentDevice.getDeviceName().equals("Kitchen Scale") || currentDevice.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCC) {
            disConnectWifi();
        } else if (currentDevice != null) {
            disConnectForced();
        }

    }

    @Override
    public void disConnectForced() {
        if (currentDevice != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentDevice == null) {
                        return;
                    }
                    if (mBleClient == null) {
                        return;
                    }
                    mBleClient.disconnect(currentDevice.getDeviceMac());
                }
            }, 100);

        } else {
            isConnecting = false;
        }
    }

    /**
     * Clears ssid and serverDNS before anything else, so later notifications go to the standard
     * parser even when there is no device. It then sends disWifi with setActDisconnect(true).
     */
    public void disConnectWifi() {
        ssid = "";
        serverDNS = "";
        if (currentDevice != null) {
            Logger.i("disconnect wifi device start");
        } else {
            return;
        }
        if (bleSendManager != null) {
            bleSendManager.setActDisconnect(true).disWifi();
        }
    }

    /**
     * 删除秤端存储的历史数据
     */
    @Override
    public void deleteHistoryData() {
        if (currentDevice == null || bleSendManager == null) {
            return;
        }
        bleSendManager.setActDisconnect(false).sendDeleteHistoryData();
    }

    /**
     * 退出BMDJ模式
     */
    public void exitBMDJModel() {
        if (currentDevice == null || bleSendManager == null) {
            return;
        }
        bleSendManager.setActDisconnect(true).sendExitMBDJData2Scale();
    }

    /**
     * 获取秤端存储数据
     */
    public void getHistoryData() {
        if (currentDevice == null || bleSendManager == null) {
            return;
        }
        bleSendManager.setActDisconnect(false).setSendListener(sendResultCallBack).sendGetHistoryData();

    }

    /**
     * 仅仅切换单位，不干涉秤端存储的数据模式
     */
    public void sendSwitchUnitData(PPUnitType unit) {
        userUnit = unit;
        if (currentDevice != null) {
            if (currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
                TorreDelegate.getInstance().syncUnit(userUnit);
            }else if(currentDevice.getDeviceName().equals("Health Scale5")){
                //WSpro需要在modelNumberRead()方法里调用切换单位函数
            }else if (bleSendManager != null) {
                bleSendManager.setActDisconnect(false).sendSwitchUnitData(unit);
            } else if (sendResultCallBack != null) {
                sendResultCallBack.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        } else {
            if (sendResultCallBack != null) {
                sendResultCallBack.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        }
    }

    /**
     * 同步单位和存储数据以及切换单位
     */
    public void sendSwitchUnitAndHistoryData(PPUnitType unit) {

        if (currentDevice != null && bleSendManager != null) {
            bleSendManager.setActDisconnect(false).sendSwitchUnitAndHistoryData(unit);
        } else {
            if (sendResultCallBack != null) {
                sendResultCallBack.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        }
    }

    /**
     * 同步时间
     */
    public void sendSyncTimeDataAdoreScale() {
        if (currentDevice != null) {
            PPScaleDefine.PPDeviceProtocolType deviceProtocolType = currentDevice.deviceProtocolType;
            if (deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
                TorreDelegate.getInstance().syncTime(System.currentTimeMillis());
            } else if (bleSendManager == null) {
                if (sendResultCallBack != null && !currentDevice.getDeviceName().equals("Health Scale5")) {
                    sendResultCallBack.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
                }
            } else if (deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3
                    && currentDevice.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA) {
                bleSendManager.setActDisconnect(false).sendSyncTime();
            } else if (!currentDevice.getDeviceName().equals("Health Scale5")) {
                bleSendManager.setActDisconnect(false).sendSyncTimeDataAdoreScale();
            }
        } else {
            if (sendResultCallBack != null) {
                sendResultCallBack.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        }
    }

    /**
     * Used by modelNumberRead for "UTC-0" models. It needs a sender as well as a current device.
     */
    public void sendSyncTimeUTC() {
        if (currentDevice == null || bleSendManager == null) {
            return;
        }
        bleSendManager.setActDisconnect(false).sendSyncTimeUTC();
    }

    /**
     * Kept here so target2Write can attach it to each new sender.
     */
    private PPBleSendResultCallBack sendResultCallBack;
    /**
     * Kilograms until sendSwitchUnitData changes it.
     */
    PPUnitType userUnit = PPUnitType.Unit_KG;//切单位用得到

    /**
     * 给电子秤端发送数据
     */
    public void sendData2ElectronicScale(PPUnitType unit) {

        if (currentDevice != null) {
            if (currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
                TorreDelegate.getInstance().syncTime(System.currentTimeMillis());
            } else if (bleSendManager != null) {
                bleSendManager.setActDisconnect(false).sendData2ElectronicScale(unit);
            } else if (sendResultCallBack != null) {
                sendResultCallBack.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        } else {
            if (sendResultCallBack != null) {
                sendResultCallBack.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        }
    }


    /**
     * Applies the callback to the stored field, the current sender if one exists, and
     * TorreDelegate, so senders built later receive it too.
     */
    public void setBleSendResultCallBack(PPBleSendResultCallBack sendResultCallBack) {
        this.sendResultCallBack = sendResultCallBack;
        if (bleSendManager != null)
            bleSendManager.setSendListener(sendResultCallBack);
        TorreDelegate.getInstance().setSendListener(sendResultCallBack);
    }

    /**
     * Also forwarded to TorreDelegate, which reports Torre devices' state itself.
     */
    public void setBleStateInterface(PPBleStateInterface stateInterface) {
        this.bleStateInterface = stateInterface;
        TorreDelegate.getInstance().setBleStateInterface(stateInterface);
    }

    @Override
    public void onConnectStatusChanged(String mac, int status) {
        if (status == STATUS_CONNECTED) {
            Logger.i("连接时长 " + "连接成功 内部API onConnectStatusChanged " + DateUtil.formatDatetimeZ(new Date()));
            // currentCacheDevice is never cleared in this class, so the last attempted device
            // comes back here on any later STATUS_CONNECTED.
            currentDevice = currentCacheDevice;
            if (currentDevice == null) {
                return;
            }
            if (onConnectListener != null) {
                onConnectListener.stopScan();
            }
            if (mBleClient != null) {
                mBleClient.stopSearch();
            }
            isConnecting = false;
            if (bleStateInterface != null) {
                Logger.i("connect device success deviceMac = " + currentDevice.getDeviceMac());
                bleStateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnected, currentDevice);
            }

        } else if (status == STATUS_DISCONNECTED) {
            Logger.i("连接时长 " + "断开连接 内部API onConnectStatusChanged " + DateUtil.formatDatetimeZ(new Date()));
            if (bleStateInterface != null) {
                if (currentDevice != null) {
                    Logger.i("disconnect device end status = " + status + " deviceMac = " + currentDevice.getDeviceMac());
                    bleStateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateDisconnected, currentDevice);
                    currentDevice = null;
                }
                if (onConnectListener != null) {
                    onConnectListener.connectFail();
                }
            }
            currentDevice = null;

        } else {
            isConnecting = false;
            if (bleStateInterface != null) {
                Logger.i("disconnect device end status = " + status);
                if (currentDevice != null) {
                    bleStateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateDisconnected, currentDevice);
                    currentDevice = null;
                }

            }

        }
    }

    /**
     * True only when the device's function type is BMDJ and the options carry FEATURES_BMDJ. It
     * reads currentDevice and bleOptions without null checks, so callers must have checked both.
     */
    public boolean isBmdj() {
        return PPDeviceType.Scale.isBMDJScale(currentDevice.deviceFuncType) && bleOptions.getFeaturesFlag() == BleOptions.ScaleFeatures.FEATURES_BMDJ;
    }

    /**
     * Up to 5 retries for connecting and for service discovery, each with a 7000 ms timeout.
     */
    private final BleConnectOptions connectOptions = new BleConnectOptions.Builder()
            .setConnectRetry(5)
            .setConnectTimeout(7000)
            .setServiceDiscoverRetry(5)
            .setServiceDiscoverTimeout(7000)
            .build();

    /**
     * Same check as getConnectStatus, but for the current device and without changing
     * isConnecting. It returns false when no client or device is set.
     */
    public boolean getConnectState(){
        try {
            if (mBleClient != null && currentDevice != null) {
                boolean deviceState = mBleClient.getConnectStatus(currentDevice.getDeviceMac()) == STATUS_DEVICE_CONNECTED;
                Logger.i(" address =  " + currentDevice.getDeviceMac() + " connect state = " + deviceState);
                return deviceState;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setOnConnectListener(ConnectDeviceInterface.OnConnectListener onConnectListener) {
        this.onConnectListener = onConnectListener;
    }

    @Override
    public void stopRetryConfig() {
        if (onConnectListener != null) {
            onConnectListener.onStopRetryWifiConfig();
        }
    }

}
