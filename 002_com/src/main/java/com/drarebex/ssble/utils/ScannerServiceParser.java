/*
 * Decodes fields of a raw advertisement (scan record): a run of AD structures, each a length byte,
 * a type byte and length - 1 data bytes, ended by a zero length or the record's end.
 */
package com.drarebex.ssble.utils;

public class ScannerServiceParser {

    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * Returns the data of the manufacturer-specific structure as sent (first byte first), or null
     * when there is none.
     */
    public static byte[] decodeManufacturer(byte[] scanRecord) {
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + length >= scanRecord.length) {
                return null;
            }
            if ((scanRecord[i + 1] & 0xFF) == TYPE_MANUFACTURER_SPECIFIC_DATA) {
                byte[] data = new byte[length - 1];
                System.arraycopy(scanRecord, i + 2, data, 0, length - 1);
                return data;
            }
            i += length + 1;
        }
        return null;
    }
}
