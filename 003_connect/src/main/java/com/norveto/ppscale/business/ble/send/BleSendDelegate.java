/*
 * Stands in for the library's send delegate for kitchen-scale and wifi-scale commands; their real
 * encodings are not in this tree. Each command is a short frame (opcode, then payload) written by
 * its BleSendManager, as that class describes.
 */
package com.norveto.ppscale.business.ble.send;

import com.norveto.ppscale.business.device.PPUnitType;

public class BleSendDelegate {

    public static final int KITCHEN_UNIT = 0x10;
    public static final int KITCHEN_ZERO = 0x11;
    public static final int BUZZER = 0x12;
    public static final int SERVER_DNS = 0x13;
    public static final int SERVER_IP = 0x14;
    public static final int WIFI_DELETE_CONFIG = 0x15;
    public static final int WIFI_INQUIRE_CONFIG = 0x16;
    public static final int RESET = 0x17;

    private final BleSendManager manager;

    BleSendDelegate(BleSendManager manager) {
        this.manager = manager;
    }

    public void changeKitchenScaleUnit(PPUnitType unit) {
        manager.send(KITCHEN_UNIT, (byte) unit.ordinal());
    }

    public void toZeroKitchenScale() {
        manager.send(KITCHEN_ZERO);
    }

    public void switchBuzzer(boolean isOn) {
        manager.send(BUZZER, (byte) (isOn ? 1 : 0));
    }

    public void sendModifyServerDNS(String serverDNS) {
        manager.send(SERVER_DNS, BleSendManager.utf8(serverDNS));
    }

    public void sendModifyServerIp(String serverIp) {
        manager.send(SERVER_IP, BleSendManager.utf8(serverIp));
    }

    public void sendDeleteWifiConfig() {
        manager.send(WIFI_DELETE_CONFIG);
    }

    public void sendInquityWifiConfig() {
        manager.send(WIFI_INQUIRE_CONFIG);
    }

    public void sendResetDevice() {
        manager.send(RESET);
    }
}
