/*
 * Checks two formatters: file sizes scaled to their largest unit, and the device's UTC offset
 * string. The default time zone is saved when the test instance is made and restored after each
 * test, because the offset test changes it for the whole process.
 */
package com.syvitia.app.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FormatTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void fileSizesShowInTheLargestWholeUnit() {
        assertEquals("512B", FileUtil.formatFileSize(512));
        // 1536 bytes is 1.5 KB yet shows as 1KB, while 1572864 bytes, which is 1.5 MB, keeps its
        // fraction.
        assertEquals("1KB", FileUtil.formatFileSize(1536));
        assertEquals("1.5MB", FileUtil.formatFileSize(1572864));
        // Built as a long because 2147483648 bytes exceeds Integer.MAX_VALUE.
        assertEquals("2GB", FileUtil.formatFileSize(2L * 1024 * 1024 * 1024));
    }

    /** The API headers carry the device's UTC offset with its minutes and sign. */
    @Test
    public void utcOffsetKeepsMinutesAndSign() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("+05:30", GetUTCTimeUtil.getUtcOffsetString());
        // A custom GMT ID gives a negative offset with minutes, which checks the sign.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        assertEquals("-03:30", GetUTCTimeUtil.getUtcOffsetString());
    }
}
