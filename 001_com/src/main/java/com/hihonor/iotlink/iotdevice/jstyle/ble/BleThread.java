package com.hihonor.iotlink.iotdevice.jstyle.ble;

import com.hihonor.iotlink.iotdevice.jstyle.evenbus.EvenBean;
import com.hihonor.iotlink.iotdevice.jstyle.evenbus.RxBus;
import com.hihonor.iotlink.iotdevice.jstyle.utils.Utils;

import java.util.LinkedList;

/**
 * Background sender that polls every 50 ms and writes one packet per pass from the last queued
 * task to the band through BleUtil. After each send it waits until setSending(false) is called,
 * except for log packets, which pause 300 ms and clear the flag themselves. When the last task
 * runs out of packets it posts "sendNotice" on RxBus once and then stays idle until
 * setNoticeing(false).
 */
public class BleThread extends Thread {
    private final static String TAG = "BleThread";
    /**
     * Only the last task is ever read, and this loop never removes tasks.
     */
    public LinkedList<BleTask> tasks = new LinkedList<>();
    private volatile boolean isSending = false;
    private volatile boolean isNoticeing = false;

    @Override
    public void run() {
        super.run();
        while (true) {
            try {
                sleep(50);
                // The controller adds and removes tasks under this same lock.
                synchronized (tasks) {
                    if (!tasks.isEmpty() && !isSending && !isNoticeing) {
                        if (!tasks.isEmpty()) {
                            if (tasks.getLast().getDatas().isEmpty()) {
                                if (!isNoticeing) {
                                    isNoticeing = true;
                                    //send ble data complete
                                    RxBus.getInstance().post(new EvenBean("sendNotice"));
                                }
                                continue;
                            }
                            isSending = true;
                            byte[] data = tasks.getLast().getDatas().pollLast();
                            if (data.length > 0 && data[0] == DeviceConst.CMD_Set_Log) {
                                BleUtil.getInstance().sendData(data);
                                sleep(300);

                                isSending = false;
                            } else {
                                BleUtil.getInstance().sendData(data);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from sendData or an interrupted sleep, is logged
                // and the loop keeps running; the thread never leaves the loop.
                Utils.loge(TAG, "error in BleThread run while: " + e.getLocalizedMessage());
            }
        }
    }

    public LinkedList<BleTask> getTasks() {
        if (tasks == null) {
            tasks = new LinkedList<>();
        }
        return tasks;
    }

    public void setNoticeing(boolean noticeing) {
        isNoticeing = noticeing;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }
}
