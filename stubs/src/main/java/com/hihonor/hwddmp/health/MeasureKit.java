/*
 * Stands in for the health-device host's plug-in entry type: the host loads a MeasureKit subclass,
 * initializes it and asks it for a controller per device model.
 */
package com.hihonor.hwddmp.health;

import android.content.Context;

import com.hihonor.hwddmp.health.api.HealthDeviceController;
import com.hihonor.hwddmp.health.callback.InitCallback;

public abstract class MeasureKit {

    public abstract void init(Context context, InitCallback callback);

    public abstract boolean isInitialized();

    public abstract HealthDeviceController getHealthDeviceController(String devModel);

    public abstract String getDevModel(String model);
}
