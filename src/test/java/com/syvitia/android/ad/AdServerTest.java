/*
 * Starts a local StandInServer before each test and points the ad library and its statistics agent
 * at it. The tests then check three things: the config stored from the server's reply, an
 * interstitial request that ends unfilled, and an ad page that closes when nothing is loaded.
 * startAdServer is public and static, so it can be called without an instance. It blocks until the
 * library reports it is initialised and a config has been saved. stop closes the server after
 * every test.
 */
package com.syvitia.android.ad;

import static com.syvitia.testing.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdUnitConfig;
import com.syvitia.android.ad.statistics.ADIGGAgent;
import com.syvitia.android.ad.view.show.AdActivity;
import com.syvitia.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The ad library against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdServerTest {
    private StandInServer server;
    private Context context;

    @Before
    public void start() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = startAdServer(context);
    }

    /** The server stand-in, with the ad library (set up at the app's start) pointed at it and its config fetched. */
    public static StandInServer startAdServer(Context context) throws IOException {
        StandInServer server = new StandInServer();
        // A static flag, so it is reset before every init.
        ServerApi.isReqConfig = false;
        IGGAds.getIGGAds().init(context, server.base, "skylauncher", "key", "en", ADSharedPrefConfig.BuildConfigAd.DEBUG, null);
        ADIGGAgent.getIGGAgent().init(context, "1", "key", "test", ADSharedPrefConfig.BuildConfigAd.DEBUG);
        // Blocks until both conditions hold: the library is initialised and an ad config has been
        // stored.
        waitFor(() -> IGGAds.getIGGAds().isInited() && SharedprefApi.getAdConfig(context) != null);
        return server;
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aSelfAdPageWithNoAdLoadedClosesAtOnce() {
        AdActivity.startAdActivity(context, 101, "test", null);
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        AdActivity page = Robolectric.buildActivity(AdActivity.class, started).setup().get();
        // setup runs onCreate; with no ad loaded for position 101, the page has already called
        // finish.
        assertTrue(page.isFinishing());
    }

    @Test
    public void initStoresTheConfigTheServerSent() {
        // The stored ad domain is the server base plus /files/.
        assertEquals(server.base + "/files/", Contrl.getAdDomain(context));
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
    public void anInterstitialRequestGoesToTheServerAndEndsUnfilled() {
        // MIN_VALUE marks that no callback has come yet, since any error code the callback reports
        // replaces it.
        AtomicInteger failCode = new AtomicInteger(Integer.MIN_VALUE);
        AdUtils.getInstance().loadInterstitialAd(context, 101, new AdUtils.AdListener() {
            @Override
            public void loadAdFail(int adType, int adPosition, int errorCode) {
                failCode.set(errorCode);
            }
        });
        // The failure is reported later, so the test waits for the value to change.
        waitFor(() -> failCode.get() != Integer.MIN_VALUE);
        // The house ad list came back empty, then AdMob had no fill.
        assertEquals(3, failCode.get());
        assertTrue(AdUtils.getInstance().isAdLoadedFail(101));
        // The event reaches the server some time after the failure, so a second wait watches the
        // kept events.jsonl for adReqNoMatch before the position is checked.
        waitFor(() -> server.kept("events.jsonl").contains("adReqNoMatch"));
        assertTrue(server.kept("events.jsonl").contains("\"ad_position\":101"));
    }
}
