/*
 * Stands in for the BluetoothKit client (com.inuker.bluetooth.library, not served by any registry):
 * a small working BLE client on android.bluetooth with only the members its callers use. It keeps
 * one GATT link per MAC. connect retries the link and then the service discovery as the options
 * say, tells the status listeners STATUS_CONNECTED / STATUS_DISCONNECTED (also when a connect
 * gives up or is cancelled, as Android reports a failed GATT connect) and answers
 * onResponse(REQUEST_SUCCESS, profile) once discovery is done. read, write and notify (which
 * enables the CCCD 0x2902) run one at a time per link in call order. These requests are carried
 * out, and every response and status change is delivered, on the main looper.
 */
package com.inuker.bluetooth.library;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.REQUEST_TIMEOUT;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Public calls only post their work to the main looper, so they may come from any thread and run
 * in the order they were made. Each MAC gets one Link the first time it is used, and links keeps
 * it for the life of the client. Status listeners are kept in a separate map, so they can be
 * registered before any connect. Link holds the per-MAC state and is also its GATT callback. Its
 * callbacks move to the main looper and are dropped unless they come from the link's current
 * BluetoothGatt, so late events from a closed try change nothing. A queued read, write or notify
 * fails at once unless the link is connected and the characteristic was discovered.
 */
public class BluetoothClient {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new ConcurrentHashMap<>();

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        main.post(() -> link(mac).connect(options, response));
    }

    /** Ends the link (or the connect in progress); listeners then get STATUS_DISCONNECTED. */
    public void disconnect(String mac) {
        main.post(() -> link(mac).disconnect());
    }

    /** BluetoothProfile.STATE_CONNECTED (= Constants.STATUS_DEVICE_CONNECTED) only while the link is up. */
    public int getConnectStatus(String mac) {
        Link link = links.get(mac);
        return link == null ? BluetoothProfile.STATE_DISCONNECTED : link.state;
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        main.post(() -> link(mac).enqueue(new Op(service, character) {
            @Override
            boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                return gatt.readCharacteristic(c);
            }

            @Override
            void done(int code, byte[] value) {
                response.onResponse(code, value);
            }
        }));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        main.post(() -> link(mac).enqueue(new Op(service, character) {
            @Override
            boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                // Picks a no-response write when the characteristic lacks PROPERTY_WRITE.
                // BluetoothKit's write always uses the default type and leaves no-response writes
                // to its separate writeNoRsp.
                int type = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                        ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return gatt.writeCharacteristic(c, value, type) == BluetoothStatusCodes.SUCCESS;
                }
                c.setWriteType(type);
                c.setValue(value);
                return gatt.writeCharacteristic(c);
            }

            @Override
            void done(int code, byte[] ignored) {
                response.onResponse(code);
            }
        }));
    }

    /** Enables notifications (or indications) through the CCCD; values then go to response.onNotify. */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        main.post(() -> {
            Link link = link(mac);
            link.enqueue(new Op(service, character) {
                @Override
                boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                    BluetoothGattDescriptor cccd = c.getDescriptor(CCCD);
                    if (cccd == null || !gatt.setCharacteristicNotification(c, true)) {
                        return false;
                    }
                    // Falls back to indications when the characteristic cannot notify.
                    // BluetoothKit's notify always writes the notification value and leaves
                    // indications to its separate indicate.
                    byte[] on = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                            ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                    link.notifies.put(key(service, character), response);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        return gatt.writeDescriptor(cccd, on) == BluetoothStatusCodes.SUCCESS;
                    }
                    cccd.setValue(on);
                    return gatt.writeDescriptor(cccd);
                }

                @Override
                void done(int code, byte[] ignored) {
                    if (code != REQUEST_SUCCESS) {
                        link.notifies.remove(key(service, character));
                    }
                    response.onResponse(code);
                }
            });
        });
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        statusListeners.computeIfAbsent(mac, m -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** This client starts no device search, so there is none to stop. */
    public void stopSearch() {
    }

    private Link link(String mac) {
        return links.computeIfAbsent(mac, Link::new);
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    /** One queued GATT operation on a characteristic. */
    private abstract static class Op {
        final UUID service;
        final UUID character;

        Op(UUID service, UUID character) {
            this.service = service;
            this.character = character;
        }

        abstract boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic c);

        abstract void done(int code, byte[] value);
    }

    /** The link to one MAC. Touched on the main looper only. */
    private final class Link extends BluetoothGattCallback {
        final String mac;
        volatile int state = BluetoothProfile.STATE_DISCONNECTED;
        final Map<String, BleNotifyResponse> notifies = new ConcurrentHashMap<>();
        private final ArrayDeque<Op> ops = new ArrayDeque<>();
        private Op current;
        private BluetoothGatt gatt;
        private BleConnectOptions options;
        private BleConnectResponse response;
        private BleGattProfile profile;
        private int connectTries;
        private int discoverTries;
        private final Runnable connectTimeout = this::connectFailed;
        private final Runnable discoverTimeout = this::discoverFailed;

        Link(String mac) {
            this.mac = mac;
        }

        void connect(BleConnectOptions options, BleConnectResponse response) {
            if (state != BluetoothProfile.STATE_DISCONNECTED) {
                response.onResponse(state == BluetoothProfile.STATE_CONNECTED && profile != null ? REQUEST_SUCCESS : REQUEST_FAILED, profile);
                return;
            }
            this.options = options;
            this.response = response;
            connectTries = 0;
            discoverTries = 0;
            open();
        }

        private void open() {
            state = BluetoothProfile.STATE_CONNECTING;
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            main.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        /** A try timed out or the stack refused it: close that GATT and try again while retries last. */
        private void connectFailed() {
            main.removeCallbacks(connectTimeout);
            close();
            if (connectTries++ < options.getConnectRetry()) {
                open();
            } else {
                respond(REQUEST_TIMEOUT);
                dispatch(STATUS_DISCONNECTED);
            }
        }

        private void discover() {
            main.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
            if (!gatt.discoverServices()) {
                main.removeCallbacks(discoverTimeout);
                main.post(discoverTimeout);
            }
        }

        private void discoverFailed() {
            main.removeCallbacks(discoverTimeout);
            if (discoverTries++ < options.getServiceDiscoverRetry()) {
                discover();
            } else {
                respond(REQUEST_TIMEOUT);
                disconnect();
            }
        }

        void disconnect() {
            main.removeCallbacks(connectTimeout);
            main.removeCallbacks(discoverTimeout);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                // The stack confirms with onConnectionStateChange(STATE_DISCONNECTED), handled in lost().
                gatt.disconnect();
            } else if (gatt != null) {
                close();
                respond(REQUEST_FAILED);
                dispatch(STATUS_DISCONNECTED);
            }
        }

        /** The established link went down: drop it, fail what is queued and tell the listeners. */
        private void lost() {
            main.removeCallbacks(discoverTimeout);
            close();
            respond(REQUEST_FAILED);
            Op op = current;
            current = null;
            List<Op> failed = new ArrayList<>(ops);
            ops.clear();
            if (op != null) {
                failed.add(0, op);
            }
            for (Op f : failed) {
                f.done(REQUEST_FAILED, null);
            }
            dispatch(STATUS_DISCONNECTED);
        }

        private void close() {
            state = BluetoothProfile.STATE_DISCONNECTED;
            profile = null;
            notifies.clear();
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
        }

        private void respond(int code) {
            BleConnectResponse r = response;
            response = null;
            if (r != null) {
                r.onResponse(code, code == REQUEST_SUCCESS ? profile : null);
            }
        }

        private void dispatch(int status) {
            List<BleConnectStatusListener> list = statusListeners.get(mac);
            if (list != null) {
                for (BleConnectStatusListener l : list) {
                    l.onConnectStatusChanged(mac, status);
                }
            }
        }

        void enqueue(Op op) {
            ops.add(op);
            next();
        }

        private void next() {
            if (current != null || ops.isEmpty()) {
                return;
            }
            current = ops.poll();
            BluetoothGattService s = state == BluetoothProfile.STATE_CONNECTED ? gatt.getService(current.service) : null;
            BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(current.character);
            if (c == null || !current.start(gatt, c)) {
                finish(REQUEST_FAILED, null);
            }
        }

        private void finish(int code, byte[] value) {
            Op op = current;
            current = null;
            if (op != null) {
                op.done(code, value);
            }
            next();
        }

        private void onMain(BluetoothGatt g, Runnable r) {
            main.post(() -> {
                if (g == gatt) {
                    r.run();
                }
            });
        }

        // ---- BluetoothGattCallback: arrives on a binder thread, handled on the main looper ----

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            onMain(g, () -> {
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    main.removeCallbacks(connectTimeout);
                    state = BluetoothProfile.STATE_CONNECTED;
                    dispatch(STATUS_CONNECTED);
                    if (gatt != null) {
                        discover();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        lost();
                    } else {
                        connectFailed();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            onMain(g, () -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    discoverFailed();
                    return;
                }
                main.removeCallbacks(discoverTimeout);
                List<BleGattService> services = new ArrayList<>();
                for (BluetoothGattService s : g.getServices()) {
                    List<BleGattCharacter> chars = new ArrayList<>();
                    for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                        chars.add(new BleGattCharacter(c.getUuid()));
                    }
                    services.add(new BleGattService(s.getUuid(), chars));
                }
                profile = new BleGattProfile(services);
                respond(REQUEST_SUCCESS);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            byte[] copy = value == null ? null : value.clone();
            onMain(g, () -> finish(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, copy));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onCharacteristicRead(g, c, c.getValue(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onMain(g, () -> finish(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, null));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            onMain(g, () -> finish(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, null));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            UUID service = c.getService().getUuid();
            UUID character = c.getUuid();
            byte[] copy = value.clone();
            onMain(g, () -> {
                BleNotifyResponse r = notifies.get(key(service, character));
                if (r != null) {
                    r.onNotify(service, character, copy);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(g, c, c.getValue());
        }
    }
}
