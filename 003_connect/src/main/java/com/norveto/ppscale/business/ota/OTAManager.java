/*
 * Stands in for the library's firmware-update manager; the update protocol is not in this tree.
 * No update is ever running, so the connect layer never hands the link to it. Its delegate only
 * logs what it is given.
 */
package com.norveto.ppscale.business.ota;

import com.inuker.bluetooth.library.BluetoothClient;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;

import java.util.UUID;

public class OTAManager {

    private static final OTAManager INSTANCE = new OTAManager();
    private final OTADelegate otaDelegate = new OTADelegate();

    public static OTAManager getInstance() {
        return INSTANCE;
    }

    public boolean isOTA() {
        return false;
    }

    public OTADelegate getOtaDelegate() {
        return otaDelegate;
    }

    public static class OTADelegate {

        public void bindBleClient(BluetoothClient client) {
            Logger.i("OTADelegate bindBleClient");
        }

        public void bindDevice(PPDeviceModel device) {
            Logger.i("OTADelegate bindDevice " + device);
        }

        public void onResponseOTA1(UUID service, UUID character) {
            Logger.i("OTADelegate onResponseOTA1 " + character);
        }

        public void onResponseOTA2(UUID service, UUID character) {
            Logger.i("OTADelegate onResponseOTA2 " + character);
        }

        public void targetResponseOTAState(UUID service, UUID character) {
            Logger.i("OTADelegate targetResponseOTAState " + character);
        }
    }
}
