/*
 * Runs the statistics agent against a StandInServer. The core, the agent's event content provider
 * and the agent itself are set up with the server's base URL, and then a register event is
 * reported. The test polls a KeyValMng flag keyed by RegisterEvent's class name until it is true.
 * It then expects the server's events.jsonl state file to contain "register".
 */
package com.syvitia.libs.statistics;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.testing.StandInServer;
import com.syvitia.im.core.agent.RegisterEvent;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.libs.contentprovider.IggEventDataContentProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class IGGAgentTest {
    private StandInServer server;

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void anEventIsReportedToTheStatisticsServerOnce() throws IOException, InterruptedException {
        Context context = CoreTestSupport.startCore();
        Robolectric.setupContentProvider(IggEventDataContentProvider.class,
                "com.cylerix.android.skylauncher.statistics.report.IggEventDataContentProvider");
        server = new StandInServer();
        IGGAgent agent = IGGAgent.getInstance();
        agent.init(context, (server.base + "/"), "1.0", "en", "test", 1, "key", "1");
        agent.setEnabled(true);

        RegisterEvent.reportRegister(1);
        // The flag key is RegisterEvent's fully qualified class name, which the test reads as the
        // sign that the report went out.
        String sent = RegisterEvent.class.getName();
        CoreTestSupport.await(() -> KeyValMng.Companion.getBoolean(sent, false));

        assertTrue(KeyValMng.Companion.getBoolean(sent, false));
        Path events = server.state.resolve("events.jsonl");
        // events.jsonl lives in the server's STATE_DIR folder, so it exists only once the server
        // has stored an event.
        assertTrue(Files.readString(events).contains("\"register\""));
    }
}
