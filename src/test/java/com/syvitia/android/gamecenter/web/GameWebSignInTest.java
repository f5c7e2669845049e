/*
 * Drives the game web screen through its JavaScript bridge under Robolectric. Each test opens the
 * screen the way the app does, through GameCenter.openGameWebWithOptions, takes the Intent that
 * call started from the shadow application, and builds GameWebActivity from it. It then fetches
 * the object registered as "AGC" on mainWebView and calls it as page script would. The sign-in
 * test reads the script the activity evaluates back into the page, and the client-info test parses
 * the JSON string the bridge returns.
 */
package com.syvitia.android.gamecenter.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvitia.android.gamecenter.GameCenter;
import com.syvitia.android.gamecenter.utils.DeviceUtils;
import com.syvitia.app.common.global.GlobalConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameWebSignInTest {

    /** The page asks for a Facebook sign-in; it fails, and the page hears the failure with the sign-in error code. */
    @Test
    public void aSignInFromTheGamePageEndsInItsFailureCallback() {
        Application app = RuntimeEnvironment.getApplication();
        GameCenter.openGameWebWithOptions(app, GlobalConst.GAME_URL, GlobalConst.CHANNEL_ID, "client-id", "11", "12",
                true, true);
        // getNextStartedActivity pops the Intent queued by the open call, so the activity is built
        // with whatever that call put into it.
        Intent started = shadowOf(app).getNextStartedActivity();
        GameWebActivity activity = Robolectric.buildActivity(GameWebActivity.class, started).setup().get();

        IGameCenterJS page = (IGameCenterJS) shadowOf(activity.mainWebView).getJavascriptInterface("AGC");
        page.thirdOAuth(GameWebActivity.FACEBOOK_TYPE);
        // Idling the main looper runs the work the bridge call posted, so the last evaluated
        // script is read only after the callback has been sent.
        shadowOf(Looper.getMainLooper()).idle();

        String sent = shadowOf(activity.mainWebView).getLastEvaluatedJavascript();
        // The script itself is the assertion message, so a failure prints exactly what the page
        // received.
        assertTrue(sent, sent.startsWith("GC.thirdOAuthCallback("));
        // These are raw text matches on the serialized callback, so a space after a colon would
        // fail them even with the same values; the two fields may appear in either order.
        assertTrue(sent, sent.contains("\"event\":\"error\"") && sent.contains("\"data\":\"" + ErrorCode.ERROR_AUTH_1 + "\""));
    }

    /** The page asks for the client info; the app has no channel meta-data, so the answer names the default channel. */
    @Test
    public void theGamePageGetsClientInfoWithTheDefaultChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the cached channel makes the bridge read the channel again instead of reusing
        // one left by an earlier test in the same JVM.
        DeviceUtils.cachedChannel = null;
        GameCenter.openGameWebWithOptions(app, GlobalConst.GAME_URL, GlobalConst.CHANNEL_ID, "client-id", "11", "12",
                true, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        GameWebActivity activity = Robolectric.buildActivity(GameWebActivity.class, started).setup().get();

        IGameCenterJS page = (IGameCenterJS) shadowOf(activity.mainWebView).getJavascriptInterface("AGC");
        // getClientInfo returns its JSON text directly, so unlike the sign-in test no looper
        // idling is needed before parsing.
        JsonObject info = JsonParser.parseString(page.getClientInfo()).getAsJsonObject();

        assertEquals(DeviceUtils.DEFAULT_CHANNEL, info.get("channel").getAsString());
        assertEquals(app.getPackageName(), info.get("package_name").getAsString());
    }
}
