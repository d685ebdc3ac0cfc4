/*
 * Callback contract for a BLE scale link: connect and disconnect by MAC address, read and write
 * results with a success flag, notified data, and typed user-query results.
 */
package com.drarebex.ssble.scale.cloudblelib;

import java.util.List;

public interface BleEventListener {


    <T> void onQueryUsered(int dealType, List<T> users);

    void onConnected(String macAddress);

    void onDisconnected(String macAddress);

    /**
     * 读取数据的回调
     */
    void onReadValue(String macAddress, String characterUUID, byte[] data, boolean isSucess);

    void onReceivedValue(String macAddress, String characterUUID, byte[] data);

    void onWriteValue(String macAddress, String characterUUID, byte[] data, boolean isSucess);
}
