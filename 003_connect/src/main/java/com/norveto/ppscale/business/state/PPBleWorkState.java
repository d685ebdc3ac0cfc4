/*
 * Link states reported to the app through PPBleStateInterface.
 */
package com.norveto.ppscale.business.state;

public enum PPBleWorkState {
    PPBleWorkStateConnecting,
    PPBleWorkStateConnected,
    /** Services found and a sender built: commands can be written. */
    PPBleWorkStateWritable,
    PPBleWorkStateDisconnected
}
