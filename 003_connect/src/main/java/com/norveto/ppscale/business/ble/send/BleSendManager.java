/*
 * Stands in for the library's command sender; the library's byte encodings for its many scale
 * models are not in this tree. Each command becomes a short frame, one opcode byte then its
 * payload, written through BluetoothClient.write to the service and characteristic the sender was
 * built with. Times are 4-byte big-endian seconds since 1970 (local time unless UTC), units one
 * byte (PPUnitType ordinal), texts UTF-8. When the write is answered the send listener gets
 * PP_SEND_SUCCESS or PP_SEND_FAIL, and with actDisconnect set the link is then closed.
 */
package com.norveto.ppscale.business.ble.send;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleSendState;
import com.norveto.ppscale.vo.PPUserModel;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.UUID;

public class BleSendManager {

    public static final int SYNC_TIME = 0x01;
    public static final int SYNC_TIME_UTC = 0x02;
    public static final int SYNC_TIME_V3 = 0x03;
    public static final int SWITCH_UNIT = 0x04;
    public static final int SWITCH_UNIT_AND_HISTORY = 0x05;
    public static final int GET_HISTORY = 0x06;
    public static final int DELETE_HISTORY = 0x07;
    public static final int DATA_TO_ELECTRONIC_SCALE = 0x08;
    public static final int BMDJ_ENTER = 0x09;
    public static final int BMDJ_EXIT = 0x0a;
    public static final int WIFI_DISCONNECT = 0x0b;
    public static final int WIFI_CONFIG = 0x0c;

    private PPDeviceModel device;
    private final UUID service;
    private final UUID character;
    private final BluetoothClient client;
    private boolean actDisconnect;
    private PPBleSendResultCallBack sendListener;
    private final BleSendDelegate bleSendDelegate = new BleSendDelegate(this);

    private BleSendManager(Builder builder) {
        device = builder.device;
        service = builder.service;
        character = builder.character;
        client = builder.client;
        Logger.i("BleSendManager for type " + builder.deviceType + " on " + character);
    }

    /** Whether the link is closed once the next commands have been written. */
    public BleSendManager setActDisconnect(boolean actDisconnect) {
        this.actDisconnect = actDisconnect;
        return this;
    }

    public BleSendManager setSendListener(PPBleSendResultCallBack sendListener) {
        this.sendListener = sendListener;
        return this;
    }

    public void setDevice(PPDeviceModel device) {
        this.device = device;
    }

    /** Kitchen-scale and wifi-scale commands. */
    public BleSendDelegate getBleSendDelegate() {
        return bleSendDelegate;
    }

    public void sendSyncTimeDataAdoreScale() {
        send(SYNC_TIME, seconds(true));
    }

    public void sendSyncTimeUTC() {
        send(SYNC_TIME_UTC, seconds(false));
    }

    public void sendSyncTime() {
        send(SYNC_TIME_V3, seconds(true));
    }

    public void sendSwitchUnitData(PPUnitType unit) {
        send(SWITCH_UNIT, (byte) unit.ordinal());
    }

    public void sendSwitchUnitAndHistoryData(PPUnitType unit) {
        send(SWITCH_UNIT_AND_HISTORY, (byte) unit.ordinal());
    }

    public void sendGetHistoryData() {
        send(GET_HISTORY);
    }

    public void sendDeleteHistoryData() {
        send(DELETE_HISTORY);
    }

    public void sendData2ElectronicScale(PPUnitType unit) {
        byte[] t = seconds(true);
        send(DATA_TO_ELECTRONIC_SCALE, (byte) unit.ordinal(), t[0], t[1], t[2], t[3]);
    }

    public void sendMBDJData2Scale() {
        send(BMDJ_ENTER);
    }

    public void sendExitMBDJData2Scale() {
        send(BMDJ_EXIT);
    }

    public void disWifi() {
        send(WIFI_DISCONNECT);
    }

    /** The ssid, a 0 byte, then the app's config data. */
    public void configWifi(String ssid, String data) {
        byte[] s = utf8(ssid);
        byte[] d = utf8(data);
        byte[] payload = new byte[s.length + 1 + d.length];
        System.arraycopy(s, 0, payload, 0, s.length);
        System.arraycopy(d, 0, payload, s.length + 1, d.length);
        send(WIFI_CONFIG, payload);
    }

    void send(int opcode, byte... payload) {
        byte[] frame = new byte[payload.length + 1];
        frame[0] = (byte) opcode;
        System.arraycopy(payload, 0, frame, 1, payload.length);
        final boolean disconnect = actDisconnect;
        final PPBleSendResultCallBack listener = sendListener;
        final String mac = device.getDeviceMac();
        Logger.i("BleSendManager send " + ByteUtils.byteToString(frame) + " to " + mac);
        client.write(mac, service, character, frame, code -> {
            if (listener != null) {
                listener.onResult(code == Constants.REQUEST_SUCCESS ? PPScaleSendState.PP_SEND_SUCCESS : PPScaleSendState.PP_SEND_FAIL);
            }
            if (disconnect) {
                client.disconnect(mac);
            }
        });
    }

    static byte[] utf8(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /** Now as 4 big-endian bytes of seconds, shifted to the local zone when local. */
    static byte[] seconds(boolean local) {
        long now = System.currentTimeMillis();
        long s = (now + (local ? TimeZone.getDefault().getOffset(now) : 0)) / 1000;
        return new byte[]{(byte) (s >> 24), (byte) (s >> 16), (byte) (s >> 8), (byte) s};
    }

    public static class Builder {
        private PPDeviceModel device;
        private UUID service;
        private UUID character;
        private BluetoothClient client;
        private int deviceType;

        public Builder setDevice(PPDeviceModel device) {
            this.device = device;
            return this;
        }

        public Builder setService(UUID service) {
            this.service = service;
            return this;
        }

        public Builder setCharacter(UUID character) {
            this.character = character;
            return this;
        }

        public Builder setBleClient(BluetoothClient client) {
            this.client = client;
            return this;
        }

        /** The user's profile; none of this stand-in's frames carries it. */
        public Builder setUserModel(PPUserModel userModel) {
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public BleSendManager build() {
            return new BleSendManager(this);
        }
    }
}
