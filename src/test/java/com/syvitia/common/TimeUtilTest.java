/*
 * Checks two duration formatters. One gives minute-second strings ending in a space, with seconds
 * padded and minutes not. The other gives zero-padded times that gain an hour field past 59
 * minutes, and returns null for a negative input.
 */
package com.syvitia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void videoLengthsShowAsMinutesAndSeconds() {
        // 125 seconds is 2 minutes 5 seconds, so the seconds are padded to "05".
        assertEquals("2:05 ", TimeUtil.formatMinuteSecond(125));
        assertEquals("0:07 ", TimeUtil.formatMinuteSecond(7));
        assertEquals("1:00 ", TimeUtil.formatMinuteSecond(60));
        assertEquals("05:07", TimeUtil.formatDuration(307));
        // 3661 seconds is 1 hour, 1 minute and 1 second.
        assertEquals("1:01:01", TimeUtil.formatDuration(3661));
        assertNull(TimeUtil.formatDuration(-1));
    }
}
