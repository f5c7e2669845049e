/*
 * Keeps the ad SDK setup in one shared instance: each init stores the language and a request
 * header, then on a new thread fetches the ad config through ServerApi and starts the Mobile Ads
 * SDK. Once the SDK is ready, initializeExtras sets up Audience Network and the test device,
 * initSucceed is set, the caller's callback is told, and doPreloadMainThread is posted. doPreload
 * reads the stored config through Contrl and loads each queued unit id with the AdUtils loader
 * that matches its configured type. The queue in preLoadUnitId is static, so ids added before
 * initialization finishes are the ones that get preloaded.
 */
package com.syvitia.android.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdHeadParam;
import com.syvitia.android.ad.model.AdUnitConfig;
import com.syvitia.android.ad.view.show.ShowAdView;
import com.syvitia.common.AppUtil;
import com.syvitia.libs.base.utils.IGGLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class IGGAds {

    /**
     * The ad server's address (no trailing slash): the system property {@code skylauncher.adServer},
     * by default the local server stand-in.
     */
    public static final String SERVER_URL = System.getProperty("skylauncher.adServer", "http://127.0.0.1:8080");

    /**
     * Rebuilt by wrapHeadParam on every init call, and null until one of them runs.
     */
    public AdHeadParam adHeadParam;
    public AdHeadParam getAdHeadParam() {
        return adHeadParam;
    }

    public static final IGGAds iggAdsEntity = new IGGAds();
    /**
     * Ids queued by addPreLoadUnitId for doPreload; they must be numeric strings, because
     * doPreload parses them as ints.
     */
    public static final List<String> preLoadUnitId = new ArrayList<>();
    /**
     * Set to true only on the init thread or inside the SDK's completion listener, and read by
     * isInited.
     */
    public boolean initSucceed;
    /**
     * When true, initializeExtras registers this device's id as a test device.
     */
    public static boolean IsTestDevice;
    public static boolean enableFacebookAd = true;


    public static IGGAds getIGGAds() {
        return iggAdsEntity;
    }

    public String mShowLang;

    public String getmShowLang() {
        return mShowLang;
    }

    public void setmShowLang(String mShowLang) {
        this.mShowLang = mShowLang;
    }

    /**
     * Appends without removing duplicates, so an id added twice is loaded twice.
     */
    public void addPreLoadUnitId(String... unitId) {
        IGGAds.preLoadUnitId.addAll(Arrays.asList(unitId));
    }

    /**
     * Returns quietly on a null context, an empty queue, or no stored config (in which case Contrl
     * starts a fetch). Each queued id is looked up as a config key, and its type picks the loader:
     * id "3" with type 3 calls loadNativeAd(appContext, 3, null). Types outside 1 to 5 and ids
     * missing from the config are skipped.
     */
    public static void doPreload(Context context) {
        if (context == null) {
            return;
        }
        if (preLoadUnitId == null || preLoadUnitId.isEmpty()) {
            return;
        }
        Context appContext = AppUtil.getAppContext(context);
        HashMap<String, AdUnitConfig> config = Contrl.getAdConfig(appContext);
        if (config == null) {
            return;
        }

        for (String adUnitId : IGGAds.preLoadUnitId) {
            AdUnitConfig unitConfig = config.get(adUnitId);
            if (unitConfig == null) {
                continue;
            }

            // Only reached for ids that have a config entry; a non-numeric id throws
            // NumberFormatException here.
            int unitId = Integer.parseInt(adUnitId);
            if (unitConfig.getType() == Contrl.TYPE_BANNER) {
                AdUtils.getInstance().loadBannerAd(appContext, AdSize.BANNER, unitId, null);
            } else if (unitConfig.getType() == Contrl.TYPE_INTER) {
                AdUtils.getInstance().loadInterstitialAd(appContext, unitId, null);
            } else if (unitConfig.getType() == Contrl.TYPE_NATIVE) {
                AdUtils.getInstance().loadNativeAd(appContext, unitId, null);
            } else if (unitConfig.getType() == Contrl.TYPE_REWARD) {
                AdUtils.getInstance().loadRewardAd(appContext, unitId, null);
            } else if (unitConfig.getType() == Contrl.TYPE_OPEN) {
                AdUtils.getInstance().loadOpenAd(appContext, unitId, null);
            }

        }
    }

    /**
     * Posting to the main looper makes the loads run on the UI thread, whether the caller is the
     * init thread or the SDK listener.
     */
    public static void doPreloadMainThread(Context context) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> doPreload(context));

    }

    public void launchTest(Context context, String debugAdUnitId) {
        MediationTestSuite.launch(context, debugAdUnitId);
    }


    /**
     * Audience Network is always initialized first; the request configuration with a test id is
     * set only for test devices.
     */
    private void initializeExtras(Context context, boolean isShowDebugInfo) {

        initializeFB(context);

        if (IsTestDevice) {
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(Arrays.asList(ShowAdView.getTestDeviceId(context)))
                            .build());
        }


    }

    /**
     * The isInitialized check skips a second setup, and any Throwable is printed and swallowed so
     * that the init listener calling this keeps going.
     */
    public static void initializeFB(Context context) {

        try {
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds.buildInitSettings(context).initialize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    public static boolean isMute() {
        return AdUtils.getInstance().isMute();
    }


    /**
     * onInitError may receive null when notifyComplete gets no status.
     */
    public interface ICompleteCallback {
        void onInitSuccess();

        void onInitError(Throwable e);
    }

    /**
     * 初始化广告
     *
     * @param context 上下文信息
     */

    public void init(Context context, String baseUrl, String ada_app_id, String key, String languageCode, ADSharedPrefConfig.BuildConfigAd buildConfigAd, ICompleteCallback completeCallback) {
        this.mShowLang = languageCode;
        adHeadParam = wrapHeadParam(baseUrl, ada_app_id, key, buildConfigAd);

        // The config fetch runs before the SDK starts on this thread; the rest of the work happens
        // in the SDK listener, which ends by applying AdUtils' mute state. A Throwable thrown
        // while fetching or starting the SDK goes to onInitError instead.
        new Thread(() -> {
            try {
                ServerApi.getAdConfigRespones(context);
                MobileAds.initialize(context, initializationStatus -> {
                    initializeExtras(context, buildConfigAd != ADSharedPrefConfig.BuildConfigAd.RELEASE);
                    initSucceed = true;

                    notifyComplete(completeCallback, initializationStatus);
                    doPreloadMainThread(context);
                    MobileAds.setAppMuted(AdUtils.getInstance().isMute());
                });
            } catch (Throwable e) {
                e.printStackTrace();
                if (completeCallback != null) {
                    completeCallback.onInitError(e);
                }
            }


        }).start();


    }


    /**
     * Same flow as the overload without defaultMute, except that the SDK is muted only when
     * defaultMute is true; otherwise its mute state is left as it is.
     */
    public void init(Context context, String baseUrl, String ada_app_id, String key, String languageCode, ADSharedPrefConfig.BuildConfigAd buildConfigAd, ICompleteCallback completeCallback, boolean defaultMute) {
        this.mShowLang = languageCode;
        adHeadParam = wrapHeadParam(baseUrl, ada_app_id, key, buildConfigAd);
        new Thread(() -> {
            try {
                ServerApi.getAdConfigRespones(context);
                MobileAds.initialize(context, initializationStatus -> {
                    initializeExtras(context, buildConfigAd != ADSharedPrefConfig.BuildConfigAd.RELEASE);
                    initSucceed = true;

                    notifyComplete(completeCallback, initializationStatus);
                    doPreloadMainThread(context);
                    if (defaultMute) {
                        MobileAds.setAppMuted(true);
                    }

                });
            } catch (Throwable e) {
                e.printStackTrace();
                if (completeCallback != null) {
                    completeCallback.onInitError(e);
                }
            }


        }).start();


    }


    /**
     * Passes a null callback, so the caller gets no notice when the splash list request finishes.
     */
    public void cacheSplashAD(Context context,int localVersion) {
        ServerApi.getSplashlistResponse(context, localVersion,null);
    }

    /**
     * The SDK is started with an explicit app id before the config fetch, and everything runs on
     * the new thread. initSucceed is set before the fetch, so an exception from the fetch still
     * reaches onInitError after initSucceed is already true. Completion is reported with the SDK's
     * current initialization status.
     */
    public void init(Context context, String appId, String baseUrl, String ada_app_id, String key, String languageCode, ADSharedPrefConfig.BuildConfigAd buildConfigAd, ICompleteCallback completeCallback) {
        this.mShowLang = languageCode;

        adHeadParam = wrapHeadParam(baseUrl, ada_app_id, key, buildConfigAd);

        new Thread(() -> {
            try {
                MobileAds.initialize(context, appId);
                initializeExtras(context, buildConfigAd != ADSharedPrefConfig.BuildConfigAd.RELEASE);
                initSucceed = true;
                ServerApi.getAdConfigRespones(context);
                notifyComplete(completeCallback, MobileAds.getInitializationStatus());
                // 预加载
                doPreloadMainThread(context);
            } catch (Throwable e) {
                e.printStackTrace();
                if (completeCallback != null) {
                    completeCallback.onInitError(e);
                }
            }
        }).start();

    }

    /**
     * The app id depends on the build type, and any other value leaves it unset; a null
     * buildConfigAd throws in the switch. The language comes from IGGLangUtil, not from the
     * languageCode given to init.
     */
    public static AdHeadParam wrapHeadParam(String baseUrl, String ada_app_id, String key, ADSharedPrefConfig.BuildConfigAd buildConfigAd) {
        AdHeadParam headParam = new AdHeadParam();
        switch (buildConfigAd) {
            case RELEASE:
                headParam.setApp_id("20023");
                break;
            case DEBUG:
                headParam.setApp_id("10027");
                break;
        }
        headParam.setUrl(baseUrl);
        headParam.setAd_app_id(ada_app_id);
        headParam.setApp_lang(IGGLangUtil.getLanguage());
        headParam.setKey(key);
        return headParam;
    }


    /**
     * Same as the full overload, with no completion callback.
     */
    public void init(Context context, String appId, String baseUrl, String ada_app_id, String key, String languageCode, ADSharedPrefConfig.BuildConfigAd buildConfigAd) {
        this.init(context, appId, baseUrl, ada_app_id, key, languageCode, buildConfigAd, null);
    }


    /**
     * A non-null status counts as success, and a null status reports onInitError(null).
     */
    public static void notifyComplete(ICompleteCallback mCallback, InitializationStatus status) {
        if (mCallback == null) {
            return;
        }

        if (status != null) {
            mCallback.onInitSuccess();
        } else {
            mCallback.onInitError(null);
        }

    }

    /**
     * Removing the stored config makes the next Contrl.getAdConfig call see empty JSON and start a
     * new fetch.
     */
    public void updateVersion(Context context) {
        SharedprefApi.removeAdConfig(context);
        SharedprefApi.setLastConfigTime(context, 0);
    }

    public boolean isInited() {
        return initSucceed;
    }


    /**
     * Registers itself with the application in its constructor; every callback method has an empty
     * body.
     */
    public static class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        public ActivityLifecycleCallback(Application app) {
            app.registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
