/*
 * Compares calendar days in a given time zone by shifting epoch milliseconds by that zone's offset
 * and dividing into whole days.
 */
package com.syvitia.android.iggim.ui.themes.utils;

import java.util.TimeZone;

public class DateUtils {
    public static boolean isSameDay(long t1, long t2, TimeZone timeZone) {
        long diff = t1 - t2;
        // Two times 24 hours or more apart can never share a day, so day numbers are computed only
        // inside that window.
        if ((diff < 24 * 60 * 60 * 1000) && (diff > -24 * 60 * 60 * 1000)) {
            long d1 = getDayNumber(t1, timeZone);
            long d2 = getDayNumber(t2, timeZone);
            if (d1 == d2) return true;
        }
        return false;
    }

    public static long getDayNumber(long time, TimeZone timeZone) {
        time += timeZone.getOffset(time);
        // Division truncates toward zero, so negative local times share day 0 with the first day
        // after the epoch: both -1 ms and +1 ms give 0.
        return time / (24 * 60 * 60 * 1000);
    }
}
