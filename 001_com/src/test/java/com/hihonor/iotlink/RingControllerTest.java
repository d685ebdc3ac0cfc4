/*
 * The ring plug-in as the IoT-link host drives it: kit init and client, bind, connect with the
 * user-id check, read/write/exec requests, reports, reconnect and disconnect, with their error
 * codes, against the ring stand-in.
 */
package com.hihonor.iotlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;

import com.hihonor.iotlink.iotdevice.JstyleDeviceKit;
import com.hihonor.iotlink.iotdevice.jstyle.ble.BindDeviceInfo;
import com.hihonor.iotlink.iotdevice.jstyle.ble.BleUtil;
import com.hihonor.iotlink.iotdevice.jstyle.ble.MyIotDeviceErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.RingStandIn;

/**
 * kit, client, ring, app, reports and states are not declared here, so they come from
 * RingTestBase. Each test brings its host up with startHost, and ring is the device the test
 * shapes through its public fields.
 */
@RunWith(RobolectricTestRunner.class)
public class RingControllerTest extends RingTestBase {

    @Test
    public void initRefusesMissingArgumentsAndSharesOneClient() {
        startHost(MAC);
        JstyleDeviceKit other = new JstyleDeviceKit();
        Call call = new Call();
        // A null context or a null callback leaves the kit uninitialized, and the callback passed
        // with the null context is never invoked. Only a full set of arguments succeeds.
        other.init(null, "x", call);
        other.init(app, "x", null);
        assertFalse(other.isInitialized());
        assertFalse(call.done());
        other.init(app, "x", call);
        assertTrue(other.isInitialized());
        assertTrue(call.success.contains("successInfo"));

        List<String> second = new ArrayList<>();
        // The same client object comes back for another id and another listener. After the bind,
        // the battery report reaches the listener given last while reports stays empty.
        assertSame(client, kit.getDeviceClient("another", new com.hihonor.iotlink.client.IotDeviceListener() {
            @Override
            public void onStateChanged(int isConnect, int deviceError) {
            }

            @Override
            public void onReport(String json) {
                second.add(json);
            }
        }));
        await(callBind("u1"), 10000);
        waitFor(() -> !second.isEmpty(), 5000);
        assertTrue(second.get(0).contains("batteryPower"));
        assertTrue(reports.isEmpty());
    }

    /**
     * A successful bind echoes the ring's address in the reply JSON and stores the user id on the
     * ring. It also sets isEncrypted, records state "0,0" and reports the battery value set on the
     * ring.
     */
    @Test
    public void bindWritesUserIdSetsPasswordAndReportsBattery() throws Exception {
        startHost(MAC);
        ring.battery = 63;
        Call call = bindRing("u1");
        assertEquals(MAC, new JSONObject(call.success).getString("mac"));
        assertEquals("u1", ring.userId);
        assertTrue(BindDeviceInfo.isEncrypted);
        assertTrue(states.contains("0,0"));
        assertTrue(count("\"value\":63") > 0);
    }

    @Test
    public void bindErrors() {
        startHost(null);
        // With no ring started, the bind ends with the search timeout. The 35000 ms wait leaves
        // room for the whole scan.
        assertEquals(MyIotDeviceErrorCode.DEVICE_SEARCH_TIME_OUT, await(callBind("u1"), 35000).code);
        ring = RingStandIn.start(MAC);
        // An empty address or an empty user id is refused without touching the ring, hence the
        // short 1000 ms wait.
        assertEquals(MyIotDeviceErrorCode.CONNECT_ADDRESS_OR_USERID_NULL, await(callBindTo("", "u1"), 1000).code);
        assertEquals(MyIotDeviceErrorCode.CONNECT_ADDRESS_OR_USERID_NULL, await(callBindTo(MAC, ""), 1000).code);
        // two refusals are retried (each retry notified), the third refusal ends the bind
        ring.bondRefusals = 3;
        assertEquals(MyIotDeviceErrorCode.DEVICE_PAIR_CANCEL, await(callBind("u1"), 10000).code);
        assertEquals(2, count("createBondNotify"));
        // A ring that only advertises in DFU mode makes the bind fail with DEVICE_IS_DFU_MODE
        // instead of bonding.
        ring.dfuOnly = true;
        assertEquals(MyIotDeviceErrorCode.DEVICE_IS_DFU_MODE, await(callBind("u1"), 10000).code);
        ring.stop();
        ring = null;
    }

    /**
     * Starts a bind with any address and user id and returns the pending Call without waiting for
     * it.
     */
    private Call callBindTo(String mac, String userId) {
        Call call = new Call();
        client.bind(linkParam(mac, userId), call);
        return call;
    }

    @Test
    public void aRingTargetedByNameIsFoundByScanning() {
        startHost(MAC);
        // The name is set before the scan starts. The test passes once the controller logs
        // sendMacAddress with the ring's address, meaning the name scan led to that address.
        BleUtil.getInstance().setDeviceName("Ring ");
        BleUtil.getInstance().scanLeConnectDevice(true, false);
        waitFor(() -> ShadowLog.getLogsForTag("JstyleDeviceController").stream()
                .anyMatch(l -> l.msg.equals("sendMacAddress: " + MAC)), 10000);
    }

    /**
     * Connecting checks the user id stored on the ring. A match succeeds and sets isEncrypted.
     * Another id fails with DEVICE_USERID_NOT_MATCH, and an empty one fails with
     * CONNECT_DEVICE_NO_PAIR.
     */
    @Test
    public void connectChecksTheRingsUserId() {
        startHost(MAC);
        ring.userId = "u1";
        Call ok = await(connect("u1"), 10000);
        assertNotEquals(null, ok.success);
        assertTrue(BindDeviceInfo.isEncrypted);
        // disconnect accepts a null callback.
        client.disconnect(null);

        ring.userId = "someone";
        assertEquals(MyIotDeviceErrorCode.DEVICE_USERID_NOT_MATCH, await(connect("u1"), 10000).code);
        // Waits until the failed link is down before the next attempt.
        waitFor(() -> !BindDeviceInfo.conted, 5000);

        ring.userId = "";
        assertEquals(MyIotDeviceErrorCode.CONNECT_DEVICE_NO_PAIR, await(connect("u1"), 10000).code);
        waitFor(() -> !BindDeviceInfo.conted, 5000);
        // After the no-pair failure, isNeedReConnect stays false, so no automatic reconnect is
        // scheduled.
        assertFalse(BindDeviceInfo.isNeedReConnect);
    }

    private Call connect(String userId) {
        Call call = new Call();
        client.connect(linkParam(MAC, userId), call);
        return call;
    }

    @Test
    public void requestsAreAnsweredFromTheRing() throws Exception {
        startHost(MAC);
        // before the link is up every item comes back with errcode 1
        assertEquals(1, item(request(read("smartRing", "batteryPower")), "batteryPower").getInt("errcode"));
        ring.battery = 71;
        ring.charging = true;
        bindRing("u1");

        JSONObject ringReply = request(read("smartRing", "batteryPower", "chargingStatus", "steps", "distance",
                "calorie", "hrMeasureMode", "spo2Test", "sportsLinkageStatus"));
        assertEquals("read_rsp", ringReply.getString("method"));
        assertEquals(71, item(ringReply, "batteryPower").getInt("value"));
        // charging = true on the ring is reported as value 1.
        assertEquals(1, item(ringReply, "chargingStatus").getInt("value"));
        assertTrue(item(ringReply, "steps").getInt("value") > 0);
        // No sport linkage has been started yet, so its status reads 0.
        assertEquals(0, item(ringReply, "sportsLinkageStatus").getInt("value"));
        JSONObject info = request(read("deviceInfo", "firmwareVersion", "mac", "sn", "devModel", "sdkVersion"));
        assertEquals(MAC, item(info, "mac").getString("value"));
        assertEquals("c47a10225e0a", item(info, "sn").getString("value"));
        assertTrue(item(info, "firmwareVersion").getString("value").length() > 0);

        // a written detection mode is what the ring reports back
        assertEquals("write_rsp", request(write("hrMeasureMode", 2)).getString("method"));
        assertEquals(0, request(write("spo2Test", 1)).getInt("errcode"));
        JSONObject modes = request(read("smartRing", "hrMeasureMode", "spo2Test"));
        assertEquals(2, item(modes, "hrMeasureMode").getInt("value"));
        assertEquals(1, item(modes, "spo2Test").getInt("value"));
        // Mode 7 is refused with item errcode 1, while mode 2 above was accepted and read back.
        assertEquals(1, item(request(write("hrMeasureMode", 7)), "hrMeasureMode").getInt("errcode"));

        // Indexes 6 to 11 are the exec arguments, with the two times passed as strings. The reply
        // carries three outData entries.
        JSONObject sleep = request(exec("smartRing", "getSleepSuggestInfo",
                "[{\"index\":6,\"value\":120},{\"index\":7,\"value\":200},{\"index\":8,\"value\":20},"
                        + "{\"index\":9,\"value\":2},{\"index\":10,\"value\":\"1700000000\"},{\"index\":11,\"value\":\"1700028000\"}]"));
        assertEquals(3, item(sleep, "getSleepSuggestInfo").getJSONArray("outData").length());

        // malformed requests
        assertEquals(1, request("{\"method\":\"read_req\"}").getInt("errcode"));
        // Text that is not JSON fails through the callback with JSON_FORMAT_ERROR. The JSON
        // request above, which lacks the data, instead returns errcode 1 in a normal reply.
        assertEquals(MyIotDeviceErrorCode.JSON_FORMAT_ERROR, await(requestAsync("not json"), 5000).code);
    }

    @Test
    public void twoBatteryReadsSentTogetherAreBothAnswered() throws Exception {
        startHost(MAC);
        bindRing("u1");
        ring.battery = 55;
        // Both reads are sent before either is awaited, and each must get its own reply with the
        // same value.
        Call first = requestAsync(read("smartRing", "batteryPower"));
        Call second = requestAsync(read("smartRing", "batteryPower"));
        assertEquals(55, item(new JSONObject(await(first, 5000).success), "batteryPower").getInt("value"));
        assertEquals(55, item(new JSONObject(await(second, 5000).success), "batteryPower").getInt("value"));
        assertEquals(1, count("batteryPower")); // only the check after connecting is a report
        assertEquals(55, item(request(read("smartRing", "batteryPower")), "batteryPower").getInt("value"));
    }

    @Test
    public void bindingASecondRingEndsTheFirstLink() throws Exception {
        startHost(MAC);
        bindRing("u1");
        // A second ring at another address. try/finally stops it even when an assertion fails.
        String otherMac = "C4:7A:10:22:5E:1C";
        RingStandIn other = RingStandIn.start(otherMac);
        try {
            Call call = new Call();
            client.bind(linkParam(otherMac, "u2"), call);
            assertEquals(otherMac, new JSONObject(await(call, 10000).success).getString("mac"));
            assertEquals("u2", other.userId);
            // The first ring keeps "u1": binding the second ring ends the first link without
            // clearing the first ring's user id.
            assertEquals("u1", ring.userId);
            // State "1,0" shows the first link being dropped.
            assertTrue(states.contains("1,0"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void disconnectDuringBindFailsItAndNoLinkFollows() {
        startHost(MAC);
        Call call = callBind("u1");
        BluetoothDevice device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(MAC);
        waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty(), 10000); // the GATT connect is under way
        client.disconnect(null);
        // The bind's failure is asserted with no wait, so it must already have been delivered when
        // disconnect returns.
        assertEquals(MyIotDeviceErrorCode.DEVICE_IS_NOT_CONNECT, call.code);
        // A second later there is still no link, and the ring has received no written frame.
        pause(1000);
        assertFalse(BindDeviceInfo.conted);
        assertTrue(ring.written.isEmpty());
    }

    @Test
    public void resetUnbindsAndDeleteRepliesAfterDisconnecting() throws Exception {
        startHost(MAC);
        bindRing("u1");
        assertEquals(0, item(request(exec("smartRing", "reset", "[]")), "reset").getInt("errcode"));
        // Reset finishes only when both conted and isReseting are false. The ring must have
        // received a frame whose first byte is 0x12.
        waitFor(() -> !BindDeviceInfo.conted && !BindDeviceInfo.isReseting, 5000);
        assertTrue(ring.written.stream().anyMatch(f -> f[0] == 0x12));

        // Cleared so that reports from the first bind do not count in the final check.
        reports.clear();
        bindRing("u2");
        assertEquals(0, item(request(exec("smartRing", "cancelBlueBond", "[]")), "cancelBlueBond").getInt("errcode"));
        // cancelBlueBond clears isNeedReConnect, so the delete that follows is not undone by a
        // reconnect.
        assertFalse(BindDeviceInfo.isNeedReConnect);
        JSONObject deleted = request(exec("deviceLifeCycle", "deviceDelete", "[]"));
        assertEquals("exec_rsp", deleted.getString("method"));
        // By the time the delete reply arrives, the link is already down, userId is empty, and the
        // ring has received a frame starting with 0x97.
        assertFalse(BindDeviceInfo.conted);
        assertEquals("", BindDeviceInfo.userId);
        assertTrue(ring.written.stream().anyMatch(f -> f[0] == (byte) 0x97));
        pause(500);
        // Half a second later no report with notifyType 3 has appeared, so the delete triggers no
        // reconnect.
        assertEquals(0, count("notifyType\":\"3"));
    }

    @Test
    public void lostLinkReconnectsButHostDisconnectDoesNot() {
        startHost(MAC);
        bindRing("u1");
        reports.clear();
        states.clear();
        ring.dropLink();
        // When the ring drops the link, one notifyType 3 report and one battery report follow. The
        // first state recorded is "1,0", and isEncrypted is set again.
        waitFor(() -> count("notifyType\":\"3") == 1 && count("batteryPower") == 1, 20000);
        assertEquals("1,0", states.get(0));
        assertTrue(BindDeviceInfo.isEncrypted);

        Call call = new Call();
        client.disconnect(call);
        assertTrue(call.success != null);
        pause(1000);
        assertFalse(BindDeviceInfo.conted);
        // After a disconnect requested by the host, the notifyType 3 count stays at 1: no
        // reconnect follows.
        assertEquals(1, count("notifyType\":\"3"));
    }
}
