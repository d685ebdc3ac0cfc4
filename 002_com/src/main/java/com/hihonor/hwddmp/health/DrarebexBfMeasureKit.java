/*
 * Initializes the scale library and hands out a body-fat controller for one supported model. init
 * must run before getHealthDeviceController, because the controller is built on the context that
 * init stores. getDevModel maps the advertised device name to the model string, and the controller
 * check also accepts that model string.
 */
package com.hihonor.hwddmp.health;

import android.content.Context;
import android.util.Log;

import com.hihonor.hwddmp.health.api.HealthDeviceController;
import com.hihonor.hwddmp.health.callback.InitCallback;
import com.hihonor.hwddmp.health.drarebex.BodyFatDeviceController;
import com.hihonor.hwddmp.utils.MainHandler;
import com.drarebex.ssble.scale.ScaleManager;

import java.util.concurrent.CountDownLatch;

/**
 * 体脂/体成分秤连接服务管理侧入口
 */
public class DrarebexBfMeasureKit extends MeasureKit {

    private final String TAG = "DrarebexBfMeasureKit";

    private boolean initFlag = false;

    private Context context;

    private final String IF1120D = "iF1120D";

    private final String IF1120D_DEVICE_NAME = "IF_B7";

    @Override
    public void init(Context context, InitCallback callback) {
        Log.i(TAG, "dex version: 0.2.21");
        Log.i(TAG, "init dex");
        if (callback == null || context == null) {
            Log.e(TAG, "init failed, invalid param");
            return;
        }
        this.context = context;
        // The latch makes init block until ScaleManager.init has run on the main handler's thread,
        // so callback.onSuccess and initFlag only follow completed initialization.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MainHandler.getInstance().post(() -> {
            Log.i(TAG, "init, start init");
            ScaleManager.init(context);
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.e(TAG, "init, countDownLatch await InterruptedException: " + e);
        }
        callback.onSuccess();
        initFlag = true;
    }

    @Override
    public boolean isInitialized() {
        return initFlag;
    }

    @Override
    public HealthDeviceController getHealthDeviceController(String devModel) {
        // Accepts either the model string or the advertised device name; any other value,
        // including null, yields null.
        if (!IF1120D.equals(devModel) && !IF1120D_DEVICE_NAME.equals(devModel)) {
            Log.e(TAG, "input devModel is illegal");
            return null;
        }
        ScaleManager.init(context);
        return new BodyFatDeviceController(context);
    }

    @Override
    public String getDevModel(String model) {
        // The name match ignores case, so "if_b7" maps to the model string, whereas
        // getHealthDeviceController compares exactly.
        if (IF1120D_DEVICE_NAME.equalsIgnoreCase(model)) {
            return IF1120D;
        }
        return null;
    }
}
