/*
 * Checks two GameCenter entry points. Opening the game web page must start GameWebActivity with
 * the given client id, and the activity must load the GlobalConst game URL into its web view. A
 * value kept in the ad library's preferences must be returned by getStringWithMigration, copied to
 * the game centre store and removed from the ad library's store.
 */
package com.syvitia.android.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syvitia.android.ad.common.ADSharedPref;
import com.syvitia.android.gamecenter.utils.GCSharedPref;
import com.syvitia.android.gamecenter.web.GameWebActivity;
import com.syvitia.app.common.global.GlobalConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    @Test
    public void openGameWebLoadsTheGamePageFromTheServerSetting() {
        Application app = RuntimeEnvironment.getApplication();
        GameCenter.openGameWebWithOptions(app, GlobalConst.GAME_URL, GlobalConst.CHANNEL_ID, "client-id", "11", "12",
                true, true);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("client-id", started.getStringExtra(GameWebActivity.EXTRA_GOOGLE_SERVER_CLIENT_ID));
        // setup runs onCreate, where the activity sets gameId and loads the page, which the shadow
        // WebView records as its last URL.
        GameWebActivity activity = Robolectric.buildActivity(GameWebActivity.class, started).setup().get();
        assertEquals(GlobalConst.CHANNEL_ID, activity.gameId);
        assertEquals(GlobalConst.GAME_URL, shadowOf(activity.mainWebView).getLastLoadedUrl());
    }

    @Test
    public void pageDataKeptByTheAdLibraryMovesToTheGameCentreStore() {
        Application app = RuntimeEnvironment.getApplication();
        ADSharedPref.putString(app, "best_score", "42");

        // The read returns the old value. The next two checks show that it was also copied to the
        // new store and removed from the old one, not only read.
        assertEquals("42", GameCenter.getStringWithMigration(app, "best_score", ""));
        assertEquals("42", GCSharedPref.getString(app, "best_score", null));
        assertNull(ADSharedPref.getString(app, "best_score", null));
    }
}
