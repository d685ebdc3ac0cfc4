/*
 * Walks the GATT profile found after connecting and calls the ConnectFliterInterface callback of
 * each characteristic it recognises, with the service that holds it. The scale's own UUIDs are
 * not fixed by the library's callers; this build uses service 0xFFF0 with notify 0xFFF1 and
 * write 0xFFF2 (in BMDJ mode the scale is also written on 0xFFF1). The others are the standard
 * battery level 0x2A19, model number 0x2A24, serial number 0x2A25 and software revision 0x2A28.
 * The firmware update, also not fixed by the callers, uses service 0xFFC0 with the two OTA
 * characteristics 0xFFC1 and 0xFFC2 and the OTA state characteristic 0xFFC3.
 */
package com.norveto.ppscale.business.ble.connect;

import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.norveto.ppscale.business.torre.TorreDelegate;
import com.norveto.ppscale.util.Logger;

import java.util.UUID;

public class ConnectHelper {

    public static final UUID SCALE_SERVICE = uuid(0xfff0);
    public static final UUID SCALE_NOTIFY = uuid(0xfff1);
    public static final UUID SCALE_WRITE = uuid(0xfff2);
    public static final UUID BATTERY_LEVEL = uuid(0x2a19);
    public static final UUID MODEL_NUMBER = uuid(0x2a24);
    public static final UUID SERIAL_NUMBER = uuid(0x2a25);
    public static final UUID SOFTWARE_REVISION = uuid(0x2a28);
    public static final UUID OTA1 = uuid(0xffc1);
    public static final UUID OTA2 = uuid(0xffc2);
    public static final UUID OTA_STATE = uuid(0xffc3);

    /**
     * The write characteristic first, so the sender exists before any read answers, then the
     * notifications, the reads and the OTA characteristics.
     */
    public static void monitorTargetResponse(BleGattProfile profile, ConnectFliterInterface filter) {
        UUID s;
        if ((s = serviceOf(profile, SCALE_WRITE)) != null) {
            filter.target2Write(s, SCALE_WRITE);
        }
        if ((s = serviceOf(profile, SCALE_NOTIFY)) != null) {
            filter.targetResponse(s, SCALE_NOTIFY);
        }
        if ((s = serviceOf(profile, BATTERY_LEVEL)) != null) {
            filter.batteryRead(s, BATTERY_LEVEL);
        }
        if ((s = serviceOf(profile, MODEL_NUMBER)) != null) {
            filter.modelNumberRead(s, MODEL_NUMBER);
        }
        if ((s = serviceOf(profile, SERIAL_NUMBER)) != null) {
            filter.serialNumberRead(s, SERIAL_NUMBER);
        }
        if ((s = serviceOf(profile, SOFTWARE_REVISION)) != null) {
            filter.softWareRevisionRead(s, SOFTWARE_REVISION);
        }
        if ((s = serviceOf(profile, OTA1)) != null) {
            filter.targetResponseOTA1(s, OTA1);
        }
        if ((s = serviceOf(profile, OTA2)) != null) {
            filter.targetResponseOTA2(s, OTA2);
        }
        if ((s = serviceOf(profile, OTA_STATE)) != null) {
            filter.targetResponseOTAState(s, OTA_STATE);
        }
    }

    /** A BMDJ scale talks over its notify characteristic only. */
    public static void monitirBMDJResponse(BleGattProfile profile, ConnectFliterInterface filter) {
        UUID s = serviceOf(profile, SCALE_NOTIFY);
        if (s != null) {
            filter.targetResponse(s, SCALE_NOTIFY);
        }
    }

    /** A Torre-protocol scale gets the same write and notify pair, handled by TorreDelegate. */
    public static void monitorTorreResponse(BleGattProfile profile, TorreDelegate torre) {
        UUID s;
        if ((s = serviceOf(profile, SCALE_WRITE)) != null) {
            torre.target2Write(s, SCALE_WRITE);
        }
        if ((s = serviceOf(profile, SCALE_NOTIFY)) != null) {
            torre.targetResponse(s, SCALE_NOTIFY);
        }
    }

    /** The service holding the characteristic, or null; the scale's own pair only in its service. */
    private static UUID serviceOf(BleGattProfile profile, UUID character) {
        boolean scaleOwn = character.equals(SCALE_WRITE) || character.equals(SCALE_NOTIFY);
        for (BleGattService service : profile.getServices()) {
            if (scaleOwn && !service.getUUID().equals(SCALE_SERVICE)) {
                continue;
            }
            for (BleGattCharacter c : service.getCharacters()) {
                if (c.getUuid().equals(character)) {
                    return service.getUUID();
                }
            }
        }
        Logger.d("ConnectHelper: no characteristic " + character);
        return null;
    }

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
