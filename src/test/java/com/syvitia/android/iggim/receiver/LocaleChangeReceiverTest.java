/*
 * Sends a locale-changed broadcast through the application and checks whether the home screen is
 * restarted. A stored app language that differs from the one LanguageUtils reports leads to a
 * fresh NexusLauncherActivity in a cleared task. A stored language equal to it leads to no start
 * at all.
 */
package com.syvitia.android.iggim.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.launcher3.LauncherAppState;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.im.core.utils.LanguageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleChangeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper lets the receiver run; getNextStartedActivity then removes and
     * returns the oldest started intent, or null when none was started.
     */
    private Intent afterLocaleChange() {
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewPhoneLanguageRestartsTheHomeScreenAndTheAppsOwnChoiceKeepsIt() {
        LauncherAppState.getInstance(app); // this test's launcher state, not one an earlier test's screen holds
        // A stored choice of xx differs from the current language, so a restart is expected.
        KeyValMng.Companion.putString("key_str_language", "xx");
        Intent restart = afterLocaleChange();
        assertEquals(NexusLauncherActivity.class.getName(), restart.getComponent().getClassName());
        // Masking tests CLEAR_TASK alone, whatever other flags the restart carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With the stored choice equal to the current language, the receiver must leave the home
        // screen alone.
        KeyValMng.Companion.putString("key_str_language", LanguageUtils.Companion.getLanguage());
        assertNull(afterLocaleChange());
    }
}
