/*
 * Checks both ways into the game page: the desktop entry built by GameCenterConst and started
 * through AppTools, and the game centre screen opened signed in through SignedInServer. Both
 * expect the page URL GlobalConst.GAME_URL. The entry's start must also carry the web client id
 * resource and record the container value passed in the intent.
 */
package com.syvitia.android.iggim.ui.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.android.launcher3.AppInfo;
import com.syvitia.android.gamecenter.web.GameWebActivity;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.common.global.GlobalConst;
import com.syvitia.testing.SignedInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDesktopEntryOpensTheGamePageWithTheClientIdInItsSlot() {
        AppInfo entry = GameCenterConst.Companion.getGameCenterAppInfo(app);
        // The container extra put on the entry's intent is what getContainer must return after the
        // start.
        AppTools.Companion.startApp(app, entry, entry.intent.putExtra("container", -100), null);

        // AppTools starts the activity on the application, so its shadow holds the intent.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(GlobalConst.GAME_URL, page.getStringExtra(GameWebActivity.EXTRA_URL));
        assertEquals(app.getString(R.string.default_web_client_id), page.getStringExtra(GameWebActivity.EXTRA_GOOGLE_SERVER_CLIENT_ID));
        assertEquals(-100, GameCenterConst.Companion.getContainer());
    }

    @Test
    public void theGameCentreScreenLoadsTheGamePageFromTheServerSetting() {
        GameCenterActivity screen = SignedInServer.open("/game/game_center", GameCenterActivity.class);
        WebView web = screen.findViewById(R.id.webView);
        // The shadow WebView records loadUrl calls, so the last loaded URL shows what the screen
        // loaded.
        assertEquals(GlobalConst.GAME_URL, shadowOf(web).getLastLoadedUrl());
    }
}
