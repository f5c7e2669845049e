/*
 * Checks when a trial theme expires. Before each test a plain activity is set up and trial theme 2
 * is stored as the current theme. Each test then writes the trial start time into KeyValMng and
 * runs check, which calls checkTrialExpiry and advances the main looper. Five days in, theme 2
 * stays and no dialog appears. Nine days in, the first check restores theme -1, and the second
 * shows the tip and leaves the trial JSON empty.
 */
package com.syvitia.android.iggim.ui.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syvitia.android.iggim.R;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.AppSettings;
import com.syvitia.im.core.module.system.KeyValMng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A trial theme runs 7 days from the end of the day it was applied; then the default theme comes back with the tip. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTrialManagerTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;
    /**
     * One settings object both seeds the trial in startTrial and is read back by the assertions.
     */
    private final AppSettings settings = CoreService.getInstance().getSettingModule().getAppSettings();
    private Activity activity;

    @Before
    public void startTrial() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        settings.setTrialThemeJson("{\"id\":\"2\",\"name\":\"Neon\",\"default_name\":\"neon\"}");
        settings.setThemeId("2");
    }

    private void check() {
        ThemeTrialManager.INSTANCE.checkTrialExpiry(activity);
        // Idling the main looper for 500 ms lets work posted by the check run before the settings
        // or dialogs are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aTrialWithinSevenDaysKeepsTheTheme() {
        // Five days ago, plus at most one more day to reach the end of that day, is still under
        // seven, so the trial must still be running.
        KeyValMng.Companion.putLong("key_begin_7day_free_try_theme_apply_time", System.currentTimeMillis() - 5 * DAY);
        check();
        assertEquals("2", settings.getThemeId());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEndedTrialRestoresTheDefaultThemeAndThenShowsTheTip() {
        // Nine days ago is past the window even when counted from the end of that day, since 9 > 7
        // + 1.
        KeyValMng.Companion.putLong("key_begin_7day_free_try_theme_apply_time", System.currentTimeMillis() - 9 * DAY);
        check();
        assertEquals("-1", settings.getThemeId());

        // The tip is expected only on this second check, after the first one has restored the
        // default theme.
        check();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.g2));
        assertEquals("", settings.getTrialThemeJson());
    }
}
