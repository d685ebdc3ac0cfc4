/*
 * Stands in for the smart ring itself (a BLE peripheral), built on Robolectric's Bluetooth shadows.
 * It advertises to the adapter's LeScanCallbacks, bonds through the bond-state broadcasts, accepts
 * GATT connections (service fff0, write fff6, notify fff7 with CCCD 2902) and answers every frame
 * written to fff6 from its own state, as notifications on fff7. 0x47 sends it into DFU mode: it then
 * advertises only at MAC+1 as the bootloader that DfuEngine talks to. Everything the ring does runs
 * on its own thread, as a radio would; the bond broadcasts go to the main looper like Android's.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RingStandIn {

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The password the ring's firmware accepts after 0x3C. */
    private static final byte[] PASSWORD = {0x23, 0x01, (byte) 0x85, 0x72};
    /** GATT status of a link the peer ended, and of a connection attempt nobody answered. */
    private static final int PEER_TERMINATED = 19;
    private static final int NO_ANSWER = 133;
    private static final Map<String, RingStandIn> RINGS = new ConcurrentHashMap<>();

    // the ring's state
    public String userId = "";
    public int battery = 80;
    public boolean charging = false;
    /** Four hex digits, one per version byte, so ResolveUtil.getDeviceVersion reads it back. */
    public String firmwareVersion = "1023";
    public int bondRefusals = 0;
    public volatile boolean dfuOnly = false;
    public int records = 3;
    /** Today's totals (0x51), in the ring's own units; steps also grow while sporting. */
    public int steps = 4200;
    public int distance = 2940;
    public int calories = 168;
    /** What the history and live frames are measured from. */
    public int heartRate = 72;
    public int spo2 = 97;
    public int hrv = 48;
    public int stress = 30;
    public int stepsPerMinute = 80;
    /** Auto detection (0x2A sets, 0x2B reads): type 1 heart rate, type 2 SpO2; interval in minutes. */
    public boolean hrAuto = true;
    public int hrInterval = 10;
    public boolean spo2Auto = false;
    public int spo2Interval = 30;
    public boolean sporting = false;
    public int sportMode = 0;

    public final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());

    private final String mac;
    private final String dfuMac;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothDevice dfuDevice;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ScheduledThreadPoolExecutor radio = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, "ring-radio");
        t.setDaemon(true);
        return t;
    });
    private final List<ScheduledFuture<?>> periodic = new ArrayList<>();
    private volatile boolean stopped;
    private boolean bonded;
    private volatile Link link;
    private boolean logging;
    private long sportMs;

    private RingStandIn(String mac) {
        this.mac = mac.toUpperCase();
        this.dfuMac = nextMac(this.mac);
        adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        device = adapter.getRemoteDevice(this.mac);
        dfuDevice = adapter.getRemoteDevice(dfuMac);
        String[] parts = dfuMac.split(":");
        shadowOf(device).setName("Ring " + parts[4] + parts[5]);
        shadowOf(dfuDevice).setName("Dfu2301 " + parts[4] + parts[5]);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setGattConnectionInterceptor(Link::new);
        shadowOf(dfuDevice).setGattConnectionInterceptor(Link::new);
    }

    /** A ring switched on at mac (upper-cased), advertising and ready to bond. */
    public static RingStandIn start(String mac) {
        RingStandIn old = RINGS.get(mac.toUpperCase());
        if (old != null) {
            old.stop();
        }
        RingStandIn ring = new RingStandIn(mac);
        RINGS.put(ring.mac, ring);
        // the radio thread ends when idle; a stopped ring keeps failing connection attempts
        ring.radio.setKeepAliveTime(1, TimeUnit.SECONDS);
        ring.radio.allowCoreThreadTimeOut(true);
        ring.periodic.add(ring.radio.scheduleWithFixedDelay(() -> ring.guarded(ring::tick),
                0, 100, TimeUnit.MILLISECONDS));
        ring.periodic.add(ring.radio.scheduleWithFixedDelay(() -> ring.guarded(ring::liveFrames),
                300, 300, TimeUnit.MILLISECONDS));
        return ring;
    }

    /** A periodic task that throws is never run again, so a failing app callback is only logged. */
    private void guarded(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.w("RingStandIn", "ring " + mac + ": " + e);
        }
    }

    /** The ring ends the link, as when it goes out of range; it advertises again afterwards. */
    public void dropLink() {
        radio.execute(() -> linkDown(PEER_TERMINATED));
    }

    /** The ring is gone: it stops advertising and drops its link. */
    public void stop() {
        stopped = true;
        RINGS.remove(mac, this);
        for (ScheduledFuture<?> task : periodic) {
            task.cancel(false);
        }
        radio.execute(() -> linkDown(PEER_TERMINATED));
    }

    /** The ring in DFU mode whose bootloader advertises at address, or null. */
    static RingStandIn bootloaderAt(String address) {
        for (RingStandIn ring : RINGS.values()) {
            if (ring.dfuOnly && !ring.stopped && ring.dfuMac.equalsIgnoreCase(address)) {
                return ring;
            }
        }
        return null;
    }

    /** The bootloader is done (new image or none): the ring runs its firmware at its MAC again. */
    void leaveDfu() {
        dfuOnly = false;
    }

    // ------------------------------------------------------------------ advertising and bonding

    private void tick() {
        if (stopped) {
            return;
        }
        if (link == null) {
            BluetoothDevice shown = dfuOnly ? dfuDevice : device;
            byte[] name = shown.getName().getBytes(StandardCharsets.US_ASCII);
            ByteBuffer adv = ByteBuffer.allocate(5 + name.length).put(new byte[]{2, 0x01, 0x06});
            adv.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
            List<BluetoothAdapter.LeScanCallback> scanners;
            try {
                scanners = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
            } catch (RuntimeException e) {
                return; // a scan was started or stopped meanwhile: next advertisement
            }
            for (BluetoothAdapter.LeScanCallback scanner : scanners) {
                scanner.onLeScan(shown, -60, adv.array());
            }
        }
        watchBond();
    }

    /**
     * The shadow turns createBond into BOND_BONDED at once; the ring decides: it refuses while
     * bondRefusals remain (or while it is in DFU mode), else it keeps the bond and the phone lists it.
     */
    private void watchBond() {
        int state = device.getBondState();
        if (state == BluetoothDevice.BOND_BONDED && !bonded) {
            if (bondRefusals > 0 || dfuOnly) {
                bondRefusals = Math.max(0, bondRefusals - 1);
                shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
                bondBroadcast(BluetoothDevice.BOND_NONE);
                return;
            }
            bonded = true;
            Set<BluetoothDevice> set = new HashSet<>(adapter.getBondedDevices());
            set.add(device);
            shadowOf(adapter).setBondedDevices(set);
            bondBroadcast(BluetoothDevice.BOND_BONDED);
        } else if (state != BluetoothDevice.BOND_BONDED && bonded) {
            // the phone removed the bond
            bonded = false;
            Set<BluetoothDevice> set = new HashSet<>(adapter.getBondedDevices());
            set.remove(device);
            shadowOf(adapter).setBondedDevices(set);
            shadowOf(device).setCreatedBond(true);
            bondBroadcast(BluetoothDevice.BOND_NONE);
        }
    }

    private void bondBroadcast(int state) {
        Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
        context.sendBroadcast(intent);
    }

    // ------------------------------------------------------------------ the GATT link

    /**
     * One app-side BluetoothGatt. It sits between the shadow and the app's callback: what the app
     * writes reaches the ring here, and a disconnect the app asks for arrives later, as on Android.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattService service =
                new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        boolean ringConnects;
        boolean notifying;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            shadow.setGattCallback(this);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            radio.schedule(() -> linkUp(this), 100, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && ringConnects) {
                ringConnects = false;
                app.onConnectionStateChange(g, status, newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                radio.schedule(() -> linkUp(this), 100, TimeUnit.MILLISECONDS); // app called connect()
            } else {
                // app called disconnect(): reported later unless the app closed the GATT meanwhile
                radio.schedule(() -> {
                    if (link == this) {
                        linkDown(-1);
                    }
                    if (!shadowOf(g).isClosed()) {
                        app.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
                    }
                }, 50, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = CCCD.equals(d.getUuid())
                    && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            if (link == this && WRITE.equals(c.getUuid())) {
                written.add(frame);
                radio.execute(() -> answer(frame));
            }
            app.onCharacteristicWrite(g, c, status);
        }
    }

    /**
     * The ring answers a connection only at the address it advertises, and only one at a time; a
     * GATT the app closed meanwhile is gone, as on Android, and hears nothing.
     */
    private void linkUp(Link l) {
        BluetoothDevice at = l.gatt.getDevice();
        if (shadowOf(l.gatt).isClosed()) {
            return;
        }
        if (stopped || dfuOnly || !at.equals(device) || (link != null && link != l)) {
            l.app.onConnectionStateChange(l.gatt, NO_ANSWER, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        link = l;
        ShadowBluetoothGatt shadow = shadowOf(l.gatt);
        shadow.addDiscoverableService(l.service);
        shadow.allowCharacteristicNotification(l.notify);
        shadowOf(device).setConnected(true);
        l.ringConnects = true;
        shadow.notifyConnection(mac);
    }

    /** Ends the link on the ring's side; status -1 means the app ended it and is told separately. */
    private void linkDown(int status) {
        Link l = link;
        if (l == null) {
            return;
        }
        link = null;
        l.notifying = false;
        logging = false;
        sporting = false;
        shadowOf(l.gatt).removeDiscoverableService(l.service);
        shadowOf(device).setConnected(false);
        if (status >= 0) {
            l.app.onConnectionStateChange(l.gatt, status, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** A notification on fff7, delivered as Android does (value set, then onCharacteristicChanged). */
    private void send(byte[] value) {
        Link l = link;
        if (l == null || !l.notifying) {
            return;
        }
        l.notify.setValue(value);
        l.app.onCharacteristicChanged(l.gatt, l.notify, value);
    }

    /** A 16-byte reply: opcode and values, additive checksum in the last byte. */
    private void reply(int... values) {
        byte[] b = new byte[16];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        for (int i = 0; i < 15; i++) {
            b[15] += b[i];
        }
        send(b);
    }

    // ------------------------------------------------------------------ commands

    private void answer(byte[] b) {
        int op = b[0] & 0xFF;
        switch (op) {
            case 0x07:
                if (b[1] == 0x01) {
                    int end = 2;
                    while (end < b.length && b[end] != 0) {
                        end++;
                    }
                    userId = new String(b, 2, end - 2, StandardCharsets.UTF_8);
                    reply(0x07, 0x01);
                } else {
                    byte[] r = new byte[66];
                    r[0] = 0x07;
                    r[1] = 0x02;
                    byte[] id = userId.getBytes(StandardCharsets.UTF_8);
                    System.arraycopy(id, 0, r, 2, Math.min(id.length, 64));
                    send(r);
                }
                break;
            case 0x3C:
                reply(0x3C, Arrays.equals(Arrays.copyOfRange(b, 1, 5), PASSWORD) ? 1 : 0);
                break;
            case 0x13:
                reply(0x13, battery, charging ? 1 : 0);
                break;
            case 0x27:
                int[] v = new int[5];
                v[0] = 0x27;
                for (int i = 0; i < 4 && i < firmwareVersion.length(); i++) {
                    v[i + 1] = Character.digit(firmwareVersion.charAt(i), 16);
                }
                reply(v);
                break;
            case 0x2A:
                // enable byte 1, interval bytes 7-8 (LE), type byte 9
                boolean on = b[1] != 0;
                int interval = (b[7] & 0xFF) | (b[8] & 0xFF) << 8;
                if (b[9] == 1) {
                    hrAuto = on;
                    hrInterval = interval;
                } else if (b[9] == 2) {
                    spo2Auto = on;
                    spo2Interval = interval;
                }
                reply(0x2A);
                break;
            case 0x2B:
                // echoes the 0x2A layout; the ring measures all day, every day (window 00:00-23:59)
                boolean hr = b[1] == 1;
                int every = hr ? hrInterval : spo2Interval;
                reply(0x2B, (hr ? hrAuto : spo2Auto) ? 0x02 : 0x00, 0x00, 0x00, 0x23, 0x59, 0xFF,
                        every & 0xFF, every >> 8, b[1]);
                break;
            case 0x51:
                totals(b);
                break;
            case 0x52:
            case 0x53:
            case 0x55:
            case 0x56:
            case 0x66:
                history(op, b);
                break;
            case 0x19:
                if (b[1] == 0x01) {
                    sporting = true;
                    sportMode = b[2] & 0xFF;
                    sportMs = 0;
                } else if (b[1] == 0x04) {
                    sporting = false;
                }
                reply(0x19, sporting ? 1 : 0, sportMode);
                break;
            case 0xBA:
                logging = b[1] == 0x01; // no reply: the app does not wait for one
                break;
            case 0x12:
            case 0x97:
                userId = ""; // factory reset / device deleted: the ring forgets its user
                reply(op, b[1]);
                break;
            case 0x47:
                reply(0x47);
                radio.schedule(() -> {
                    dfuOnly = true;
                    linkDown(PEER_TERMINATED);
                }, 200, TimeUnit.MILLISECONDS);
                break;
            default:
                break;
        }
    }

    /** 0x51: the requested day's totals (the ring keeps today's only), then the end frame. */
    private void totals(byte[] b) {
        Calendar now = Calendar.getInstance();
        if (bcd(b[4]) == now.get(Calendar.YEAR) % 100 && bcd(b[5]) == now.get(Calendar.MONTH) + 1
                && bcd(b[6]) == now.get(Calendar.DAY_OF_MONTH)) {
            // date, steps, sport time, distance, calories, goal, exercise time (not kept: 0)
            ByteBuffer r = ByteBuffer.allocate(26).order(ByteOrder.LITTLE_ENDIAN);
            r.put((byte) 0x51).put((byte) 0).put(b[4]).put(b[5]).put(b[6]);
            r.putInt(steps).putInt(0).putInt(distance).putInt(calories).put((byte) 0).putInt(0);
            send(r.array());
        }
        send(new byte[]{0x51, (byte) 0xFF});
    }

    /**
     * History: up to `records` records on the kind's time grid from the request's date on (or the
     * last 24 h without one), each complete before now, sent newest first, one per notification,
     * then the end frame [op, 0xFF]. Sleep is only recorded between 00:00 and 08:00.
     */
    private void history(int op, byte[] b) {
        int minutes = op == 0x52 ? 10 : op == 0x53 ? 24 : op == 0x55 ? Math.max(1, hrInterval)
                : op == 0x66 ? Math.max(1, spo2Interval) : 30;
        long step = minutes * 60000L;
        long now = System.currentTimeMillis();
        long from = now - 24 * 3600000L;
        if (b[4] != 0) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(2000 + bcd(b[4]), bcd(b[5]) - 1, bcd(b[6]), bcd(b[7]), bcd(b[8]), bcd(b[9]));
            from = c.getTimeInMillis();
        }
        List<Calendar> times = new ArrayList<>();
        for (long t = (from + step - 1) / step * step; t + step <= now && times.size() < records; t += step) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t);
            if (op != 0x53 || c.get(Calendar.HOUR_OF_DAY) < 8) {
                times.add(c);
            }
        }
        for (int i = times.size() - 1; i >= 0; i--) {
            send(record(op, i, times.get(i)));
        }
        send(new byte[]{(byte) op, (byte) 0xFF});
    }

    /** One record: [op, index LE, BCD yy MM dd HH mm ss, values as ResolveUtil reads them]. */
    private byte[] record(int op, int index, Calendar c) {
        int size = op == 0x52 ? 99 : op == 0x53 ? 34 : op == 0x56 ? 15 : 10;
        ByteBuffer r = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        r.put((byte) op).putShort((short) index);
        int[] date = {c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        for (int d : date) {
            r.put((byte) (d / 10 << 4 | d % 10));
        }
        int minute = date[3] * 60 + date[4];
        int wobble = minute % 7 - 3; // readings vary a little with the time of day
        if (op == 0x55) {
            r.put((byte) (heartRate + wobble));
        } else if (op == 0x66) {
            r.put((byte) Math.min(100, spo2 - minute % 3));
        } else if (op == 0x56) {
            // hrv, (unused), heart, stress, blood pressure high/low (not measured: 0)
            r.put((byte) (hrv + wobble)).put((byte) 0).put((byte) (heartRate + wobble))
                    .put((byte) Math.max(1, Math.min(99, stress + wobble))).put((byte) 0).put((byte) 0);
        } else if (op == 0x53) {
            // per-minute stage: 1 deep, 2 light, 3 REM, changing every 30 minutes
            r.put((byte) 24);
            for (int m = 0; m < 24; m++) {
                r.put((byte) (1 + (minute + m) / 30 % 3));
            }
        } else {
            // ten minutes: steps, then distances (km) and calories (kcal) as LE floats
            int[] perMinute = new int[10];
            for (int m = 0; m < 10; m++) {
                perMinute[m] = Math.max(0, stepsPerMinute + (minute + m) % 7 - 3);
                r.put((byte) perMinute[m]);
            }
            for (int s : perMinute) {
                r.putFloat(s * 0.0007f);
            }
            for (int s : perMinute) {
                r.putFloat(s * 0.04f);
            }
        }
        return r.array();
    }

    /** Every 300 ms: a live sport frame (0x18) while sporting, a log line (0xBA) while logging. */
    private void liveFrames() {
        if (link == null) {
            return;
        }
        if (sporting) {
            int before = (int) (sportMs * stepsPerMinute / 60000);
            sportMs += 300;
            int sportSteps = (int) (sportMs * stepsPerMinute / 60000);
            steps += sportSteps - before;
            // heart, steps, calories (kcal), active seconds, distance (km)
            ByteBuffer r = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
            r.put((byte) 0x18).put((byte) (heartRate + sportSteps % 7)).putInt(sportSteps)
                    .putFloat(sportSteps * 0.04f).putInt((int) (sportMs / 1000)).putFloat(sportSteps * 0.0007f);
            send(r.array());
        }
        if (logging) {
            String line = String.format("bat %d%% hr %d steps %d", battery, heartRate, steps);
            byte[] text = line.getBytes(StandardCharsets.US_ASCII);
            byte[] r = new byte[text.length + 1];
            r[0] = (byte) 0xBA;
            System.arraycopy(text, 0, r, 1, text.length);
            send(r);
        }
    }

    private static int bcd(byte b) {
        return (b >> 4 & 0x0F) * 10 + (b & 0x0F);
    }

    /** MAC with its last octet plus one (wrapping), where the DFU bootloader shows up. */
    private static String nextMac(String mac) {
        int last = (Integer.parseInt(mac.substring(15), 16) + 1) & 0xFF;
        return mac.substring(0, 15) + String.format("%02X", last);
    }
}
