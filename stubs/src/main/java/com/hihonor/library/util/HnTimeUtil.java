/*
 * Stands in for the health library's time helper: formats epoch seconds with a pattern in the
 * default time zone.
 */
package com.hihonor.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HnTimeUtil {
    public static String formatWith(int timeSecond, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeSecond * 1000L));
    }
}
