package com.syvitia.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdUnitConfig;
import com.syvitia.android.ad.statistics.ADIGGAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The ad library against the server stand-in (stubs/server), started on a free port. */
@RunWith(RobolectricTestRunner.class)
public class AdServerTest {
    private Process server;
    private Path state;
    private String base;
    private Context context;

    @Before
    public void startServer() throws IOException {
        context = RuntimeEnvironment.getApplication();
        state = Files.createTempDirectory("ad-state");
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ApiServer.java", "0");
        builder.environment().put("STATE_DIR", state.toString());
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        server = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("ApiServer listening on ")) {
        }
        assertNotNull("the server did not start", line);
        base = line.substring("ApiServer listening on ".length()).replaceAll("/$", "");
        ServerApi.isReqConfig = false;
        IGGAds.getIGGAds().init(context, base, "skylauncher", "key", "en", ADSharedPrefConfig.BuildConfigAd.DEBUG, null);
        ADIGGAgent.getIGGAgent().init(context, "1", "key", "test", ADSharedPrefConfig.BuildConfigAd.DEBUG);
        waitFor(() -> IGGAds.getIGGAds().isInited() && SharedprefApi.getAdConfig(context) != null);
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void initStoresTheConfigTheServerSent() {
        assertEquals(base + "/files/", Contrl.getAdDomain(context));
        assertEquals(1, SharedprefApi.getIsReport(context));
        assertEquals(Arrays.asList(1, 3, 5), SharedprefApi.getReportShowadRule(context));
        HashMap<String, AdUnitConfig> config = Contrl.getAdConfig(context);
        AdUnitConfig inter = config.get("101");
        assertEquals(Contrl.TYPE_INTER, inter.getType());
        // Priority 1: the house ad is asked first, then the AdMob unit.
        assertEquals(1, inter.getThirdAdInfo().get(0).getKey());
        assertEquals("local-admob-101", inter.getThirdAdInfo().get(1).getCode());
    }

    @Test
    public void anInterstitialRequestGoesToTheServerAndEndsUnfilled() throws IOException {
        AtomicInteger failCode = new AtomicInteger(Integer.MIN_VALUE);
        AdUtils.getInstance().loadInterstitialAd(context, 101, new AdUtils.AdListener() {
            @Override
            public void loadAdFail(int adType, int adPosition, int errorCode) {
                failCode.set(errorCode);
            }
        });
        waitFor(() -> failCode.get() != Integer.MIN_VALUE);
        // The house ad list came back empty, then AdMob had no fill.
        assertEquals(3, failCode.get());
        assertTrue(AdUtils.getInstance().isAdLoadedFail(101));
        Path events = state.resolve("events.jsonl");
        waitFor(() -> Files.exists(events) && read(events).contains("adReqNoMatch"));
        assertTrue(read(events).contains("\"ad_position\":101"));
    }

    private static String read(Path file) {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
