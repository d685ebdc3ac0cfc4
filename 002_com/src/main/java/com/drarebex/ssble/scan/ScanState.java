/*
 * Whether BleScan has a scan running.
 */
package com.drarebex.ssble.scan;

public enum ScanState {
    STATE_IDLE,
    STATE_SCANNING
}
