/*
 * Writes two settings through one AppSettings, initialises KeyValMng again on the same context,
 * and checks that a new AppSettings reads back both written values and the default for a value
 * never written.
 */
package com.syvitia.im.core.module.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitia.im.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyValMngTest {

    @Test
    public void settingsSurviveReopeningTheStore() {
        Context context = CoreTestSupport.startCore();
        AppSettings settings = new AppSettings();
        settings.setDesktopColumnCount(6);
        settings.setHasSeenUserGuide(true);

        // a new process: the store is opened again and read from its file
        KeyValMng.Companion.init(context);
        AppSettings reopened = new AppSettings();
        assertEquals(6, reopened.getDesktopColumnCount());
        assertTrue(reopened.getHasSeenUserGuide());
        // The row count was never set, so the reopened store must give the default rather than any
        // value left over from the writes.
        assertEquals(AppDefault.DESKTOP_ROW_COUNT_DEFAULT, reopened.getDesktopRowCount());
    }
}
