/*
 * Keeps a MAC-to-BluetoothDevice map and a connection callback, and init records the context.
 */
package com.hihonor.iotlink.iotdevice.jstyle.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.HashMap;

public class BleManager {

    private BleManager ourInstance;
    private Context context;

    public HashMap<String, BluetoothDevice> hasp = new HashMap<>();
    public ConnectCallBACK connectCallBACK = null;

    /**
     * Keeps the first device seen for each MAC; a later device with the same key is ignored rather
     * than replacing it.
     */
    private void InsetDevices(String mac, BluetoothDevice bluetoothDevice) {
        if (!hasp.containsKey(mac)) {
            hasp.put(mac, bluetoothDevice);
        }
    }


    public void init(Context context) {
        this.context = context;
        // ourInstance is an instance field, so this double-checked creation runs once per
        // BleManager object rather than once per process, with the class lock around the second
        // check.
        if (ourInstance == null) {
            synchronized (BleManager.class) {
                if (ourInstance == null) {
                    ourInstance = new BleManager();
                }
            }
        }
    }

    public void setConnectCallBACK(ConnectCallBACK connectCallBACK) {
        this.connectCallBACK = connectCallBACK;
    }

    public interface ConnectCallBACK {
        void OnSussess(boolean isConnected, BluetoothDevice device);

        void Onfail(boolean isConnected);
    }
}
