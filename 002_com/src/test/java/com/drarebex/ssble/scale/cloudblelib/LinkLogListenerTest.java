/*
 * Checks that the two simple link listeners turn connect, receive and disconnect events into text:
 * SimpleLogListener hands each line to onLog, and SimpleBleDeviceListener writes to Android's log
 * under its class name until isLog(false) turns that off.
 */
package com.drarebex.ssble.scale.cloudblelib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LinkLogListenerTest {

    /**
     * Logged as "0AFF00": each byte becomes two upper-case hex digits, 0xFF included.
     */
    private static final byte[] DATA = {0x0A, (byte) 0xFF, 0x00};

    @Test
    public void linkEventsAndBytesBecomeLogText() {
        List<String> logs = new ArrayList<>();
        SimpleLogListener logListener = new SimpleLogListener() {
            @Override
            public void onLog(String log) {
                logs.add(log);
            }
        };
        logListener.onConnected("C8:B2:1E:00:00:01");
        logListener.onReceivedValue("C8:B2:1E:00:00:01", "fff1", DATA);
        logListener.onDisconnected("C8:B2:1E:00:00:01");
        // Received bytes appear as bare hex; the connect and disconnect lines carry the address
        // after a fixed prefix.
        assertEquals(List.of("已连接设备：C8:B2:1E:00:00:01", "0AFF00", "已断开设备：C8:B2:1E:00:00:01"), logs);

        SimpleBleDeviceListener deviceListener = new SimpleBleDeviceListener() {
        };
        deviceListener.onConnected("C8:B2:1E:00:00:01");
        deviceListener.onReceivedValue("C8:B2:1E:00:00:01", "fff1", DATA);
        deviceListener.isLog(false);
        deviceListener.onDisconnected("C8:B2:1E:00:00:01");
        // Only the connect address and the bytes are logged; the disconnect after isLog(false) is
        // not.
        assertEquals(List.of("C8:B2:1E:00:00:01", "0AFF00"), ShadowLog.getLogsForTag("SimpleBleDeviceListener")
                .stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
