/*
 * Drives BleCloudClient through its whole life over the in-memory connector under Robolectric:
 * every call refused before init, then connect, nine user adds, an edit, a delete, a query and one
 * data send, checked first as listener events and then as broadcasts, and finally reset,
 * disconnect, close and stopSDK. Answers arrive only after idle() runs the main looper, so each
 * check of the event list follows an idle call.
 */
package com.drarebex.ssble.scale.cloudblelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.drarebex.ssble.model.SysUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleCloudClientTest {

    /**
     * A well-formed address, which the connector requires before it reports a link.
     */
    private static final String MAC = "C8:B2:1E:00:00:01";

    private final List<String> events = new ArrayList<>();

    @Test
    public void refusesBeforeInitThenRelaysTheConnector() {
        Application app = RuntimeEnvironment.getApplication();
        BleCloudClient client = BleCloudClient.getInstance();
        // Before init every call fails quietly.
        client.AddUserInfo("Tom", 175, 35, 1, 3, 0, 0);
        client.QueryAllUserInfo();
        // The assertion holds only if each call returns false, and since || stops at the first
        // true, all of them are made.
        assertFalse(client.isInit() || client.ConnectDeviceId(MAC) || client.Connect(MAC) || client.Disconnect()
                || client.Close() || client.ResetBuffer());
        // 0 is BluetoothProfile.STATE_DISCONNECTED, as the connector reports it.
        assertEquals(0, client.isConnect());

        client.init(app);
        client.setOnConnectState(state -> events.add("state " + state));
        client.setOnUserInfoStatus((type, mess) -> events.add("user " + type + " " + mess));
        client.setOnAllUsers((users, over) -> events.add("users " + users.size() + " " + over));
        client.setOnDisplayDATA(json -> events.add("data " + json.getString("data") + " " + json.getString("userId")));
        assertTrue(client.isInit());
        // The user-id overloads need the adapter on, and record the user id anyway.
        assertFalse(client.Connect(MAC, "u1"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertFalse(client.ConnectDeviceId("not-a-mac"));
        assertTrue(client.ConnectDeviceId(MAC));
        // 2 is BluetoothProfile.STATE_CONNECTED.
        assertEquals(2, client.isConnect());
        idle();

        // Nine names against eight slots: U9 is answered with type 3 and not stored.
        for (int i = 1; i <= 9; i++) {
            client.AddUserInfo("U" + i, 170, 30, 1, 3, 0, 0);
        }
        client.AddUserInfo("U1", 171, 30, 1, 3, 0, 0);
        client.DelUserInfo("U2");
        client.QueryAllUserInfo();
        client.SendDataCommun("70.20,480");
        idle();
        // After U2 is deleted seven users remain, hence batches of 4 and 3; the data carries u1
        // from the refused Connect call earlier.
        assertEquals(List.of("state true", "user 0 U1", "user 0 U2", "user 0 U3", "user 0 U4", "user 0 U5",
                "user 0 U6", "user 0 U7", "user 0 U8", "user 3 U9", "user 1 U1", "user 2 U2",
                "users 4 false", "users 3 true", "data 70.20,480 u1"), events);

        // Both kinds of results are re-broadcast to the app's own package only.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Two user batches and one data record.
        assertEquals(3, sent.size());
        for (Intent intent : sent) {
            assertEquals(app.getPackageName(), intent.getPackage());
        }
        // Index 1 is the second batch, U6, U7 and U8, so its third entry is U8.
        ArrayList<SysUserInfo> last = sent.get(1).getParcelableArrayListExtra("cn.drarebex.ble.sdk.EXTRA_DATA");
        assertEquals("U8", last.get(2).getUserName());
        assertTrue(sent.get(1).getBooleanExtra("cn.drarebex.ble.sdk.EXTRA_STATUS", false));
        assertEquals("70.20,480", com.alibaba.fastjson.JSONObject.parseObject(
                sent.get(2).getStringExtra("cn.drarebex.ble.sdk.EXTRA_DATA")).getString("data"));

        assertTrue(client.ResetBuffer());
        assertTrue(client.Disconnect());
        idle();
        assertEquals("state false", events.get(events.size() - 1));
        // Commands need the link: the failure is only logged.
        assertFalse(client.ResetBuffer());
        assertTrue(client.Close());
        assertTrue(client.isInit());
        // stopSDK drops the singleton: the next getInstance builds a new client that is not
        // initialised.
        client.stopSDK();
        assertNotSame(client, BleCloudClient.getInstance());
        assertFalse(BleCloudClient.getInstance().isInit());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
