/*
 * Adapter for BleEventListener that turns connection events and received bytes into text for the
 * subclass's onLog. It ignores reads, writes and user queries, so a subclass only has to supply
 * the log sink.
 */
package com.drarebex.ssble.scale.cloudblelib;

import androidx.annotation.Keep;

import com.drarebex.ssble.utils.ByteUtils2;

import java.util.List;

@Keep
public abstract class SimpleLogListener implements BleEventListener {

    @Override
    public void onConnected(String macAddress) {
        onLog("已连接设备："+macAddress);
    }

    @Override
    public void onDisconnected(String macAddress) {
        onLog("已断开设备："+macAddress);
    }

    /**
     * The one method a subclass must implement; every logging callback in this class ends here.
     */
    @Keep
    public abstract void onLog(String log);

    @Override
    public void onReadValue(String macAddress, String characterUUID, byte[] data, boolean isSucess) {

    }

    @Override
    public void onReceivedValue(String macAddress, String characterUUID, byte[] data) {
        // Raw notification bytes are logged as a hex string built by ByteUtils2, so the text is as
        // long as the payload.
        onLog(ByteUtils2.bytesToHexString(data));
    }

    @Override
    public void onWriteValue(String macAddress, String characterUUID, byte[] data, boolean isSucess) {

    }

    @Override
    public <T> void onQueryUsered(int dealType, List<T> users) {

    }
}
