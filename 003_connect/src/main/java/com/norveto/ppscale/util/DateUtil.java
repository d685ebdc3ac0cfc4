/*
 * Date text for the library's log lines.
 */
package com.norveto.ppscale.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Local date and time to the millisecond with the zone offset, e.g. 2026-12-16 20:05:07.123 +0100. */
    public static String formatDatetimeZ(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(date);
    }
}
