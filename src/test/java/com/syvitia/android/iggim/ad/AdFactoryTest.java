/*
 * Checks the app's ad placements against the server from AdServerTest.startAdServer, where
 * requests come back unfilled. Most tests first clear the cached ad for one unit id through
 * AdUtils. They then trigger a placement through a screen, AdFactory.showAdWithCallback,
 * TTAdHelper launch counting or AdHelper. Finally they poll with waitFor until the server's
 * events.jsonl holds the unit id or AdUtils reports the load failed. The server field is shared so
 * the @After hook can close whichever server a test started; tests that start none leave it null.
 */
package com.syvitia.android.iggim.ad;

import static com.syvitia.testing.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvitia.android.ad.AdServerTest;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.iggim.AppController;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ad.bytedance.TTAdHelper;
import com.syvitia.android.iggim.ad.callback.AdNativeCallback;
import com.syvitia.android.iggim.clean.TrashCleanResultActivity;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's ad places on the stand-ins: every request ends unfilled and the screen goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until a test starts a server, so only tests that need requests answered pay for one.
     */
    private StandInServer server;

    @After
    public void stop() {
        // The subscriber test starts no server, so without this check the hook would throw for it.
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void theAppsStartSetsTheAdLibraryUpAtTheAdServerSetting() {
        AppController.initCore(context, true);
        assertEquals(IGGAds.SERVER_URL, IGGAds.getIGGAds().getAdHeadParam().getUrl());
    }

    @Test
    public void theTrashResultShowsNoAdAndNoCloseButton() throws IOException {
        server = AdServerTest.startAdServer(context);
        // Clearing the unit's cache first keeps an ad view left by an earlier test from satisfying
        // the waits below.
        AdUtils.getInstance().clearCacheByUnitid(AdFactory.Constants.cleanNativeUnitId);
        TrashCleanResultActivity page = Robolectric.buildActivity(TrashCleanResultActivity.class).setup().get();

        // The first wait proves the screen really asked for this unit: the server writes each
        // event as a JSON line, and the unit id appears under ad_position.
        waitFor(() -> server.kept("events.jsonl").contains("\"ad_position\":" + AdFactory.Constants.cleanNativeUnitId));
        // Both a view object and the failed flag are required, so the layout checks below run only
        // after the unfilled answer has been handled.
        waitFor(() -> AdUtils.getInstance().getShowAdView(AdFactory.Constants.cleanNativeUnitId) != null
                && AdUtils.getInstance().isAdLoadedFail(AdFactory.Constants.cleanNativeUnitId));
        // The container holds only its own (hidden) native ad view.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.Ta)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.R0).getVisibility());
        assertEquals(View.GONE, page.findViewById(com.cylerix.android.skylauncher.R.id.iv_close).getVisibility());
        // The failed load must not close the result screen.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aRewardGatedActionHearsTheFailedLoad() throws IOException {
        server = AdServerTest.startAdServer(context);
        AdUtils.getInstance().clearCacheByUnitid(AdFactory.Constants.rewardDiyUnitId);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Integer.MIN_VALUE marks "not called yet", so any real error code, including 0, is told
        // apart from no callback at all.
        AtomicInteger failed = new AtomicInteger(Integer.MIN_VALUE);
        AdFactory.showAdWithCallback(AdFactory.AdType.TYPE_REWARD_DIY, screen, null, new Callback() {
            @Override
            public void loadAdFail(int errorCode) {
                failed.set(errorCode);
            }
        });

        waitFor(() -> failed.get() != Integer.MIN_VALUE);
        // The exact code the callback received is pinned, not just that one arrived.
        assertEquals(3, failed.get());
        AdFactory.releaseAd(AdFactory.AdType.TYPE_REWARD_DIY, screen);
    }

    @Test
    public void aSubscriberIsAskedForNoAd() {
        // As the server's verify of a purchase stores it: the paid power.
        KeyValMng.Companion.putInt("power_type", 1);
        // No server is started here, and the check is that no ad view was even created for the
        // interstitial unit once power_type is 1.
        AdUtils.getInstance().clearCacheByUnitid(AdFactory.Constants.cleanInterstitialUnitId);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        AdFactory.showAdWithCallback(AdFactory.AdType.TYPE_INTER, screen, null, new Callback());
        assertNull(AdUtils.getInstance().getShowAdView(AdFactory.Constants.cleanInterstitialUnitId));
    }

    @Test
    public void anAppLaunchAtTheConfiguredCountAsksForTheInterstitial() throws IOException {
        server = AdServerTest.startAdServer(context);
        AdUtils.getInstance().clearCacheByUnitid(AdFactory.Constants.cleanInterstitialUnitId);
        // The ad switch is on and the launch count is 2, so the first preloadAd below is under the
        // count and the second one reaches it.
        KeyValMng.Companion.putInt("key_int_config_ad_switch", 1);
        KeyValMng.Companion.putInt("key_int_config_third_app_count", 2);

        TTAdHelper.getInstance().preloadAd(context, null, "com.example.game");
        // After one launch nothing exists for the interstitial unit, which shows the request comes
        // only from the second launch.
        assertNull(AdUtils.getInstance().getShowAdView(AdFactory.Constants.cleanInterstitialUnitId));
        TTAdHelper.getInstance().preloadAd(context, null, "com.example.game");
        waitFor(() -> server.kept("events.jsonl").contains("\"ad_position\":" + AdFactory.Constants.cleanInterstitialUnitId));
        // Unfilled, so the count stays for the next launch.
        assertEquals(2L, KeyValMng.Companion.getLong("key_long_open_app_current_count", 0L));
    }

    @Test
    public void aResultPageBannerWaitsForTheLibrarySetUpAndEndsUnfilled() throws IOException {
        server = AdServerTest.startAdServer(context);
        AdUtils.getInstance().clearCacheByUnitid(AdHelper.bannerAdType);
        AtomicInteger shown = new AtomicInteger();
        // With initSucceed forced false, the check right after loadAd shows nothing was created
        // yet; AdFactory.init is what lets the pending banner load go on.
        IGGAds.getIGGAds().initSucceed = false;

        AdHelper.INSTANCE.loadAd(context, AdHelper.bannerAdType, shown::incrementAndGet);
        assertNull(AdUtils.getInstance().getShowAdView(AdHelper.bannerAdType));
        AdFactory.init(context);
        waitFor(() -> AdUtils.getInstance().getShowAdView(AdHelper.bannerAdType) != null
                && AdUtils.getInstance().isAdLoadedFail(AdHelper.bannerAdType));
        // The callback given to loadAd (shown::incrementAndGet) must not run when the banner ends
        // unfilled.
        assertEquals(0, shown.get());
    }

    /** A screen's callback that hears nothing unless a test listens. */
    private static class Callback extends AdNativeCallback {
        @Override
        public void onShowAd() {
        }

        @Override
        public void loadAdFail(int errorCode) {
        }
    }
}
