/*
 * The IoT-link host's part against the ring stand-in, printing every callback and report: kit
 * init, device client, bind, disconnect and connect, read/write/exec requests, a history pull
 * with the rows that landed in the health store, sport and log reports, a firmware upgrade and
 * the final disconnect.
 */
package com.hihonor.iotlink;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.health.provider.OpenSDKDataManager;
import com.health.provider.step.ThirdStepDirector;
import com.hihonor.iotlink.base.IotCallback;
import com.hihonor.iotlink.client.DeviceClient;
import com.hihonor.iotlink.client.IotDeviceListener;
import com.hihonor.iotlink.iotdevice.JstyleDeviceKit;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RingStandIn;

/**
 * Runs under Robolectric so the Bluetooth, package-manager and looper shadows below exist. Nothing
 * is asserted: the printed callbacks and reports are the whole output of this host session.
 */
@RunWith(RobolectricTestRunner.class)
public class RingHostExample {
    private static final String MAC = "C4:7A:10:22:5E:0A";
    /**
     * Kept as a field so the lambdas handed to run can reach the client after host() assigns it.
     */
    private DeviceClient client;

    @Test
    public void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up what the kit expects from a phone before it starts: the two Bluetooth runtime
        // permissions, an enabled adapter and the BLE feature flag.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Started before the kit exists so the ring is already there at bind time, and stopped as
        // the last step of the session.
        RingStandIn ring = RingStandIn.start(MAC);

        JstyleDeviceKit kit = new JstyleDeviceKit();
        // run returns only after onSuccess or onFailed, or after its 30 s wait, so init has
        // settled before isInitialized is printed.
        run("init", cb -> kit.init(app, "host-app", cb));
        System.out.println("isInitialized: " + kit.isInitialized());
        // The listener gets the traffic nobody asked for: connection state pairs and report JSON,
        // which show up as indented lines between the request outputs.
        client = kit.getDeviceClient("ring-1", new IotDeviceListener() {
            @Override
            public void onStateChanged(int isConnect, int deviceError) {
                System.out.println("  state: " + isConnect + ", " + deviceError);
            }

            @Override
            public void onReport(String json) {
                System.out.println("  report: " + json);
            }
        });
        // The same link JSON serves bind and the later connect; the user id sits under the key
        // "useId", spelled as the kit reads it.
        String link = "{\"baseInfo\":{\"mac\":\"" + MAC + "\"},\"businessInfo\":{\"useId\":\"user-7\"}}";
        run("bind", cb -> client.bind(link, cb));
        // Keeps the looper running for 500 ms so the reports that follow a bind are printed before
        // the session disconnects and reconnects with the same link.
        idle(500);
        run("disconnect", cb -> client.disconnect(cb));
        run("connect", cb -> client.connect(link, cb));
        idle(500);

        // A read carries only property ids; req wraps the items into serviceList[0].propertyList.
        run("read", cb -> client.request(req("read_req", "smartRing", "propertyList",
                "{\"id\":\"batteryPower\"},{\"id\":\"chargingStatus\"},{\"id\":\"steps\"},{\"id\":\"distance\"},"
                        + "{\"id\":\"calorie\"},{\"id\":\"hrMeasureMode\"},{\"id\":\"spo2Test\"}"), cb));
        run("read", cb -> client.request(req("read_req", "deviceInfo", "propertyList",
                "{\"id\":\"firmwareVersion\"},{\"id\":\"mac\"},{\"id\":\"sn\"},{\"id\":\"devModel\"},{\"id\":\"sdkVersion\"}"), cb));
        // Write items carry a value next to the id; both properties are set to 1 here.
        run("write", cb -> client.request(req("write_req", "smartRing", "propertyList",
                "{\"id\":\"hrMeasureMode\",\"value\":1},{\"id\":\"spo2Test\",\"value\":1}"), cb));
        // Exec items name an action and pass its arguments as an inData list of index/value pairs;
        // values 10 and 11 go as strings, the others as numbers.
        run("exec", cb -> client.request(req("exec_req", "smartRing", "actionList",
                "{\"id\":\"getSleepSuggestInfo\",\"inData\":[{\"index\":6,\"value\":90},{\"index\":7,\"value\":240},"
                        + "{\"index\":8,\"value\":15},{\"index\":9,\"value\":1},{\"index\":10,\"value\":\"1700000000\"},"
                        + "{\"index\":11,\"value\":\"1700027000\"}]}"), cb));

        // After the pull, 1500 ms of looper time gives the history rows time to be uploaded before
        // the store is counted.
        run("exec", cb -> client.request(req("exec_req", "smartRing", "actionList",
                "{\"id\":\"pullDataFromRing\",\"inData\":[]}"), cb));
        idle(1500);
        // Prints how many rows each of these store types now holds. The row counts come from the
        // shared in-process store, so they also include any rows written earlier in the same
        // process.
        for (int type : new int[]{3, 4, 5, 16, 9, 7}) {
            System.out.println("health store type " + type + ": " + OpenSDKDataManager.INSTANCE.rows(type).size() + " rows");
        }
        // Steps are kept by ThirdStepDirector rather than OpenSDKDataManager, so they are counted
        // on their own.
        System.out.println("health store steps: " + ThirdStepDirector.getNowInteract().rows().size() + " rows");

        // Starts sport linkage. The 3000 ms pause that follows is 3000 / 750 = about four steps'
        // worth of sport reports before the stop.
        run("exec", cb -> client.request(req("exec_req", "smartRing", "actionList",
                "{\"id\":\"startSportLinkage\",\"inData\":[{\"index\":17,\"value\":1}]}"), cb));
        idle(3000); // the ring counts about one step per 0.75 s
        run("exec", cb -> client.request(req("exec_req", "smartRing", "actionList",
                "{\"id\":\"stopSportLinkage\",\"inData\":[]}"), cb));
        // Turning logReport on, idling 700 ms and then turning it off brackets a short stretch of
        // log reports.
        run("write", cb -> client.request(req("write_req", "smartRing", "propertyList",
                "{\"id\":\"logReport\",\"value\":1}"), cb));
        idle(700);
        run("write", cb -> client.request(req("write_req", "smartRing", "propertyList",
                "{\"id\":\"logReport\",\"value\":0}"), cb));

        // The firmware is 64 KiB of zero bytes; only its path is sent, inside otaInfo.filePath.
        // The 3000 ms idle afterwards lets progress and the reconnect print before the final
        // disconnect.
        File firmware = File.createTempFile("ring-fw", ".bin");
        Files.write(firmware.toPath(), new byte[64 * 1024]);
        run("upgrade", cb -> client.upgrade("{\"otaInfo\":{\"filePath\":\"" + firmware.getPath() + "\"}}", cb));
        idle(3000);
        run("disconnect", cb -> client.disconnect(cb));
        firmware.delete();
        ring.stop();
    }

    /**
     * Builds one request JSON. The requestId is the current millisecond, so two requests built in
     * the same millisecond share an id. The items are pasted in unchanged, so each caller must
     * pass well-formed, comma-separated JSON objects.
     */
    private static String req(String method, String service, String list, String items) {
        return "{\"requestId\":\"" + System.currentTimeMillis() + "\",\"method\":\"" + method
                + "\",\"serviceList\":[{\"id\":\"" + service + "\",\"" + list + "\":[" + items + "]}]}";
    }

    /**
     * One host call taking the callback, so each step in host() can be written as a lambda.
     */
    private interface HostCall {
        void call(IotCallback cb);
    }

    /** Makes one host call and waits (main looper running) for its result. */
    private static void run(String name, HostCall call) {
        System.out.println(name + ":");
        // Only onSuccess and onFailed set the flag; onResponse and onProcess just print, so
        // progress lines may appear before the final result.
        AtomicBoolean done = new AtomicBoolean();
        call.call(new IotCallback() {
            @Override
            public void onSuccess(String data) {
                System.out.println("  onSuccess: " + data);
                done.set(true);
            }

            @Override
            public void onFailed(int code, String msg, Throwable tr) {
                System.out.println("  onFailed: " + code + " " + msg);
                done.set(true);
            }

            @Override
            public void onResponse(String data) {
                System.out.println("  onResponse: " + data);
            }

            @Override
            public void onProcess(int progress, String msg) {
                System.out.println("  onProcess: " + progress + " " + msg);
            }
        });
        // If neither result arrives within 30 s, this returns without failing and the session goes
        // on to its next call.
        waitFor(done::get, 30000);
    }

    /**
     * Idles for ms. The timeout is ms + 1000, so the elapsed-time condition, not the timeout, ends
     * the wait.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    /**
     * Idles the paused main looper every 20 ms so callbacks posted to it can run. Unlike
     * RingTestBase.waitFor, a timeout or an interrupt just returns.
     */
    private static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // One last idle drains whatever was posted in the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
