/*
 * Stands in for the library's handler of Torre-protocol scales; that protocol is not in this tree.
 * On the link ConnectDeviceDelegate opens it takes ConnectHelper's write and notify pair, reports
 * Writable itself, hands each notification as hex to ProtocalFilterManager.analyticalData, writes
 * its commands as short frames (opcode, then payload: unit = PPUnitType ordinal, time = 4-byte
 * big-endian local seconds) and closes the link on closeGatt.
 */
package com.norveto.ppscale.business.torre;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.protocall.ProtocalFilterManager;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleSendState;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.TimeZone;
import java.util.UUID;

/**
 * One shared instance whose fields hold the current link. targetResponse reads client,
 * filterManager and device without checking them, so bindBleClient and bindDevice have to run
 * before it. send checks its own fields and drops a command that comes too early.
 */
public class TorreDelegate {

    /**
     * Each of these opcodes becomes byte 0 of a frame. The tests read them back from frame[0], for
     * example w.get(1)[0] == SYNC_UNIT.
     */
    public static final int SYNC_UNIT = 0x20;
    public static final int SYNC_TIME = 0x21;
    public static final int RESET = 0x22;

    /**
     * Built once at class load and reused for every link. Fields from a previous device stay set
     * until the next bind call replaces them.
     */
    private static final TorreDelegate INSTANCE = new TorreDelegate();
    private BluetoothClient client;
    private ProtocalFilterManager filterManager;
    private PPDeviceModel device;
    /**
     * Set together with writeCharacter by target2Write, and used for every write.
     */
    private UUID service;
    /**
     * Null means no write path is known yet. bindDevice resets it, and send refuses to write while
     * it is null.
     */
    private UUID writeCharacter;
    private PPBleSendResultCallBack sendListener;
    private PPBleStateInterface stateInterface;

    public static TorreDelegate getInstance() {
        return INSTANCE;
    }

    /** The user's profile; none of this stand-in's frames carries it. */
    public void setUserModel(PPUserModel userModel) {
    }

    /**
     * Replacing the listener only affects later sends, because send copies it into a local when it
     * writes.
     */
    public void setSendListener(PPBleSendResultCallBack sendListener) {
        this.sendListener = sendListener;
    }

    public void setBleStateInterface(PPBleStateInterface stateInterface) {
        this.stateInterface = stateInterface;
    }

    public void bindBleClient(BluetoothClient client, ProtocalFilterManager filterManager) {
        this.client = client;
        this.filterManager = filterManager;
    }

    /**
     * Clearing writeCharacter keeps commands for the new device from going out through the
     * previous link's characteristic before target2Write runs again.
     */
    public void bindDevice(PPDeviceModel device) {
        this.device = device;
        writeCharacter = null;
    }

    /**
     * Reports Writable with the device bound at that moment. If no state interface is set, the
     * pair is still stored and commands can go out.
     */
    public void target2Write(UUID service, UUID character) {
        this.service = service;
        this.writeCharacter = character;
        if (stateInterface != null) {
            stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateWritable, device);
        }
    }

    public void targetResponse(UUID service, UUID character) {
        // Copying the device into a local keeps every notification from this subscription tagged
        // with the device it was opened for, even if bindDevice changes the field later.
        final PPDeviceModel d = device;
        client.notify(d.getDeviceMac(), service, character, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // Each notification reaches the parser as the hex text of its bytes, with nothing
                // decoded here.
                filterManager.analyticalData(ByteUtils.byteToString(value), d);
            }

            @Override
            public void onResponse(int code) {
                // The subscribe result code is only logged. A failed subscribe changes no state
                // and reports nothing.
                Logger.i("TorreDelegate notify onResponse code = " + code);
            }
        });
    }

    public void syncUnit(PPUnitType unit) {
        // Builds a two-byte frame: the opcode, then the unit's enum ordinal cast to a byte.
        send(SYNC_UNIT, (byte) unit.ordinal());
    }

    public void syncTime(long millis) {
        // Adds the default zone's offset at that instant, which includes daylight saving, then
        // truncates to seconds. For example, millis 1000000000000 with a +3600000 ms offset gives
        // s = 1000003600 = 0x3B9AD810, so the frame is 21 3B 9A D8 10.
        long s = (millis + TimeZone.getDefault().getOffset(millis)) / 1000;
        // The four shifts and casts keep only the low 32 bits, big-endian.
        send(SYNC_TIME, (byte) (s >> 24), (byte) (s >> 16), (byte) (s >> 8), (byte) s);
    }

    public void resetDevice() {
        // Builds a one-byte frame holding just the opcode.
        send(RESET);
    }

    public void closeGatt() {
        // Disconnects by MAC but keeps device and writeCharacter set.
        if (client != null && device != null) {
            client.disconnect(device.getDeviceMac());
        }
    }

    /** Nothing is written before the write characteristic is known. */
    private void send(int opcode, byte... payload) {
        // A dropped command is logged and never reaches the send listener.
        if (client == null || device == null || writeCharacter == null) {
            Logger.e("TorreDelegate: not writable, opcode " + opcode + " dropped");
            return;
        }
        // The frame is one byte longer than the payload. The opcode is cast to its low byte.
        byte[] frame = new byte[payload.length + 1];
        frame[0] = (byte) opcode;
        System.arraycopy(payload, 0, frame, 1, payload.length);
        final PPBleSendResultCallBack listener = sendListener;
        client.write(device.getDeviceMac(), service, writeCharacter, frame, code -> {
            if (listener != null) {
                // Any code other than REQUEST_SUCCESS is reported as PP_SEND_FAIL.
                listener.onResult(code == Constants.REQUEST_SUCCESS ? PPScaleSendState.PP_SEND_SUCCESS : PPScaleSendState.PP_SEND_FAIL);
            }
        });
    }
}
