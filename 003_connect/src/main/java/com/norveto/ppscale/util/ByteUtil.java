/*
 * Byte helpers: turns the hex text of a characteristic value back into its ASCII text.
 */
package com.norveto.ppscale.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    /** "5554432d30" gives "UTC-0". Null for null, empty, odd-length or non-hex input. */
    public static String hexStringToString(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            bytes[i] = (byte) (hi << 4 | lo);
        }
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
