/*
 * Robolectric tests that drive ConnectDeviceDelegate against a PpScaleStandIn over shadow
 * Bluetooth. Each test builds its delegate with delegate(), which appends state names, send
 * results and connect-listener callbacks to one events list in the order they arrive; most
 * assertions compare that list. run() moves the main looper forward, opcodes() reads byte 0 of
 * each frame the scale received on a characteristic, and logs() and awaitLog() check the parser's
 * log lines. Options, client and listeners are bound before any connectDevice call.
 */
package com.norveto.ppscale.business.ble.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothClient;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.send.BleSendDelegate;
import com.norveto.ppscale.business.ble.send.BleSendManager;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.torre.TorreDelegate;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.PpScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceDelegateTest {

    /**
     * The only MAC the scale from setUp answers on. The other MACs in these tests reach no scale
     * or are rejected.
     */
    private static final String MAC = "C8:47:8C:00:00:01";
    /**
     * Kept in arrival order across the whole test. Several tests clear it before the part they
     * check.
     */
    private final List<String> events = new ArrayList<>();
    private BleOptions options;
    private PpScaleStandIn scale;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A new scale for each test, with model "M-1" and serial "SN0001".
        // readsBatteryModelAndSerialAfterDiscovery reads both back.
        scale = new PpScaleStandIn(MAC, "M-1", "SN0001", "V1");
    }

    @Test
    public void connectsReportsStatesAndRoutesNotifications() throws Exception {
        ConnectDeviceDelegate d = delegate();
        // While the delegate is not bound, connectDevice(type) stores the type in options. After
        // setBindDevice(true), the call at 425 leaves it unchanged.
        d.connectDevice(PPDeviceType.Scale.PPDeviceTypeBleConfigWifi);
        assertEquals(PPDeviceType.Scale.PPDeviceTypeBleConfigWifi, options.getDeviceType());
        d.setBindDevice(true);
        d.connectDevice(PPDeviceType.Scale.PPDeviceTypeBle);
        assertEquals(PPDeviceType.Scale.PPDeviceTypeBleConfigWifi, options.getDeviceType());
        // Puts the type back to Ble before the real connection.
        options.setDeviceType(PPDeviceType.Scale.PPDeviceTypeBle);

        connect(d, MAC, "Body Scale");
        assertEquals(Arrays.asList("Connecting", "stopScan", "Connected", "Writable"), events);
        assertTrue(d.getConnectState());
        assertTrue(scale.notifyWeight(72.45, 500, true));
        // The notification's bytes reach analyticalData as hex, tagged with the MAC.
        awaitLog("analyticalData 011c4d01f4 mac = " + MAC);
        // Each of the three OTA log lines must appear exactly once after the connection.
        assertEquals(Arrays.asList(1L, 1L, 1L), Arrays.asList(logs("OTADelegate onResponseOTA1"),
                logs("OTADelegate onResponseOTA2"), logs("OTADelegate targetResponseOTAState")));
    }

    @Test
    public void refusedRequestsChangeNothing() {
        ConnectDeviceDelegate d = delegate();
        // Four requests that must be refused: a null device, an empty name, a "Broadcast Scale"
        // name and a MAC with a non-hex digit. None may report a state or open a link.
        d.connectDevice(null, null);
        d.connectDevice(new PPDeviceModel(MAC, ""), null);
        d.connectDevice(new PPDeviceModel(MAC, "Broadcast Scale"), null);
        d.connectDevice(new PPDeviceModel("C8:47:8C:00:00:0Z", "Body Scale"), null);
        run(0);
        assertTrue(events.isEmpty());
        assertFalse(scale.isConnected());

        PPDeviceModel device = new PPDeviceModel(MAC, "Body Scale");
        d.connectDevice(device, null);
        d.connectDevice(device, null); // still connecting
        run(0);
        assertEquals(Arrays.asList("Connecting", "stopScan", "Connected", "Writable"), events);
        d.connectDevice(device, null); // already connected
        run(0);
        assertEquals(4, events.size());
        // The repeated requests opened no second GATT for the same remote device.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().size());
    }

    @Test
    public void connectGivesUpAfterItsRetriesReportsDisconnectedThenTakesANewRequest() {
        ConnectDeviceDelegate d = delegate();
        String nobody = "C8:47:8C:00:00:99";
        d.connectDevice(new PPDeviceModel(nobody, "Body Scale"), null);
        run(6 * 7000); // the first try and 5 retries of 7000 ms each
        // Once the retries are used up, the delegate is no longer connecting. A command then
        // answers PP_DEVICE_NO_CONNECT after Disconnected and connectFail.
        assertFalse(d.isConnecting);
        d.sendSwitchUnitData(PPUnitType.Unit_LB);
        assertEquals(Arrays.asList("Connecting", "Disconnected", "connectFail", "PP_DEVICE_NO_CONNECT"), events);
        events.clear();
        // A later request still connects, so the failed attempt did not leave the delegate
        // blocked.
        connect(d, MAC, "Body Scale");
        assertTrue(events.contains("Writable"));
    }

    @Test
    public void readsBatteryModelAndSerialAfterDiscovery() {
        // The scale reports battery 80 and illumination 25. Only the solar device's connection
        // logs the illumination.
        scale.setBattery(80, 25);
        PPDeviceModel solar = new PPDeviceModel(MAC, "Health Scale5");
        solar.setDevicePowerType(PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeSolar);
        ConnectDeviceDelegate d = delegate();
        d.connectDevice(solar, null);
        run(50);
        // The model read after discovery is kept as the UTC model. The serial is written into the
        // device object that was passed in.
        assertEquals("M-1", d.getUtcModel());
        assertEquals("SN0001", solar.getSerialNumber());
        assertEquals(1, logs("onIlluminationChange 25"));
        assertEquals(1, logs("setModelNumber M-1"));
        // Health Scale5 with another model than UTC-0: local time sync, then the unit 50 ms later
        assertEquals(Arrays.asList(BleSendManager.SYNC_TIME, BleSendManager.SWITCH_UNIT), opcodes(PpScaleStandIn.WRITE));

        // A second scale whose model is "UTC-0" gets SYNC_TIME_UTC as its first frame. Its device
        // has no power type, so the illumination count stays at the 1 from the first delegate.
        String utcMac = "C8:47:8C:00:00:02";
        PpScaleStandIn utc = new PpScaleStandIn(utcMac, "UTC-0", "SN0002", "V1");
        PPDeviceModel plain = new PPDeviceModel(utcMac, "Health Scale5");
        ConnectDeviceDelegate d2 = delegate();
        d2.connectDevice(plain, null);
        run(50);
        assertEquals(BleSendManager.SYNC_TIME_UTC, utc.getWritten(PpScaleStandIn.WRITE).get(0)[0]);
        assertEquals(1, logs("onIlluminationChange")); // not solar: no illumination
    }

    @Test
    public void commandsReachTheScaleAsFrames() {
        ConnectDeviceDelegate d = delegate();
        PPDeviceModel device = connect(d, MAC, "Body Scale");
        // Fifteen command calls give fourteen frames, because sendModifyServerDNS with an empty
        // string writes nothing.
        d.sendSyncTimeDataAdoreScale();
        d.sendSwitchUnitData(PPUnitType.Unit_LB);
        d.sendSwitchUnitAndHistoryData(PPUnitType.Unit_LB);
        d.getHistoryData();
        d.deleteHistoryData();
        d.sendData2ElectronicScale(PPUnitType.Unit_KG);
        d.changeKitchenScaleUnit(PPUnitType.Unit_LB);
        d.toZeroKitchenScale();
        d.switchBuzzer(false);
        d.sendModifyServerDNS("");
        d.sendModifyServerDNS("dns.example");
        d.sendModifyServerIp("host.example");
        d.sendDeleteWifiConfig();
        d.sendInquityWifiConfig();
        d.sendResetDevice();
        // Clearing before run(0) leaves only what comes next. configWifiData's PP_DEVICE_ERROR is
        // recorded at once, then one PP_SEND_SUCCESS for each of the 14 writes as the looper runs.
        events.clear();
        d.configWifiData("home", "pw"); // not a CC device
        run(0);
        assertEquals(Arrays.asList(BleSendManager.SYNC_TIME, BleSendManager.SWITCH_UNIT, BleSendManager.SWITCH_UNIT_AND_HISTORY,
                BleSendManager.GET_HISTORY, BleSendManager.DELETE_HISTORY, BleSendManager.DATA_TO_ELECTRONIC_SCALE,
                BleSendDelegate.KITCHEN_UNIT, BleSendDelegate.KITCHEN_ZERO, BleSendDelegate.BUZZER, BleSendDelegate.SERVER_DNS,
                BleSendDelegate.SERVER_IP, BleSendDelegate.WIFI_DELETE_CONFIG, BleSendDelegate.WIFI_INQUIRE_CONFIG,
                BleSendDelegate.RESET), opcodes(PpScaleStandIn.WRITE));
        // Frame 1 is SWITCH_UNIT, and its byte 1 carries the unit's ordinal.
        byte[] unit = scale.getWritten(PpScaleStandIn.WRITE).get(1);
        assertEquals(PPUnitType.Unit_LB.ordinal(), unit[1]);
        assertEquals("PP_DEVICE_ERROR", events.get(0));
        assertEquals(15, events.size()); // the error, then one PP_SEND_SUCCESS per frame
        // Changing the connected device object's protocol and type is enough to switch the
        // time-sync frame. The V3 frame lands at index 14, after the 14 earlier ones.
        device.deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3;
        device.deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCA;
        d.sendSyncTimeDataAdoreScale(); // a V3 CA scale has its own time sync
        run(0);
        assertEquals(BleSendManager.SYNC_TIME_V3, scale.getWritten(PpScaleStandIn.WRITE).get(14)[0]);

        // A delegate that has no device. subList(16) skips the 15 events above plus the V3 sync's
        // success.
        ConnectDeviceDelegate none = delegate();
        none.sendSwitchUnitData(PPUnitType.Unit_KG);
        none.sendSwitchUnitAndHistoryData(PPUnitType.Unit_KG);
        none.sendSyncTimeDataAdoreScale();
        none.sendData2ElectronicScale(PPUnitType.Unit_KG);
        none.configWifiData("home", "pw");
        assertEquals(Arrays.asList("PP_DEVICE_NO_CONNECT", "PP_DEVICE_NO_CONNECT", "PP_DEVICE_NO_CONNECT",
                "PP_DEVICE_NO_CONNECT"), events.subList(16, events.size())); // no device: configWifiData says nothing
    }

    @Test
    public void commandsBeforeTheWriteCharacteristicIsFoundAnswerNoConnect() {
        ConnectDeviceDelegate d = delegate();
        // The request is recorded, but nothing runs until the looper does.
        d.connectDevice(new PPDeviceModel(MAC, "Body Scale"), null); // discovery waits for the looper
        d.sendSwitchUnitData(PPUnitType.Unit_LB);
        d.sendSwitchUnitAndHistoryData(PPUnitType.Unit_LB);
        d.sendSyncTimeDataAdoreScale();
        d.sendData2ElectronicScale(PPUnitType.Unit_KG);
        d.getHistoryData();
        d.deleteHistoryData();
        run(0);
        // Four commands answer NO_CONNECT straight away, before Connecting is even reported.
        // getHistoryData and deleteHistoryData report nothing, and no frame is written.
        assertEquals(Arrays.asList("PP_DEVICE_NO_CONNECT", "PP_DEVICE_NO_CONNECT", "PP_DEVICE_NO_CONNECT", "PP_DEVICE_NO_CONNECT",
                "Connecting", "stopScan", "Connected", "Writable"), events);
        assertTrue(scale.getWritten(PpScaleStandIn.WRITE).isEmpty());
    }

    @Test
    public void wifiConfigAndServerDnsRerouteNotificationsUntilDisconnect() throws Exception {
        ConnectDeviceDelegate d = delegate();
        // For a "Wifi Scale", notifications go to analyticalData until a server DNS change is
        // sent. After that they go to analyticalConfigWifiData.
        connect(d, MAC, "Wifi Scale"); // a wifi-config scale by name
        scale.notifyWeight(0.01, 1, false);
        awaitLog("analyticalData 0000010001 mac = " + MAC);
        d.sendModifyServerDNS("dns.example");
        scale.notifyWeight(0.02, 1, false);
        awaitLog("analyticalConfigWifiData 0000020001 mac = " + MAC);
        d.disConnect(); // disWifi clears DNS and ssid, then the link closes
        run(0);
        // Disconnecting this device writes WIFI_DISCONNECT after the DNS frame, then closes the
        // link.
        assertEquals(Arrays.asList(BleSendDelegate.SERVER_DNS, BleSendManager.WIFI_DISCONNECT), opcodes(PpScaleStandIn.WRITE));
        assertTrue(events.contains("Disconnected"));
        assertFalse(scale.isConnected());

        // A CC-type "Body Scale" starts in plain mode. configWifiData with an empty ssid writes
        // nothing, so frame 2 on this scale's write list is the one for "home".
        connect(d, MAC, "Body Scale", PPScaleDefine.PPDeviceType.PPDeviceTypeCC);
        scale.notifyWeight(0.03, 1, false);
        awaitLog("analyticalData 0000030001 mac = " + MAC);
        d.configWifiData("", "pw");
        d.configWifiData("home", "pw");
        run(0);
        // The frame is a leading byte, the ssid, a zero byte, then the password.
        assertEquals("\fhome\0pw", new String(scale.getWritten(PpScaleStandIn.WRITE).get(2), "UTF-8"));
        scale.notifyWeight(0.04, 1, false);
        awaitLog("analyticalConfigWifiData 0000040001 mac = " + MAC);
    }

    @Test
    public void bmdjModeEntersOnConnectAndExitsWithADisconnect() throws Exception {
        ConnectDeviceDelegate d = delegate();
        // BMDJ mode needs the options type, the options feature flag and the device's function
        // type all set.
        options.setDeviceType(PPDeviceType.Scale.PPDeviceTypeBMDJ);
        options.setFeaturesFlag(BleOptions.ScaleFeatures.FEATURES_BMDJ);
        PPDeviceModel device = new PPDeviceModel(MAC, "Body Scale");
        device.deviceFuncType = PPDeviceType.Scale.PPDeviceTypeBMDJ;
        d.connectDevice(device, null);
        run(0);
        assertTrue(d.isBmdj());
        // The enter and exit frames go to the NOTIFY characteristic, not WRITE.
        assertEquals(Arrays.asList(BleSendManager.BMDJ_ENTER), opcodes(PpScaleStandIn.NOTIFY));
        scale.notifyWeight(2, 3, true);
        // In BMDJ mode, notifications go to analyticalBMDJData.
        awaitLog("analyticalBMDJData 0100c80003");
        // Exiting writes BMDJ_EXIT and ends the link, which reports Disconnected and connectFail.
        d.exitBMDJModel();
        run(0);
        assertEquals(Arrays.asList(BleSendManager.BMDJ_ENTER, BleSendManager.BMDJ_EXIT), opcodes(PpScaleStandIn.NOTIFY));
        // the BMDJ sender gets no result listener and no Writable is reported
        assertEquals(Arrays.asList("Connecting", "stopScan", "Connected", "Disconnected", "connectFail"), events);
    }

    @Test
    public void disconnectPathsEndInDisconnected() {
        ConnectDeviceDelegate d = delegate();
        connect(d, MAC, "Body Scale");
        // stopRetryConfig only triggers onStopRetryWifiConfig. subList(4, 7) skips the four
        // connect events.
        d.stopRetryConfig();
        d.disConnect();
        run(0);
        assertTrue(d.getConnectState()); // the plain path waits 100 ms
        run(100);
        assertFalse(d.getConnectState());
        assertEquals(Arrays.asList("onStopRetryWifiConfig", "Disconnected", "connectFail"), events.subList(4, 7));

        events.clear();
        // A "Kitchen Scale" disconnect writes WIFI_DISCONNECT before closing. It is frame 0 of
        // this scale's write list.
        connect(d, MAC, "Kitchen Scale");
        d.disConnect();
        run(0);
        assertEquals(BleSendManager.WIFI_DISCONNECT, scale.getWritten(PpScaleStandIn.WRITE).get(0)[0]);
        assertTrue(events.contains("Disconnected"));

        events.clear();
        PPDeviceModel torre = new PPDeviceModel(MAC, "Body Scale");
        torre.deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre;
        d.connectDevice(torre, null);
        run(0);
        d.sendSwitchUnitData(PPUnitType.Unit_LB);
        d.sendResetDevice();
        d.sendDeleteWifiConfig(); // skipped for Torre
        run(0);
        // The write list still holds the Kitchen link's frame at index 0, so the Torre link added
        // only SYNC_UNIT and RESET, each with one PP_SEND_SUCCESS.
        List<byte[]> w = scale.getWritten(PpScaleStandIn.WRITE);
        assertEquals(TorreDelegate.SYNC_UNIT, w.get(1)[0]);
        assertEquals(TorreDelegate.RESET, w.get(2)[0]);
        assertEquals(3, w.size());
        d.disConnect();
        run(0);
        assertEquals(Arrays.asList("Connecting", "stopScan", "Connected", "Writable", "PP_SEND_SUCCESS", "PP_SEND_SUCCESS",
                "Disconnected", "connectFail"), events);

        events.clear();
        connect(d, MAC, "Wifi Scale");
        // A forced disconnect reaches Disconnected at events index 4 within 100 ms.
        d.disConnectForced();
        run(100);
        assertEquals("Disconnected", events.get(4));
        d.disConnect(); // no device: nothing
        d.disConnectForced();
        run(100);
        // The size stays 6, so the calls made without a device added no event.
        assertEquals(6, events.size());
    }

    private ConnectDeviceDelegate delegate() {
        ConnectDeviceDelegate d = new ConnectDeviceDelegate();
        // Each call replaces the options field, so tests configure the options of the delegate
        // they just built.
        options = new BleOptions();
        d.bindOptions(options);
        d.bindBleClient(new BluetoothClient(RuntimeEnvironment.getApplication()));
        // Strips the "PPBleWorkState" prefix, so PPBleWorkStateWritable is recorded as "Writable".
        d.setBleStateInterface((state, device) -> events.add(state.name().substring("PPBleWorkState".length())));
        d.setBleSendResultCallBack(result -> events.add(result.name()));
        d.setOnConnectListener(new ConnectDeviceInterface.OnConnectListener() {
            @Override
            public void stopScan() {
                events.add("stopScan");
            }

            @Override
            public void connectFail() {
                events.add("connectFail");
            }

            @Override
            public void onStopRetryWifiConfig() {
                events.add("onStopRetryWifiConfig");
            }
        });
        return d;
    }

    private PPDeviceModel connect(ConnectDeviceDelegate d, String mac, String name, PPScaleDefine.PPDeviceType... type) {
        PPDeviceModel device = new PPDeviceModel(mac, name);
        // With no type argument, deviceType stays null.
        device.deviceType = type.length > 0 ? type[0] : null;
        d.connectDevice(device, null);
        run(0);
        return device;
    }

    private static void run(long ms) {
        // idle() runs the tasks already due. idleFor then moves the clock forward ms and runs
        // whatever comes due, so run(0) only drains the queue.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<Integer> opcodes(UUID character) {
        List<Integer> out = new ArrayList<>();
        for (byte[] frame : scale.getWritten(character)) {
            // The byte is sign-extended to int, and the result is compared with the opcode
            // constants.
            out.add((int) frame[0]);
        }
        return out;
    }

    private static long logs(String prefix) {
        // Counts lines under the tag Logger uses whose message starts with prefix.
        return ShadowLog.getLogsForTag("PPScale").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /** Notifications reach the delegate on the main looper and are parsed on its own thread. */
    private static void awaitLog(String line) throws InterruptedException {
        run(0);
        // Polls every 20 ms for up to 10 s, then requires exactly one matching line, so a
        // duplicate fails just as a missing one does.
        long end = System.currentTimeMillis() + 10_000;
        while (logs(line) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, logs(line));
    }
}
