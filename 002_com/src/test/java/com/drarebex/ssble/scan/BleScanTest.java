/*
 * Tests BleScan against BodyFatScaleStandIn scales that advertise through Robolectric's Bluetooth
 * shadow: the refusal codes, filtering by address and by device type, ending by timeout or by
 * hand, and a refused second start. onScanResult runs on the scan's worker thread while start,
 * sightings and stop come through the main looper, so the event list is synchronized and tests
 * wait on latches and on awaitScanning before idling the looper.
 */
package com.drarebex.ssble.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.drarebex.ssble.model.BleDevice;
import com.drarebex.ssble.scale.ScaleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BodyFatScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class BleScanTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private BleScan bleScan;
    private BodyFatScaleStandIn scaleA;
    private BodyFatScaleStandIn scaleB;
    private BodyFatScaleStandIn weightScale;

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics between tests, so the singleton is cleared by reflection to
        // drop any scan left by an earlier test.
        Field f = BleScan.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ScaleManager.init(context);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bleScan = BleScan.getInstance();
        scaleA = new BodyFatScaleStandIn("C8:B2:1E:00:00:0A");
        scaleB = new BodyFatScaleStandIn("C8:B2:1E:00:00:0B");
        // The first two keep the default name and are found as BroadFatScaleDC; this one is found
        // as BroadWeightScale.
        weightScale = new BodyFatScaleStandIn("C8:B2:1E:00:00:0C", "Bathroom");
    }

    @Test
    public void refusesWithCodes3And1And4() {
        // The latch may be null here because no device advertises, so onScanResult never runs.
        SSBleScanCallback callback = recorder(null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Adapter off gives code 3.
        bleScan.scanStartDevice(1000, callback);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as off only with both GPS and network providers off; network alone lets
        // the next start succeed.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        bleScan.scanStartDevice(1000, callback);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        bleScan.scanStartDevice(1000, callback);
        // The previous start is running, so this one is refused with 4.
        bleScan.scanStartDevice(1000, callback);
        bleScan.scanStopDevice();
        shadowOf(Looper.getMainLooper()).idle();
        // Failures come straight back to the caller; stopping a scan that saw nothing reports an
        // empty list.
        assertEquals(List.of("fail 3", "fail 1", "fail 4", "stop 0"), events);
    }

    @Test
    public void filtersByAddressAndTypeAndStopsWithTheDevicesSeen() throws Exception {
        // Address filter; the scan ends by its timeout.
        CountDownLatch seen = new CountDownLatch(1);
        // Ends by itself after 3000 ms and reports only the device at scaleB's address.
        bleScan.scanStartDevice(3000, scaleB.getAddress(), recorder(seen));
        scaleA.weigh(1f, false, 0);
        weightScale.advertise(new byte[] {1, 0, 100, 1, 0, 0});
        scaleB.weigh(2f, false, 0);
        // Waits for the worker to report scale B; A and the weight scale are filtered out before
        // onScanResult.
        assertTrue(seen.await(10, TimeUnit.SECONDS));
        awaitScanning();
        // Advancing the looper 3000 ms fires the timeout, which stops the scan and posts
        // onScanStop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The result comes first because the worker calls onScanResult directly, before the main
        // looper delivers the posted start.
        assertEquals(List.of("result C8:B2:1E:00:00:0B BroadFatScaleDC", "start true",
                "scanning C8:B2:1E:00:00:0B", "stop 1"), events);
        // The stop has taken the LE scan callback off the adapter.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        // Type filter (the weight scale is typed by its type code); stopped by hand.
        events.clear();
        CountDownLatch seen2 = new CountDownLatch(1);
        // With 0 no timeout ends the scan, so it runs until scanStopDevice.
        bleScan.scanStartDevice(0, BleDevice.DeviceType.BroadWeightScale, recorder(seen2));
        scaleA.weigh(1f, false, 0);
        weightScale.advertise(new byte[] {1, 0, 100, 1, 0, 0});
        assertTrue(seen2.await(10, TimeUnit.SECONDS));
        awaitScanning();
        bleScan.scanStopDevice();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("result C8:B2:1E:00:00:0C BroadWeightScale", "start true",
                "scanning C8:B2:1E:00:00:0C", "stop 1"), events);
    }

    @Test
    public void refusedSecondStartLeavesTheRunningScanItsCallbackAndFilters() throws Exception {
        CountDownLatch seen = new CountDownLatch(1);
        bleScan.scanStartDevice(0, recorder(seen));
        // Refused with 4: its address filter and callback are ignored, so scale A is still
        // reported to the first callback.
        bleScan.scanStartDevice(0, scaleB.getAddress(), new SSBleScanCallback() {
            @Override
            public void onScanFail(int code) {
                events.add("second fail " + code);
            }
        });
        scaleA.weigh(1f, false, 0);
        assertTrue(seen.await(10, TimeUnit.SECONDS));
        awaitScanning();
        bleScan.scanStopDevice();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("second fail 4", "result C8:B2:1E:00:00:0A BroadFatScaleDC",
                "start true", "scanning C8:B2:1E:00:00:0A", "stop 1"), events);
    }

    /** The worker adds a first sighting to the scan's list just after onScanResult, then posts onScanning. */
    private void awaitScanning() throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the looper each round so the
        // posted onScanning can run.
        for (int i = 0; i < 1000 && events.stream().noneMatch(e -> e.startsWith("scanning")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Records each event as text and counts seen down on every result.
     */
    private SSBleScanCallback recorder(CountDownLatch seen) {
        return new SSBleScanCallback() {
            @Override
            public void onScanStartPrepare(boolean success) {
                events.add("start " + success);
            }

            @Override
            public void onScanResult(BleDevice d) {
                events.add("result " + d.getBluetoothDevice().getAddress() + " " + d.getDeviceType());
                seen.countDown();
            }

            @Override
            public void onScanning(BleDevice d) {
                events.add("scanning " + d.getBluetoothDevice().getAddress());
            }

            @Override
            public void onScanStop(List<BleDevice> devices) {
                events.add("stop " + devices.size());
            }

            @Override
            public void onScanFail(int code) {
                events.add("fail " + code);
            }
        };
    }
}
