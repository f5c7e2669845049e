package com.syvitia.app.common.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's offset from UTC as the API headers carry it.
 */
public class GetUTCTimeUtil {

    /**
     * The current offset of the default time zone, daylight saving included, as "+08:00" or "-03:30".
     */
    public static String getUtcOffsetString() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
