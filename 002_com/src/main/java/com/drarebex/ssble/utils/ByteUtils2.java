/*
 * Byte helpers for logging link data.
 */
package com.drarebex.ssble.utils;

public class ByteUtils2 {

    /**
     * Two upper-case hex digits per byte, no separators.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
