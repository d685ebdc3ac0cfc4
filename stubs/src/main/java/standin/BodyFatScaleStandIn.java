/*
 * Stands in for the broadcasting body-fat scale (advertised name "IF_B7"). It opens no link: each
 * reading goes out as one advertisement to every LE scan running on the default adapter, which
 * under Robolectric is ShadowBluetoothAdapter's list of scan callbacks. A reading's manufacturer
 * data follows the layout documented in the scale library's ScaleManager. The same class, given
 * another name and raw manufacturer data, plays the other advertisers around.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class BodyFatScaleStandIn {
    /** Type code the scale sends first in its manufacturer data (the body-fat DC scale). */
    public static final int TYPE_CODE = 4;

    private static final int RSSI = -60;

    private final BluetoothDevice device;

    public BodyFatScaleStandIn(String address) {
        this(address, "IF_B7");
    }

    public BodyFatScaleStandIn(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** Sends one reading: weight in kg, whether it has settled, and the impedance in ohm (0 = none). */
    public void weigh(float kg, boolean stable, int impedanceOhm) {
        int w = Math.round(kg * 100);
        advertise(new byte[] {TYPE_CODE, (byte) (w >> 8), (byte) w, (byte) (stable ? 1 : 0),
                (byte) (impedanceOhm >> 8), (byte) impedanceOhm});
    }

    /** Sends one advertisement: a flags structure, then the manufacturer data when given. */
    public void advertise(byte[] manufacturerData) {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[] {2, 0x01, 0x06}, 0, 3);
        if (manufacturerData != null) {
            record.write(manufacturerData.length + 1);
            record.write(0xFF);
            record.write(manufacturerData, 0, manufacturerData.length);
        }
        // Legacy advertisements arrive as 62 bytes, zero padded.
        byte[] scanRecord = new byte[Math.max(62, record.size())];
        System.arraycopy(record.toByteArray(), 0, scanRecord, 0, record.size());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, RSSI, scanRecord);
        }
    }
}
