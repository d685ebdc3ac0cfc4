/*
 * Outcome of a command sent to the scale, reported through PPBleSendResultCallBack.
 */
package com.norveto.ppscale.vo;

public enum PPScaleSendState {
    /** The scale took the command. */
    PP_SEND_SUCCESS,
    /** The write did not reach the scale. */
    PP_SEND_FAIL,
    /** The command does not apply to this kind of device. */
    PP_DEVICE_ERROR,
    /** No device is connected. */
    PP_DEVICE_NO_CONNECT
}
