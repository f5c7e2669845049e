/*
 * Opens demo screens by route through Screens.open. It checks that the settings hub's demo entry
 * starts the demo activity, that each demo screen stays open with its layout inflated, and that a
 * row on the dialog demo shows a dialog.
 */
package com.syvitia.android.iggim.ui.zdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.skylauncher.LauncherTestSupport;
import com.syvitia.android.iggim.ui.setting.SettingActivity;
import com.syvitia.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    /** The demo hub itself loads a picture from an outside address, so it is only reached, not opened. */
    @Test
    public void theHubsDemoEntryAndEachDemoScreenOpen() {
        SettingActivity hub = Screens.open("/setting/setting");
        // Calls the click handler directly with a throwaway view. Only the recorded intent is
        // checked.
        hub.onDemoUIClick(new View(hub));
        assertEquals(DemoUIActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        for (String route : new String[]{"/demo/common_demo_setting", "/demo/common_demo_dialog", "/demo/common_demo_list",
                "/demo/common_demo_btn", "/demo/common_demo_blur", "/demo/common_demo_negative"}) {
            Activity demo = Screens.open(route);
            // The route is the failure message, so a screen that finishes at once is named.
            assertFalse(route, demo.isFinishing());
            ViewGroup content = demo.findViewById(android.R.id.content);
            // The first child of android.R.id.content is the screen's layout root. If that root
            // has any children, the layout was set.
            assertTrue(route, ((ViewGroup) content.getChildAt(0)).getChildCount() > 0);
        }
    }

    @Test
    public void aDialogDemoRowOpensItsDialog() {
        Activity demo = Screens.open("/demo/common_demo_dialog");
        // Finds the view showing this text anywhere in the window and clicks it. No looper is run
        // before the dialog check.
        LauncherTestSupport.findText(demo.getWindow().getDecorView(), "Two-button dialog").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
