/*
 * Device kit entry point for the Jstyle band. init stores the app context and reports success
 * through the callback, and getDeviceClient then hands out one shared JstyleDeviceController built
 * with that context. Call init first, because the controller and SharedPreferenceUtils receive
 * whatever context is stored at the first getDeviceClient call.
 */
package com.hihonor.iotlink.iotdevice;

import android.content.Context;

import com.hihonor.iotlink.base.IotCallback;
import com.hihonor.iotlink.client.DeviceClient;
import com.hihonor.iotlink.client.DeviceKit;
import com.hihonor.iotlink.client.IotDeviceListener;
import com.hihonor.iotlink.iotdevice.jstyle.ble.JstyleDeviceController;
import com.hihonor.iotlink.iotdevice.jstyle.utils.SharedPreferenceUtils;
import com.hihonor.iotlink.iotdevice.jstyle.utils.Utils;

import org.json.JSONObject;

public class JstyleDeviceKit extends DeviceKit{
    private final String TAG = "JstyleDeviceKit";
    private boolean isInitialized;
    private Context context;
    private JstyleDeviceController jstyleDeviceController;

    {
        isInitialized = false;
    }

    @Override
    public DeviceClient getDeviceClient(String deviceId, IotDeviceListener listener) {
        Utils.logi(TAG, "getDeviceClient :" + deviceId);
        // The controller is created only once; later calls only swap its listener, so every device
        // id gets the same controller and the last listener passed wins.
        if (jstyleDeviceController == null) {
            Utils.logi(TAG, "jstyleDeviceController init");
            jstyleDeviceController = new JstyleDeviceController(listener);
            jstyleDeviceController.setContext(context);
            SharedPreferenceUtils.init(context);
        } else {
            Utils.logi(TAG, "jstyleDeviceController setIotDeviceListener");
            jstyleDeviceController.setIotDeviceListener(listener);
        }
        return jstyleDeviceController;
    }

    @Override
    public void init(Context context, String appId, IotCallback callback) {
        Utils.logi(TAG, "init");
        // With a null callback or context nothing is stored, no callback fires and isInitialized
        // stays false.
        if (callback == null || context == null) {
            Utils.logi(TAG, "init failed, invalid param");
        } else {
            this.context = context;
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("successInfo", "JstyleDeviceKit init Success!!!!");
                callback.onSuccess(jsonData.toString());
            } catch (Exception e) {

            }
            // onResponse always receives "{}", even when building the success JSON failed and
            // onSuccess was skipped.
            callback.onResponse(new JSONObject().toString());
            isInitialized = true;
        }
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }
}
