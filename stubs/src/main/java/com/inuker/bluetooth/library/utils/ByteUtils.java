/*
 * Stands in for the BluetoothKit library's byte helpers: byteToString gives two lower-case hex
 * digits per byte with no separators, and "" for null or empty input.
 */
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
