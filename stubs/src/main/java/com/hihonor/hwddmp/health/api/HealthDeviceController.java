/*
 * Stands in for the health-device host's controller contract: the host drives one device through
 * these calls; each returns 0 when accepted and answers through its callback.
 */
package com.hihonor.hwddmp.health.api;

import com.hihonor.hwddmp.health.callback.ClearCallback;
import com.hihonor.hwddmp.health.callback.ConnectCallback;
import com.hihonor.hwddmp.health.callback.DataCallback;
import com.hihonor.hwddmp.health.callback.DeviceCapacityCallback;
import com.hihonor.hwddmp.health.callback.DeviceStateListener;
import com.hihonor.hwddmp.health.callback.EquipmentInfoCallback;
import com.hihonor.hwddmp.health.callback.ExtendCmdCallback;
import com.hihonor.hwddmp.health.callback.HealthDiscoveryCallback;
import com.hihonor.hwddmp.health.callback.HistoryDataCallback;
import com.hihonor.hwddmp.health.callback.InfoManageCallback;
import com.hihonor.hwddmp.health.data.DeviceParameter;
import com.hihonor.hwddmp.health.data.HealthDeviceInfo;
import com.hihonor.hwddmp.health.data.UserInfo;

public abstract class HealthDeviceController {

    public abstract int startDiscovery(String devTypeId, HealthDiscoveryCallback callback);

    public abstract int stopDiscovery();

    public abstract int registerDeviceStateListener(DeviceStateListener listener);

    public abstract int unregisterDeviceStateListener();

    public abstract int getEquipmentInfo(EquipmentInfoCallback callback);

    public abstract int connect(HealthDeviceInfo info, ConnectCallback callback);

    public abstract int disConnect(HealthDeviceInfo info, ConnectCallback callback);

    public abstract int manageParameter(String action, HealthDeviceInfo info, DeviceParameter parameter,
        InfoManageCallback callback);

    public abstract int manageUser(String action, HealthDeviceInfo info, UserInfo userInfo,
        InfoManageCallback callback);

    public abstract int startMeasure(HealthDeviceInfo info, DataCallback callback);

    public abstract int stopMeasure(HealthDeviceInfo info, DataCallback callback);

    public abstract int getHistoryData(HealthDeviceInfo info, HistoryDataCallback callback);

    public abstract int clearHistoryData(HealthDeviceInfo info, ClearCallback callback);

    public abstract int extendCmd(String command, String commandData, ExtendCmdCallback callback);

    public abstract int getDeviceCapacity(DeviceCapacityCallback callback);
}
