/*
 * Starts the core and a StandInServer before each test and closes the server after it. The test
 * initialises the agent with the server base, sends two action events, and then waits until the
 * server's events.jsonl state file contains the second event.
 */
package com.syvitia.libs.statistics;

import android.content.Context;

import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Analytics as the app starts it (AppController.initAgent): actions the app reports reach the statistics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {
    private StandInServer server;
    private Context context;

    @Before
    public void start() throws IOException {
        context = CoreTestSupport.startCore();
        server = new StandInServer();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aReportedActionReachesTheStatisticsServer() {
        IGGAgent.getInstance().init(context, server.base + "/", "1.0", "en", "skylauncher", "");
        // A batch goes once two actions wait.
        IGGAgent.getInstance().onEvent("07000001");
        IGGAgent.getInstance().onEvent("07000002");
        // waitFor also runs the main looper between checks, so work the agent posts there can run;
        // it fails after 15 s.
        StandInServer.waitFor(() -> server.kept("events.jsonl").contains("07000002"));
    }
}
