/*
 * Starts the ticket feedback screen the way another screen would, through
 * TicketFeedbackConst.launch from a plain Activity, and then builds TicketFeedbackActivity from
 * the intent that call started. One test reads the URL the page's WebView loaded, checks its query
 * parameters, decrypts the auth token with TicketFeedbackConst.AES_KEY, and requests the same path
 * from a StandInServer. The other test drives the page's file chooser through an image pick that
 * is cancelled.
 */
package com.syvitia.libs.feedback.ticket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.syvitia.app.common.global.GlobalConst;
import com.syvitia.im.core.utils.AESCrypto;
import com.syvitia.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketFeedbackActivityTest {

    /** The ticket page loads from the server setting, signed in with a token only the support server can read; the server serves it. */
    @Test
    public void theTicketPageLoadsFromTheServerSettingWithTheUsersToken() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The asserts below map "u1" to user_id, "7" to the path game/service/7 and "42" to
        // question_id.
        TicketFeedbackConst.launch(screen, "u1", "7", "1.0", "en", "42");
        Intent started = shadowOf(screen).getNextStartedActivity();
        TicketFeedbackActivity page = Robolectric.buildActivity(TicketFeedbackActivity.class, started).setup().get();

        // The Robolectric shadow records the last URL handed to the WebView, so nothing has to
        // render.
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The URL is passed as the failure message, so a mismatch shows what was actually loaded.
        assertTrue(url, url.startsWith(GlobalConst.SERVER_HTTP_DEFAULT_IP + "game/service/7?auth_token="));
        Uri uri = Uri.parse(url);
        assertEquals("u1", uri.getQueryParameter("user_id"));
        assertEquals("42", uri.getQueryParameter("question_id"));
        String token = AESCrypto.decrypt(TicketFeedbackConst.AES_KEY, uri.getQueryParameter("auth_token"));
        // Only the start of the decrypted JSON is pinned; any fields after game_id are not
        // checked.
        assertTrue(token, token.startsWith("{\"user_id\":\"u1\",\"game_id\":\"7\","));
        try (StandInServer server = new StandInServer()) {
            // The part after the configured server prefix is requested from StandInServer instead,
            // e.g. prefix + "game/service/7?auth_token=…" becomes base +
            // "/game/service/7?auth_token=…".
            URL served = new URL(server.base + "/" + url.substring(GlobalConst.SERVER_HTTP_DEFAULT_IP.length()));
            assertEquals(200, ((HttpURLConnection) served.openConnection()).getResponseCode());
        }
    }

    /** A cancelled image pick still answers the page's file chooser, so the page's upload button works again. */
    @Test
    public void aCancelledImagePickAnswersThePagesFileChooser() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TicketFeedbackConst.launch(screen, "u1", "7", "1.0", "en", null);
        TicketFeedbackActivity page = Robolectric.buildActivity(TicketFeedbackActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> chooser = answers::add;
        // createIntent gives null here, and the page is checked below to start an ACTION_PICK
        // intent for the pick.
        chrome.onShowFileChooser(page.webView, chooser, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Any work the page posted to the main looper runs here before the started intent is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A cancel with no data must reach the callback exactly once, with null in place of a list
        // of Uris.
        shadowOf(page).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertArrayEquals(null, answers.get(0));
    }
}
