/*
 * Walks the app side of BleCloudClient once and prints each answer instead of asserting it: a
 * receiver for the data and user broadcasts, init and listeners, connect with a user id, two users
 * added, then Tom edited and Ann deleted, a user query, two data sends, then reset, disconnect,
 * close and stopSDK. The adapter is switched on first because the user-id connect refuses
 * otherwise, and idle() follows each group so the posted answers print in order.
 */
package com.drarebex.ssble.scale.cloudblelib;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app's part: sets up BleCloudClient, connects a scale, manages its users and sends data. */
@RunWith(RobolectricTestRunner.class)
public class CloudClientExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                System.out.println("broadcast " + intent.getAction() + ": " + intent.getExtras());
            }
        };
        IntentFilter filter = new IntentFilter("cn.drarebex.ble.sdk.ACTION_DATA");
        filter.addAction("cn.drarebex.ble.sdk.ACTION_USERS_DATA");
        // RECEIVER_NOT_EXPORTED suits the broadcasts, which the client sends to the app's own
        // package only.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        BleCloudClient client = BleCloudClient.getInstance();
        // Both print false, since nothing is set up before init.
        System.out.println("before init: isInit=" + client.isInit() + " Connect=" + client.Connect("C8:B2:1E:00:00:01"));
        client.init(context);
        client.setOnConnectState(state -> System.out.println("OnState: " + state));
        client.setOnUserInfoStatus((type, mess) -> System.out.println("OnListener: " + type + " " + mess));
        client.setOnAllUsers((users, over) -> System.out.println("OnShow: " + users + " over=" + over));
        client.setOnDisplayDATA(json -> System.out.println("OnDATA: " + json));
        System.out.println("isInit=" + client.isInit());
        System.out.println("Connect: " + client.Connect("C8:B2:1E:00:00:01", "user1") + ", isConnect=" + client.isConnect());
        idle();
        client.AddUserInfo("Tom", 175, 35, 1, 3, 0, 0);
        client.AddUserInfo("Ann", 162, 31, 0, 2, 0, 0);
        // Tom is already stored, so this is an edit, not a third user.
        client.AddUserInfo("Tom", 176, 35, 1, 3, 0, 0);
        client.DelUserInfo("Ann");
        idle();
        // With Ann deleted one user remains, so a single batch with over = true prints.
        client.QueryAllUserInfo();
        idle();
        client.SendDataCommun("70.20,480");
        client.SendDataCommunAll("69.80,485");
        idle();
        // Reset clears the users and records but keeps the link, so the disconnect that follows
        // still has a link to end.
        System.out.println("ResetBuffer: " + client.ResetBuffer());
        System.out.println("Disconnect: " + client.Disconnect());
        idle();
        System.out.println("Close: " + client.Close());
        client.stopSDK();
        System.out.println("after stopSDK: isInit=" + BleCloudClient.getInstance().isInit());
    }

    /** Lets the connector's answers, posted to the main looper, arrive. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
