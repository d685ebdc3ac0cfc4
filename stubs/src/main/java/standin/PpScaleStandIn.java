/*
 * Stands in for a PP body scale: the BLE peripheral that the scale library's connect delegate
 * talks to, built on Robolectric's Bluetooth shadows. Any GATT connect to its MAC is accepted a
 * moment later (on the main looper) and offers the characteristics the library looks for:
 * service 0xFFF0 with notify 0xFFF1 (also writable, for the BMDJ mode) and write 0xFFF2, battery
 * 0x180F/0x2A19 (3 bytes: level %, illumination as two BCD digits, 1 while that light charges it),
 * and device information 0x180A with model number 0x2A24, serial number 0x2A25 and software
 * revision 0x2A28 (ASCII), and the OTA service 0xFFC0 with 0xFFC1, 0xFFC2 and state 0xFFC3 (no
 * update runs on them). Reads are answered from its state, every write to the scale service is
 * recorded per characteristic, and notifyWeight sends a measurement frame on 0xFFF1 once the app
 * has enabled its CCCD: byte 0 = 1 when stable, bytes 1-2 = weight in units of 10 g, bytes 3-4 =
 * impedance in ohms (both big-endian).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class PpScaleStandIn {

    public static final UUID SERVICE = uuid(0xfff0);
    public static final UUID NOTIFY = uuid(0xfff1);
    public static final UUID WRITE = uuid(0xfff2);
    private static final UUID CCCD = uuid(0x2902);

    private final String mac;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final BluetoothGattCharacteristic notify = new Inbox(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic battery = characteristic(0x2a19,
            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final List<UUID> writtenTo = new ArrayList<>();
    private final List<byte[]> written = new ArrayList<>();
    private BluetoothGatt gatt;

    /** Makes the scale reachable at mac; it stays so for the rest of the test. */
    public PpScaleStandIn(String mac, String modelNumber, String serialNumber, String softwareRevision) {
        this.mac = mac;
        BluetoothGattService scale = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        scale.addCharacteristic(notify);
        scale.addCharacteristic(new Inbox(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
        BluetoothGattService power = new BluetoothGattService(uuid(0x180f), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        power.addCharacteristic(battery);
        BluetoothGattService info = new BluetoothGattService(uuid(0x180a), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(text(0x2a24, modelNumber));
        info.addCharacteristic(text(0x2a25, serialNumber));
        info.addCharacteristic(text(0x2a28, softwareRevision));
        BluetoothGattService ota = new BluetoothGattService(uuid(0xffc0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int c = 0xffc1; c <= 0xffc3; c++) {
            ota.addCharacteristic(characteristic(c, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        }
        services.addAll(Arrays.asList(scale, power, info, ota));
        setBattery(100, 0);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Battery level in percent and the light on its solar cell (0-99). */
    public void setBattery(int percent, int illumination) {
        battery.setValue(new byte[]{(byte) percent, (byte) ((illumination / 10) << 4 | illumination % 10),
                (byte) (illumination > 0 ? 1 : 0)});
    }

    /** Sends one measurement frame; false when no link is up or notifications are not enabled. */
    public boolean notifyWeight(double kg, int impedance, boolean stable) {
        BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
        if (!isConnected() || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return false;
        }
        int w = (int) Math.round(kg * 100);
        byte[] frame = {(byte) (stable ? 1 : 0), (byte) (w >> 8), (byte) w, (byte) (impedance >> 8), (byte) impedance};
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame);
        return true;
    }

    /** The frames written so far to one characteristic of the scale service, oldest first. */
    public synchronized List<byte[]> getWritten(UUID character) {
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i < written.size(); i++) {
            if (writtenTo.get(i).equals(character)) {
                out.add(written.get(i));
            }
        }
        return out;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** A new GATT client: offer the services, then bring the link up as a radio would, a moment later. */
    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService s : services) {
            shadow.addDiscoverableService(s);
        }
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(battery);
        notify.getDescriptor(CCCD).setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt = newGatt;
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(mac));
    }

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    private static BluetoothGattCharacteristic characteristic(int shortUuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(shortUuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    private static BluetoothGattCharacteristic text(int shortUuid, String value) {
        BluetoothGattCharacteristic c = characteristic(shortUuid, BluetoothGattCharacteristic.PROPERTY_READ);
        c.setValue(value.getBytes(StandardCharsets.US_ASCII));
        return c;
    }

    /** A characteristic of the scale service: what the app writes to it is recorded. */
    private final class Inbox extends BluetoothGattCharacteristic {
        Inbox(UUID uuid, int properties) {
            super(uuid, properties, PERMISSION_READ | PERMISSION_WRITE);
            if ((properties & PROPERTY_NOTIFY) != 0) {
                addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            }
        }

        @Override
        public boolean setValue(byte[] value) {
            synchronized (PpScaleStandIn.this) {
                writtenTo.add(getUuid());
                written.add(value.clone());
            }
            return super.setValue(value);
        }
    }
}
