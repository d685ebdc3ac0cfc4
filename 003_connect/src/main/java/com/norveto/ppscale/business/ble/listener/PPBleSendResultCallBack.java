/*
 * The app's listener for the outcome of each command sent to the scale.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPScaleSendState;

public interface PPBleSendResultCallBack {

    void onResult(PPScaleSendState state);
}
