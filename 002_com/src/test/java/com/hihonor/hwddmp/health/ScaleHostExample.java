/*
 * Plays the health host in one Robolectric test: initialize the kit, get a controller for a model,
 * discover a scale, connect, set a user, take one measurement, then tear down. Two
 * BodyFatScaleStandIn objects supply the radio side, one under the name "Headphones". Their weigh
 * and advertise calls drive the controller's callbacks. Latches let the test thread wait for
 * discovery and for the final result. The steps run in order: init, then discovery, connect, user
 * info, startMeasure before the weigh calls, then stop and disconnect.
 */
package com.hihonor.hwddmp.health;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.hihonor.hwddmp.health.api.HealthDeviceController;
import com.hihonor.hwddmp.health.callback.DataCallback;
import com.hihonor.hwddmp.health.callback.InfoManageCallback;
import com.hihonor.hwddmp.health.data.HealthDeviceInfo;
import com.hihonor.hwddmp.health.data.UserInfo;
import com.hihonor.hwddmp.health.measuredata.HealthData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BodyFatScaleStandIn;

/** The health-device host's part: loads the plug-in and drives one measurement on the stand-in scale. */
@RunWith(RobolectricTestRunner.class)
public class ScaleHostExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on in the shadow adapter before the kit is created, so every later
        // call sees it enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BodyFatScaleStandIn scale = new BodyFatScaleStandIn("C8:B2:1E:00:00:01");
        BodyFatScaleStandIn headphones = new BodyFatScaleStandIn("C8:B2:1E:00:00:02", "Headphones");

        // The host initializes the plug-in from a worker thread while its main looper runs.
        DrarebexBfMeasureKit kit = new DrarebexBfMeasureKit();
        Thread init = new Thread(() -> kit.init(context, () -> System.out.println("init: onSuccess")));
        init.start();
        // Robolectric runs main-looper tasks only when the looper is idled. Idling it between 10
        // ms joins lets any main-thread work that init waits on complete, which a plain join could
        // not.
        while (init.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            init.join(10);
        }
        System.out.println("isInitialized: " + kit.isInitialized());
        String model = kit.getDevModel("IF_B7");
        System.out.println("getDevModel(IF_B7): " + model);
        HealthDeviceController controller = kit.getHealthDeviceController(model);

        controller.getDeviceCapacity(c -> System.out.println("capacity: " + c));
        controller.getEquipmentInfo(e -> System.out.println("equipment: " + e));
        CountDownLatch found = new CountDownLatch(1);
        // The latch drops on the first device reported, whichever advertiser it is.
        controller.startDiscovery("bodyFat", d -> {
            System.out.println("found: " + d);
            found.countDown();
        });
        headphones.advertise(null);
        scale.weigh(0f, false, 0);
        // The await result is not checked, so after 10 seconds the test goes on whether or not a
        // device was found.
        found.await(10, TimeUnit.SECONDS);
        controller.stopDiscovery();
        // Runs main-thread tasks queued by discovery and stopDiscovery before connecting.
        shadowOf(Looper.getMainLooper()).idle();

        // This one object names the scale in connect, manageUser, startMeasure, stopMeasure and
        // disConnect.
        HealthDeviceInfo device = new HealthDeviceInfo("node-1", scale.getAddress());
        controller.registerDeviceStateListener((state, info) -> System.out.println("state: " + state));
        controller.connect(device, () -> System.out.println("connect: onSuccess"));
        controller.manageUser("setUserInfo", device, new UserInfo("1990/05/20", 175, true), new InfoManageCallback() {
            @Override
            public void onFailed(String uniqueId, int code, String msg) {
                System.out.println("manageUser failed: " + code + " " + msg);
            }

            @Override
            public void onUserInfoSuccess(String uniqueId, UserInfo userInfo) {
                System.out.println("manageUser: onUserInfoSuccess " + uniqueId);
            }
        });
        CountDownLatch result = new CountDownLatch(1);
        controller.startMeasure(device, new DataCallback() {
            @Override
            public void onProgressChanged(String nodeId, HealthData data) {
                System.out.println("progress " + nodeId + ": " + data);
            }

            @Override
            public void onDataChanged(String nodeId, HealthData data) {
                System.out.println("result " + nodeId + ": " + data);
                // The count starts at 1, so the first result releases the wait; later countDown
                // calls leave it at zero.
                result.countDown();
            }
        });
        scale.weigh(35.5f, false, 0);
        scale.weigh(70.15f, false, 0);
        scale.weigh(70.2f, true, 480);
        scale.weigh(70.2f, true, 480); // a repeated stable reading brings no second result
        result.await(10, TimeUnit.SECONDS);
        // The empty callback ignores anything delivered while measuring stops.
        controller.stopMeasure(device, new DataCallback() {
            @Override
            public void onProgressChanged(String nodeId, HealthData data) {
            }

            @Override
            public void onDataChanged(String nodeId, HealthData data) {
            }
        });
        controller.disConnect(device, () -> System.out.println("disConnect: onSuccess"));
        controller.unregisterDeviceStateListener();
        // Flushes main-thread tasks from disconnecting and unregistering before the test returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
