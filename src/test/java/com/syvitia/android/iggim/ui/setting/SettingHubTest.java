/*
 * Checks the settings hub and the About screen against the server behind the SignedInServer rule,
 * and checks that the theme routes open their screens. The hub test waits for the server's answer,
 * reads the stored version, then calls each row's click handler directly and reads the intent it
 * started. The About test waits for the update label, opens the version dialog, then follows the
 * privacy policy into the browser screen and checks what its WebView loaded.
 */
package com.syvitia.android.iggim.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.common.BrowserWebActivity;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.Screens;
import com.syvitia.testing.SignedInServer;
import com.syvitia.testing.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub, About and the theme entries, with the server stand-in behind the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingHubTest {
    /**
     * The rule gives each test a signed-in session against a running server; the version 120
     * checked below is read after that server has answered.
     */
    @Rule
    public final SignedInServer server = new SignedInServer();

    @Test
    public void hubFindsTheUpdateAndItsRowsOpenTheirScreens() {
        SettingActivity hub = Screens.open("/setting/setting");
        // waitFor blocks until the condition holds, so the stored version is read only after the
        // hub has acted on the server's reply.
        StandInServer.waitFor(() -> hub.findViewById(R.id.E9).getVisibility() == View.VISIBLE);
        // The update dialog comes once per version: the version shown is kept.
        assertEquals(120, KeyValMng.Companion.getLong("key_long_version_show_dialog", 0));

        // A fresh View stands as the clicked view. getNextStartedActivity removes one intent per
        // call, so each assertion reads the intent from the click just before it.
        hub.onAboutSettingClick(new View(hub));
        assertEquals(AboutUsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onDesktopLayoutSettingClick(new View(hub));
        assertEquals(DesktopLayoutSettingActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onFloatingBallClick(new View(hub));
        assertEquals(FloatingBallActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheServersNewVersionAndOpensThePolicy() {
        AboutUsActivity about = Screens.open("/setting/about_us");
        TextView check = about.findViewById(R.id.tv_check_version);
        // The label changes to the update text only once the version reply has arrived, so the
        // click below runs with that reply in place.
        StandInServer.waitFor(() -> about.getString(R.string.about_txt_version_update).contentEquals(check.getText()));

        about.onClickCheckVersion(check);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        about.onClickPrivacyPolicy(check);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(BrowserWebActivity.class.getName(), page.getComponent().getClassName());
        // Only the ending of the URL is checked, which keeps the host out of the assertion.
        assertTrue(page.getStringExtra("url").endsWith("/service.html"));
        BrowserWebActivity web = Screens.start(page);
        // Starting the browser with that same intent must load the exact URL; Robolectric records
        // the last URL the WebView loaded.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Privacy Policy", web.getTitleBarView().getTitleTextView().getText().toString());
    }

    /** The themes screen is only reached here: laying out its pages is the themes area's. */
    @Test
    public void themeEntriesOpen() {
        // Navigating from the application context only records the started intent, so just its
        // class is checked. custom_diy, by contrast, is opened fully and must not finish straight
        // away.
        ARouter.getInstance().build("/setting/select_theme").navigation(RuntimeEnvironment.getApplication());
        assertEquals(CustomThemesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Screens.open("/setting/custom_diy").isFinishing());
    }
}
