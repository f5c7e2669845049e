/*
 * Checks the desktop search screen against a local HTTP server from the JDK that answers
 * suggestion requests. The system property skylauncher.searchSuggest carries that server's URL
 * prefix to the app. The teardown clears the property and stops the server, so no later test
 * inherits either. Typing a prefix must send it as the query and show the server's suggestion,
 * while the result list still holds the installed app that matches the prefix.
 */
package com.syvitia.android.iggim.ui.desktop.search;

import static com.cylerix.android.skylauncher.LauncherTestSupport.findItem;
import static com.cylerix.android.skylauncher.LauncherTestSupport.findText;
import static com.cylerix.android.skylauncher.LauncherTestSupport.install;
import static com.cylerix.android.skylauncher.LauncherTestSupport.layout;
import static com.cylerix.android.skylauncher.LauncherTestSupport.startHome;
import static com.cylerix.android.skylauncher.LauncherTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cylerix.android.skylauncher.NexusLauncherActivity;
import com.cylerix.android.skylauncher.R;
import com.sun.net.httpserver.HttpServer;
import com.syvitia.im.core.CoreTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DesktopSearchActivityTest {

    /**
     * Kept in a field so tearDown can stop it even when the test fails partway.
     */
    private HttpServer suggestions;

    @After
    public void tearDown() {
        System.clearProperty("skylauncher.searchSuggest");
        if (suggestions != null) {
            suggestions.stop(0);
        }
    }

    @Test
    public void findsAppsSettingsAndWebWords() throws Exception {
        // A one-slot array lets the handler lambda record the query string, since a captured local
        // must be effectively final.
        String[] asked = new String[1];
        // Port 0 lets the OS pick a free port; the real port is read back below to build the
        // property.
        suggestions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        suggestions.createContext("/complete", exchange -> {
            asked[0] = exchange.getRequestURI().getQuery();
            // The reply is XML holding a single suggestion, notes app, which the screen is
            // expected to show.
            byte[] body = "<toplevel><CompleteSuggestion><suggestion data=\"notes app\"/></CompleteSuggestion></toplevel>"
                    .getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the response has a fixed length rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        suggestions.start();
        // The typed text is appended to this prefix: typing not sends q=not, which the handler
        // records in asked.
        System.setProperty("skylauncher.searchSuggest",
                "http://127.0.0.1:" + suggestions.getAddress().getPort() + "/complete?q=");

        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.notes", "Notes");
        NexusLauncherActivity launcher = startHome(app);
        ARouter.getInstance().build("/desk/search").navigation(launcher);
        DesktopSearchActivity search = startNext(app);

        ((EditText) search.findViewById(R.id.et_search)).setText("not");
        // The suggestion request completes asynchronously, so await polls until its text appears
        // in the laid-out screen.
        CoreTestSupport.await(() -> findText(layout(search), "notes app") != null);
        assertEquals("q=not", asked[0]);
        assertNotNull(findItem(layout(search).findViewById(R.id.rv_result), "Notes"));
    }
}
