package com.syvitia.android.iggim.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.statistics.ADIGGAgent;
import com.syvitia.app.common.global.GlobalConst;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;
import com.syvitia.libs.base.utils.IGGLangUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's ad places. Each type has one ad object for the whole app; showAd and preloadAd get
 * its ad ready for the container, showAdWithCallback shows it (at once when cached, else when it
 * has loaded) and tells the screen how it went, releaseAd lets go of the screen.
 */
public class AdFactory {

    public enum AdType {
        TYPE_INTER,
        TYPE_NATIVE,
        TYPE_NATIVE_DRAWER_SEARCH,
        TYPE_NATIVE_NEGATIVE,
        TYPE_REWARD_DIY
    }

    /** Ad unit ids, as the ad server's config lists them. */
    public static class Constants {
        public static final int cleanInterstitialUnitId = 101;
        public static final int cleanNativeUnitId = 102;
        public static final int negativeNativeUnitId = 103;
        public static final int trashNativeUnitId = 104;
        /** The rewarded ad that unlocks themes, wallpapers and widgets. */
        public static final int interstitialUnitId = 105;
        public static final int rewardUnitId = 106;
        public static final int rewardDiyUnitId = interstitialUnitId;
        /** The interstitial shown on leaving the game centre. */
        public static final int SPLASH_ADS_QUIT = cleanInterstitialUnitId;
    }

    public interface Callback {
        void timeOutFail();

        void onClickedAd();

        void showRewardAd();

        void closeRewarded(boolean isFinish);

        void onShowAd();

        void loadAdFail(int errorCode);
    }

    /** This app's id at the ad server and at its statistics. */
    private static final String AD_APP_ID = "skylauncher";
    private static final String STAT_APP_ID = "1";

    /**
     * Sets up the ad library at the app's start: it fetches its config from the ad server
     * (IGGAds.SERVER_URL) and reports ad events there; the native loads that waited for it then run.
     */
    public static void init(Context context) {
        ADSharedPrefConfig.BuildConfigAd build = BuildCfg.debugEnabled
                ? ADSharedPrefConfig.BuildConfigAd.DEBUG : ADSharedPrefConfig.BuildConfigAd.RELEASE;
        IGGAds.getIGGAds().init(context, IGGAds.SERVER_URL, AD_APP_ID, GlobalConst.APP_KEY, IGGLangUtil.getLanguage(), build, new IGGAds.ICompleteCallback() {
            @Override
            public void onInitSuccess() {
                AdHelper.INSTANCE.runPending();
            }

            @Override
            public void onInitError(Throwable e) {
                MLog.logErrorWithTag("AdFactory", "init: " + e);
            }
        });
        ADIGGAgent.getIGGAgent().init(context, STAT_APP_ID, GlobalConst.APP_KEY, GlobalConst.CHANNEL_ID, build);
    }

    private static final Map<AdType, AdContext> ADS = new EnumMap<>(AdType.class);

    private static synchronized AdContext get(AdType type) {
        AdContext ad = ADS.get(type);
        if (ad == null) {
            switch (type) {
                case TYPE_INTER:
                    ad = new InterAdImpl();
                    break;
                case TYPE_NATIVE:
                    ad = new NativeAdImpl();
                    break;
                case TYPE_NATIVE_DRAWER_SEARCH:
                    ad = new NativeDrawerSearchAdImpl();
                    break;
                case TYPE_NATIVE_NEGATIVE:
                    ad = new NegativeNativeBigPicAdImpl();
                    break;
                default:
                    ad = new RewardDiyAdImpl();
                    break;
            }
            ADS.put(type, ad);
        }
        return ad;
    }

    public static void showAd(AdType type, Context context, ViewGroup container) {
        get(type).bind(context, container);
    }

    public static void preloadAd(AdType type, Context context, ViewGroup container) {
        get(type).bind(context, container);
    }

    public static void showAdWithCallback(AdType type, Context context, ViewGroup container, Callback callback) {
        get(type).bindWithCallback(context, container, callback);
    }

    public static void releaseAd(AdType type, Context context) {
        get(type).release(context);
    }

    /** Whether the rewarded ad (TYPE_REWARD_DIY) is cached and can be shown at once. */
    public static boolean isInterstitialLoaded() {
        return AdUtils.getInstance().isLoadedAd(Constants.interstitialUnitId);
    }
}
