/*
 * Shared host side of the ring tests: a JstyleDeviceKit initialised as the IoT-link host does,
 * a listener recording states and reports, a recording IotCallback, and waits that keep the
 * paused main looper running (bond broadcasts and the health SDK's callbacks run there).
 */
package com.hihonor.iotlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.hihonor.iotlink.base.IotCallback;
import com.hihonor.iotlink.client.DeviceClient;
import com.hihonor.iotlink.client.IotDeviceListener;
import com.hihonor.iotlink.iotdevice.JstyleDeviceKit;
import com.hihonor.iotlink.iotdevice.jstyle.ble.BindDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import standin.RingStandIn;

/**
 * Each subclass test calls startHost first, then uses client, ring and the recorded reports;
 * stopHost runs after each test.
 */
public abstract class RingTestBase {
    protected static final String MAC = "C4:7A:10:22:5E:0A";
    protected Application app;
    protected JstyleDeviceKit kit;
    protected DeviceClient client;
    protected RingStandIn ring;
    /**
     * The lists are synchronized because listener callbacks need not come on the test thread;
     * count() also locks the list while streaming it.
     */
    protected final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    protected final List<String> states = Collections.synchronizedList(new ArrayList<>());
    /**
     * States are kept as "isConnect,deviceError" strings and reports as raw JSON, for later
     * substring checks.
     */
    protected final IotDeviceListener listener = new IotDeviceListener() {
        @Override
        public void onStateChanged(int isConnect, int deviceError) {
            states.add(isConnect + "," + deviceError);
        }

        @Override
        public void onReport(String json) {
            reports.add(json);
        }
    };

    /** Records one host call's outcome. */
    public static class Call implements IotCallback {
        public volatile String success;
        public volatile int code;
        public final List<Integer> progress = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onSuccess(String data) {
            success = data;
        }

        @Override
        public void onFailed(int code, String msg, Throwable tr) {
            this.code = code;
        }

        @Override
        public void onProcess(int p, String msg) {
            progress.add(p);
        }

        /**
         * A call counts as done on a non-null success or a non-zero code. An onFailed with code 0,
         * or onSuccess(null), leaves it not done, so an await would time out.
         */
        public boolean done() {
            return success != null || code != 0;
        }
    }

    /** The host's start: Bluetooth on, permissions granted, kit initialised, client handed out. */
    protected void startHost(String ringMac) {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ring = ringMac == null ? null : RingStandIn.start(ringMac);
        kit = new JstyleDeviceKit();
        kit.init(app, "ring-test", new Call());
        client = kit.getDeviceClient("ring", listener);
    }

    /**
     * Disconnects with a null callback, so it does not wait for the outcome; then it stops the
     * ring and resets the shared flags.
     */
    @After
    public void stopHost() {
        if (client != null) {
            client.disconnect(null);
        }
        if (ring != null) {
            ring.stop();
        }
        // the plug-in's link state is process-wide; the next test starts from a clean one
        BindDeviceInfo.userId = "";
        BindDeviceInfo.isConnecting = BindDeviceInfo.isSporting = BindDeviceInfo.isVerify = false;
        BindDeviceInfo.isReadBattery = BindDeviceInfo.isNeedReConnect = BindDeviceInfo.isOtaing = false;
        BindDeviceInfo.NeendCeartBand = BindDeviceInfo.isRead07 = BindDeviceInfo.isEncrypted = false;
        BindDeviceInfo.conted = BindDeviceInfo.isReseting = false;
        // The two int settings go back to 0 along with the boolean flags.
        BindDeviceInfo.hrMeasureMode = 0;
        BindDeviceInfo.spo2Test = 0;
    }

    /**
     * Builds the link JSON the kit binds with; mac and userId are pasted in without escaping.
     */
    protected static String linkParam(String mac, String userId) {
        return "{\"baseInfo\":{\"mac\":\"" + mac + "\"},\"businessInfo\":{\"useId\":\"" + userId + "\"}}";
    }

    /**
     * Checks the condition before the deadline, so a condition that is already true passes even
     * after the deadline. Otherwise it fails the test with "timed out". Between checks it idles
     * the main looper and sleeps 20 ms.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the main looper running for a while (no condition). */
    protected static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    /**
     * Returns the same Call so a check can be chained, e.g. await(upgrade(""), 1000).code.
     */
    protected static Call await(Call call, long timeoutMs) {
        waitFor(call::done, timeoutMs);
        return call;
    }

    /**
     * Waits up to 10 s for the bind, requires code 0, then up to 5 s for a report mentioning
     * batteryPower, so tests start with a ring that is reporting.
     */
    protected Call bindRing(String userId) {
        Call call = await(callBind(userId), 10000);
        assertEquals("bind failed with " + call.code, 0, call.code);
        waitFor(() -> reports.stream().anyMatch(r -> r.contains("batteryPower")), 5000);
        return call;
    }

    protected Call callBind(String userId) {
        Call call = new Call();
        client.bind(linkParam(MAC.toLowerCase(), userId), call);
        return call;
    }

    /** Sends one request and returns its reply JSON. */
    protected JSONObject request(String json) throws Exception {
        // Requires a zero failure code and parses the success payload as the reply.
        Call call = await(requestAsync(json), 10000);
        assertEquals(0, call.code);
        return new JSONObject(call.success);
    }

    protected Call requestAsync(String json) {
        Call call = new Call();
        client.request(json, call);
        return call;
    }

    /**
     * Sends a read_req whose propertyList has one {"id":...} item per id, with no inData.
     */
    protected static String read(String service, String... ids) {
        return req("read_req", service, "propertyList", ids, null);
    }

    /**
     * Sends an exec_req whose actionList has a single item, with inData attached as raw JSON.
     */
    protected static String exec(String service, String id, String inData) {
        return req("exec_req", service, "actionList", new String[]{id}, inData);
    }

    /**
     * Builds a write_req for smartRing with a fixed requestId of "7" and one integer-valued
     * property.
     */
    protected static String write(String id, int value) {
        return "{\"requestId\":\"7\",\"method\":\"write_req\",\"serviceList\":[{\"id\":\"smartRing\","
                + "\"propertyList\":[{\"id\":\"" + id + "\",\"value\":" + value + "}]}]}";
    }

    private static String req(String method, String service, String list, String[] ids, String inData) {
        // The requestId is nanoTime % 100000, so it always falls within 0..99999. For example,
        // read("smartRing", "steps", "mac") yields propertyList [{"id":"steps"},{"id":"mac"}].
        StringBuilder sb = new StringBuilder("{\"requestId\":\"" + System.nanoTime() % 100000
                + "\",\"method\":\"" + method + "\",\"serviceList\":[{\"id\":\"" + service + "\",\"" + list + "\":[");
        for (int i = 0; i < ids.length; i++) {
            sb.append(i > 0 ? "," : "").append("{\"id\":\"").append(ids[i]).append('"');
            // When inData is given, it is attached to every item; exec passes only one id, so only
            // one item gets it.
            sb.append(inData == null ? "" : ",\"inData\":" + inData).append('}');
        }
        return sb.append("]}]}").toString();
    }

    /** The value of one item in a reply: serviceList[0].<list>[id]. */
    protected static JSONObject item(JSONObject reply, String id) throws Exception {
        // Looks only at the first service, and uses propertyList whenever present, else
        // actionList.
        JSONObject service = reply.getJSONArray("serviceList").getJSONObject(0);
        org.json.JSONArray list = service.has("propertyList") ? service.getJSONArray("propertyList")
                : service.getJSONArray("actionList");
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).getString("id"))) {
                return list.getJSONObject(i);
            }
        }
        // A missing id fails the test and prints the whole reply.
        throw new AssertionError("no " + id + " in " + reply);
    }

    protected long count(String fragment) {
        // Streaming a synchronizedList is not atomic, so the list's own lock is held for the
        // count.
        synchronized (reports) {
            return reports.stream().filter(r -> r.contains(fragment)).count();
        }
    }
}
