/*
 * Tests DrarebexBfMeasureKit and the device controller it returns, against a BodyFatScaleStandIn
 * scale at the device's address: init from a worker thread, model lookup by name, capacity and
 * discovery, connect and state reports, user-info checks and age, measurement progress and
 * results, and requests answered with code 5. Library singletons are reset before each test, init
 * runs off the main thread while the test idles the main looper for it, and the call list is
 * synchronized because scan callbacks come on a worker thread. Several requests return 0 yet
 * report failure through their callback.
 */
package com.hihonor.hwddmp.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.drarebex.ssble.scale.ScaleManager;
import com.drarebex.ssble.scan.BleScan;
import com.hihonor.hwddmp.health.api.HealthDeviceController;
import com.hihonor.hwddmp.health.callback.DataCallback;
import com.hihonor.hwddmp.health.callback.InitCallback;
import com.hihonor.hwddmp.health.callback.InfoManageCallback;
import com.hihonor.hwddmp.health.data.HealthDeviceInfo;
import com.hihonor.hwddmp.health.drarebex.DrarebexUtils;
import com.hihonor.hwddmp.health.data.HealthDiscoverInfo;
import com.hihonor.hwddmp.health.data.UserInfo;
import com.hihonor.hwddmp.health.measuredata.HealthData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.BodyFatScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class DrarebexBfMeasureKitTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The node id comes back as the unique id in user callbacks; the address is where the scale
     * object advertises.
     */
    private final HealthDeviceInfo device = new HealthDeviceInfo("node-1", "C8:B2:1E:00:00:01");
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private BodyFatScaleStandIn scale;
    private HealthDeviceController controller;

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics between tests: start each test with fresh library singletons.
        for (Class<?> c : new Class<?>[] {ScaleManager.class, BleScan.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Advertises at the device's address, so discovery and measurement find it.
        scale = new BodyFatScaleStandIn(device.getAddress());
        DrarebexBfMeasureKit kit = new DrarebexBfMeasureKit();
        // The kit must be initialised before the controller is asked for; the no-op callback is
        // enough for that.
        initFromWorker(kit, context, () -> { });
        controller = kit.getHealthDeviceController("iF1120D");
    }

    /**
     * Calls init as a host does, from a worker thread, idling the main looper meanwhile; returns
     * whether init was still waiting after 100 ms.
     */
    private static boolean initFromWorker(MeasureKit kit, Context ctx, InitCallback cb) throws InterruptedException {
        // join(100) then isAlive tells whether init was still blocked, as it stays until the main
        // looper runs the setup it posted.
        Thread t = new Thread(() -> kit.init(ctx, cb));
        t.start();
        t.join(100);
        boolean blocked = t.isAlive();
        // Idles the looper in 10 ms steps until init returns, so the posted setup can run and init
        // can finish.
        while (t.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            t.join(10);
        }
        return blocked;
    }

    @Test
    public void initWaitsForMainLooperAndRefusesMissingArguments() throws Exception {
        DrarebexBfMeasureKit kit = new DrarebexBfMeasureKit();
        AtomicInteger success = new AtomicInteger();
        // A null context or callback is refused: the counter stays 0 and the kit stays
        // uninitialised.
        kit.init(null, success::incrementAndGet);
        kit.init(context, null);
        assertFalse(kit.isInitialized());
        // init blocks until ScaleManager.init has run on the main looper.
        assertTrue(initFromWorker(kit, context, success::incrementAndGet));
        assertEquals(1, success.get());
        assertTrue(kit.isInitialized());
    }

    @Test
    public void devModelAndControllerByName() {
        DrarebexBfMeasureKit kit = new DrarebexBfMeasureKit();
        // Device name to model ignores case, but a model name given here maps to null.
        assertEquals("iF1120D", kit.getDevModel("IF_B7"));
        assertEquals("iF1120D", kit.getDevModel("if_b7"));
        assertNull(kit.getDevModel("iF1120D"));
        assertNull(kit.getDevModel(null));
        // Controllers are found by model name or by device name, the latter only in its exact
        // case.
        assertTrue(kit.getHealthDeviceController("iF1120D") != null);
        assertTrue(kit.getHealthDeviceController("IF_B7") != null);
        assertNull(kit.getHealthDeviceController("if_b7"));
        assertNull(kit.getHealthDeviceController(null));
    }

    @Test
    public void capacityEquipmentAndDiscoveryOfTheScaleOnly() throws Exception {
        controller.getDeviceCapacity(c -> calls.add(c.toString()));
        controller.getEquipmentInfo(e -> calls.add(e.toString()));
        assertEquals(List.of("DeviceCapacity{startDiscovery=true, stopDiscovery=true, manageUser=[setUserInfo]}",
                "EquipmentInfo{manufacturer=香山, model=云姿iF1120D}"), calls);
        // No scan has run yet: stopping must not throw.
        assertEquals(0, controller.stopDiscovery());

        List<HealthDiscoverInfo> found = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch latch = new CountDownLatch(1);
        // 0 means discovery started; each match goes to the callback.
        assertEquals(0, controller.startDiscovery("bodyFat", d -> {
            found.add(d);
            latch.countDown();
        }));
        // Neither the device without advertised data nor the weight scale is reported, so only the
        // body-fat scale is found.
        new BodyFatScaleStandIn("C8:B2:1E:00:00:02", "Headphones").advertise(null);
        new BodyFatScaleStandIn("C8:B2:1E:00:00:03", "Kitchen").advertise(new byte[] {1, 0, 100, 1, 0, 0});
        scale.weigh(0f, false, 0);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertEquals(1, found.size());
        // devIdHash is the address itself.
        assertEquals("HealthDiscoverInfo{address=C8:B2:1E:00:00:01, deviceName=IF_B7, devIdHash=C8:B2:1E:00:00:01}",
                found.get(0).toString());
        assertEquals(0, controller.stopDiscovery());
        // Stopping discovery took the LE scan callback off the adapter.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // A null callback is refused with -1.
        assertEquals(-1, controller.startDiscovery("bodyFat", null));
    }

    @Test
    public void connectNeedsStateListenerAndReportsStates() {
        // Connect is refused with -1 until a device state listener is registered.
        assertEquals(-1, controller.connect(device, () -> calls.add("connected")));
        assertEquals(0, controller.registerDeviceStateListener((state, info) -> calls.add("state " + state)));
        assertEquals(0, controller.connect(device, () -> calls.add("connected")));
        assertEquals(0, controller.disConnect(device, () -> calls.add("disconnected")));
        assertEquals(0, controller.unregisterDeviceStateListener());
        assertEquals(0, controller.disConnect(device, () -> calls.add("disconnected")));
        // The listener got 12 after connect and 14 after disconnect; once unregistered, the second
        // disConnect still calls its own callback but reports no state.
        assertEquals(List.of("connected", "state 12", "disconnected", "state 14", "disconnected"), calls);
    }

    @Test
    public void manageUserChecksBirthDateHeightAndAge() {
        // Birth dates must use this slash pattern; a dashed date is rejected.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        LocalDate today = LocalDate.now();
        String future = today.plusDays(1).format(f);
        assertEquals(0, controller.manageUser("setUserInfo", device, new UserInfo("1990/05/20", 175, true), users()));
        assertEquals(-1, controller.manageUser("setUserInfo", device, new UserInfo("", 175, true), users()));
        assertEquals(-1, controller.manageUser("setUserInfo", device, new UserInfo("1990-05-20", 175, true), users()));
        assertEquals(-1, controller.manageUser("setUserInfo", device, new UserInfo(future, 175, true), users()));
        assertEquals(-1, controller.manageUser("setUserInfo", device, new UserInfo("1990/05/20", 0, false), users()));
        assertEquals(0, controller.manageUser("delUserInfo", device, null, users()));
        // Empty, dashed and future dates and a height of 0 each fail with 3; delUserInfo returns 0
        // but answers 5.
        assertEquals(List.of("success node-1", "failed 3", "failed 3", "failed 3", "failed 3", "failed 5"), calls);
        // Only completed years count.
        assertEquals(29, DrarebexUtils.getAge(today.minusYears(30).plusDays(1).format(f)));
        assertEquals(30, DrarebexUtils.getAge(today.minusYears(30).format(f)));
        assertEquals(0, DrarebexUtils.getAge(today.format(f)));
    }

    @Test
    public void measureSendsProgressAndOneResult() throws Exception {
        // Registered twice, the scale listener is still called once per reading.
        controller.registerDeviceStateListener((state, info) -> { });
        controller.registerDeviceStateListener((state, info) -> { });
        // Without user info: weight and times only; a discovery left running neither refuses nor ends it.
        controller.startDiscovery("bodyFat", d -> { });
        // Three calls are expected: progress, result, progress.
        CountDownLatch first = new CountDownLatch(3);
        controller.startMeasure(device, data(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // 50 kg with false is progress; 60.45 with true and impedance 500 is the result, sent once
        // although read twice; 60.4 with false is progress again.
        scale.weigh(50f, false, 0);
        scale.weigh(60.45f, true, 500);
        scale.weigh(60.45f, true, 500);
        scale.weigh(60.4f, false, 0);
        assertTrue(first.await(10, TimeUnit.SECONDS));
        // 4 is the size of the whole values map, with no body composition because no user is set
        // yet.
        assertEquals(List.of("progress 50.0", "result 60.45 4", "progress 60.4"), calls);
        assertEquals(0, controller.stopMeasure(device, data(first)));
        // stopMeasure also ended the discovery left running, since no LE scan callback remains.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        // With user info: the body composition from the user and the impedance.
        calls.clear();
        CountDownLatch second = new CountDownLatch(1);
        // Setting the user info enables the body composition in the next result and reports
        // success with the node id.
        controller.manageUser("setUserInfo", device, new UserInfo("1990/05/20", 175, true), users());
        controller.startMeasure(device, data(second));
        scale.weigh(70.2f, true, 480);
        assertTrue(second.await(10, TimeUnit.SECONDS));
        // BMI is 70.2 / 1.75² ≈ 22.92, times 10 rounded to 229; the map now holds 22 values.
        assertEquals(List.of("success node-1", "result 70.2 22", "BMI 229"), calls);
        // Cleared so that only the lines logged by the next two calls are counted: stopMeasure and
        // disConnect together log the disconnect once.
        ShadowLog.clear();
        controller.stopMeasure(device, data(second));
        controller.disConnect(device, () -> { });
        assertEquals(1, ShadowLog.getLogsForTag("DrarebexBfDeviceController").stream()
                .filter(l -> l.msg.contains("disconnect")).count());
    }

    @Test
    public void unsupportedRequestsAnswerCode5() {
        // Each unsupported request returns 0 and answers code 5 through its callback.
        assertEquals(0, controller.manageParameter("unit", device, null, users()));
        assertEquals(0, controller.getHistoryData(device, (id, code, msg) -> calls.add("history " + code)));
        assertEquals(0, controller.clearHistoryData(device, (id, code, msg) -> calls.add("clear " + code)));
        assertEquals(0, controller.extendCmd("cmd", "data", (code, msg, data) -> calls.add("extend " + code)));
        assertEquals(List.of("failed 5", "history 5", "clear 5", "extend 5"), calls);
    }

    /**
     * Records onFailed codes and onUserInfoSuccess unique ids.
     */
    private InfoManageCallback users() {
        return new InfoManageCallback() {
            @Override
            public void onFailed(String uniqueId, int code, String msg) {
                calls.add("failed " + code);
            }

            @Override
            public void onUserInfoSuccess(String uniqueId, UserInfo userInfo) {
                calls.add("success " + uniqueId);
            }
        };
    }

    /** Records "progress kg" and "result kg n" (n = number of fields other than weight and times). */
    private DataCallback data(CountDownLatch latch) {
        return new DataCallback() {
            @Override
            public void onProgressChanged(String nodeId, HealthData data) {
                calls.add("progress " + data.getValues().get("weightKg"));
                latch.countDown();
            }

            @Override
            public void onDataChanged(String nodeId, HealthData data) {
                Map<String, Number> v = data.getValues();
                calls.add("result " + v.get("weightKg") + " " + v.size());
                if (v.containsKey("BMI")) {
                    calls.add("BMI " + Math.round(v.get("BMI").floatValue() * 10));
                }
                latch.countDown();
            }
        };
    }
}
