/*
 * A single Robolectric run showing the calls an app makes, in order, printing what happens at each
 * step. Setup covers the adapter, the scale, then options, client and listeners. A solar device is
 * then connected, the scale notifies a reading, four commands are sent and the delegate
 * disconnects. Finally the frames the scale received and the parser's log lines are printed. Every
 * step that queues work is followed by run(), because callbacks and writes only happen when the
 * main looper is advanced.
 */
package com.norveto.ppscale.business.ble.connect;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine;
import com.norveto.ppscale.vo.PPUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.PpScaleStandIn;

/**
 * The app's part: bind a client, options and listeners to the delegate, connect to the stand-in
 * scale, let it send a reading, send some commands, disconnect. Prints every callback, what the
 * delegate routed to the parser, and the frames the scale received.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceExample {

    @Test
    public void connectReadSendDisconnect() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String mac = "C8:47:8C:10:20:30";
        // The model "UTC-0" is what getUtcModel prints. Battery 87 and illumination 25 give the
        // solar device an illumination line.
        PpScaleStandIn scale = new PpScaleStandIn(mac, "UTC-0", "SN20261216", "V1.0.3");
        scale.setBattery(87, 25);

        ConnectDeviceDelegate delegate = new ConnectDeviceDelegate();
        delegate.bindOptions(new BleOptions());
        delegate.bindBleClient(new BluetoothClient(RuntimeEnvironment.getApplication()));
        delegate.setBleStateInterface((state, device) -> System.out.println("state: " + state + " " + device.getDeviceMac()));
        delegate.setBleSendResultCallBack(result -> System.out.println("send result: " + result));
        ConnectDeviceInterface.OnConnectListener listener = new ConnectDeviceInterface.OnConnectListener() {
            @Override
            public void stopScan() {
                System.out.println("listener: stopScan");
            }

            @Override
            public void connectFail() {
                System.out.println("listener: connectFail");
            }

            @Override
            public void onStopRetryWifiConfig() {
                System.out.println("listener: onStopRetryWifiConfig");
            }
        };
        delegate.setOnConnectListener(listener);
        delegate.setUserModel(new PPUserModel());
        // Unbound, so the type-only connectDevice call stores Ble in the options.
        delegate.setBindDevice(false);
        delegate.connectDevice(PPDeviceType.Scale.PPDeviceTypeBle);

        PPDeviceModel device = new PPDeviceModel(mac, "Health Scale5");
        device.setDevicePowerType(PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeSolar);
        delegate.connectDevice(device, listener);
        // 100 ms lets discovery and the model, serial and battery reads finish before the state is
        // printed.
        run(100);
        System.out.println("connected: " + delegate.getConnectState() + ", model " + delegate.getUtcModel()
                + ", serial " + device.getSerialNumber());

        System.out.println("scale notifies: " + scale.notifyWeight(72.45, 512, true));
        run(0);
        // the delegate hands the reading to the parser on its own thread: wait for it, at most 10 s
        long end = System.currentTimeMillis() + 10_000;
        // Parsing happens off the main looper, so this polls the log instead of calling run().
        while (ShadowLog.getLogsForTag("PPScale").stream().noneMatch(l -> l.msg.startsWith("analyticalData"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        delegate.getHistoryData();
        delegate.sendSwitchUnitAndHistoryData(PPUnitType.Unit_LB);
        delegate.sendData2ElectronicScale(PPUnitType.Unit_LB);
        delegate.switchBuzzer(true);
        run(0);
        // Lists every frame the scale received on the write characteristic, including any sent
        // during connection, as hex.
        for (byte[] frame : scale.getWritten(PpScaleStandIn.WRITE)) {
            System.out.println("scale received: " + ByteUtils.byteToString(frame));
        }

        delegate.disConnect();
        // The plain disconnect waits 100 ms before closing, so run(100) is needed before printing.
        run(100);
        System.out.println("connected: " + delegate.getConnectState() + ", scale linked: " + scale.isConnected());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PPScale")) {
            // Keeps only INFO lines starting with analytical, setM, setS or onIllumination, which
            // are the lines ProtocalFilterManager writes.
            if (item.type == Log.INFO && item.msg.matches("^(analytical|set[MS]|onIllumination).*")) {
                System.out.println("parser got: " + item.msg);
            }
        }
    }

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
