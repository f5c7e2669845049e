/*
 * Grants the overlay and usage-stats permissions through Robolectric shadows and opens the
 * floating ball settings screen. Opening it alone must turn the ball on, in both the stored flag
 * and the circle manager. Turning the switch off goes through a dialog whose confirm view must be
 * clicked before both read as off.
 */
package com.syvitia.android.iggim.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;

import com.syvitia.android.iggim.R;
import com.syvitia.app.bundle.chat.ui.widget.floatwindow.FloatWindowCircleManager;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    @Test
    public void withBothPermissionsTheBallTurnsOnAndTheSwitchTurnsItOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The usage-stats op is set per uid and package, so the app's own uid is looked up first.
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        FloatingBallActivity ball = Screens.open("/setting/ball");
        // Default false, so a missing key fails this check.
        assertTrue(KeyValMng.Companion.getBoolean("key_boolean_ball_show", false));
        assertTrue(FloatWindowCircleManager.Companion.isCircleShowing());

        ball.findViewById(R.id.Ij).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Rr).performClick();
        // Default true here, so a missing key cannot pass as off.
        assertFalse(KeyValMng.Companion.getBoolean("key_boolean_ball_show", true));
        assertFalse(FloatWindowCircleManager.Companion.isCircleShowing());
    }
}
