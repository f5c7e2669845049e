/*
 * Decides when to load and show a full-screen ad around app launches, counting launches in
 * KeyValMng and acting once the count reaches a configured period. preloadAd raises the counter
 * and, once it meets key_int_config_third_app_count, requests an ad; showAd re-checks the same
 * counter, shows whatever was loaded, then removes the counter so the next cycle starts at zero.
 * AppSwitch.useBytedanceAd picks the path in both: a TTAdSdk full-screen video kept in adCache, or
 * an AdFactory interstitial. VIP users and key_int_config_ad_switch == 0 block both paths.
 */
package com.syvitia.android.iggim.ad.bytedance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.launcher3.ItemInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.gson.JsonObject;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ad.AdFactory;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.common.global.AppSwitch;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;
import com.syvitia.im.core.agent.FirebaseEvent;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import java.util.LinkedHashMap;

public class TTAdHelper {

    public static final String TAG = "TTAdHelper";
    /**
     * Test builds (BuildCfg.testEnabled) get a separate app id and code id; the code id is also
     * the only key this class uses in adCache.
     */
    public static final String appId = BuildCfg.testEnabled ? "YOUR_TT_TEST_APP_ID" : "YOUR_TT_APP_ID";
    public static final String fullScreenCodeId = BuildCfg.testEnabled ? "YOUR_TT_TEST_CODE_ID" : "YOUR_TT_CODE_ID";

    public static TTAdHelper instance;

    /**
     * Lazily creates one shared helper on first use; the second null check inside the lock stops
     * two threads that both passed the outer check from each creating one.
     */
    public static TTAdHelper getInstance() {
        if (instance == null) {
            synchronized (TTAdHelper.class) {
                if (instance == null) {
                    instance = new TTAdHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 广告缓存（按访问顺序排列）
     */
    public final LinkedHashMap<String, TTFullScreenVideoAd> adCache = new LinkedHashMap<>(0, 0.75f, true);

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    /**
     * Configures the ad SDK with the app id chosen above; SDK debug output follows
     * BuildCfg.debugEnabled.
     */
    public void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false)
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowPageWhenScreenLock(true)
                .debug(BuildCfg.debugEnabled)
                .supportMultiProcess(false)
                .coppa(0)
                .setGDPR(0)
                .build());
    }

    /**
     * 预加载广告
     *
     * @param context Activity
     */
    public void preloadAd(Context context, ItemInfo itemInfo, String packageName) {
        //VIP用户
        if (CoreService.getInstance().getSubsModule().isVip()) {
            return;
        }
        //广告关闭
        int enableAd = KeyValMng.Companion.getInt("key_int_config_ad_switch", 0);
        if (enableAd == 0) {
            return;
        }

        // When the caller passes no ItemInfo it is looked up by package name; if that also yields
        // null the app is treated as non-system and the flow continues.
        if (itemInfo == null) {
            itemInfo = AppTools.Companion.findApp(packageName, null);
        }
        //判断系统应用不出广告
        if (itemInfo != null && itemInfo.isSystemApp == 1) {
            MLog.logDebugWithTag(TAG, "loadFullScreenVideoAd System app");
            return;
        }

        //应用启动次数+1
        long currentOpenAppCount = KeyValMng.Companion.getLong("key_long_open_app_current_count", (long) 0);
        currentOpenAppCount++;
        KeyValMng.Companion.putLong("key_long_open_app_current_count", currentOpenAppCount);

        //获取配置周期
        int configCount = KeyValMng.Companion.getInt("key_int_config_third_app_count", 0);
        MLog.logDebugWithTag(TAG, "loadFullScreenVideoAd CodeId:" + fullScreenCodeId + ",configAppCount:" + configCount + ",currentOpenAppCount:" + currentOpenAppCount);
        // Example: with a period of 3, launches with counts 1 and 2 return here and the third
        // (count 3) loads an ad; later launches load too until showAd clears the counter. A period
        // of 0 or less never loads.
        if (configCount <= 0 || currentOpenAppCount < configCount) {
            return;
        }

        //AppSwitch.useBytedanceAd开启穿山甲
        if (AppSwitch.useBytedanceAd) {
            loadFullScreenVideoAd(context);
        } else {
            loadInterstitialAd(context);
        }
    }

    /**
     * 显示广告
     *
     * @param activity activity
     */
    public void showAd(Activity activity) {
        //activity为空、VIP会员或广告关闭时清空广告缓存
        if (activity == null || CoreService.getInstance().getSubsModule().isVip() ||
                KeyValMng.Companion.getInt("key_int_config_ad_switch", 0) == 0) {
            if (!adCache.isEmpty()) {
                adCache.clear();
            }
            return;
        }
        //获取当前应用启动次数
        long currentOpenAppCount = KeyValMng.Companion.getLong("key_long_open_app_current_count", 0L);
        //获取配置周期
        int configCount = KeyValMng.Companion.getInt("key_int_config_third_app_count", 0);
        MLog.logDebugWithTag(TAG, "showFullScreenVideoAd CodeId:" + fullScreenCodeId + ",configAppCount:" + configCount + ",currentOpenAppCount:" + currentOpenAppCount);
        // Same threshold as preloadAd but without incrementing, so showAd only acts on launches
        // preloadAd already counted; a missing counter reads as 0 and returns.
        if (currentOpenAppCount <= 0 || configCount <= 0 || currentOpenAppCount < configCount) {
            return;
        }
        //AppSwitch.useBytedanceAd开启穿山甲
        if (AppSwitch.useBytedanceAd) {
            showFullScreenVideoAd(activity);
        } else {
            showInterstitialAd(activity);
        }
    }

    /**
     * 穿山甲 全屏视频
     *
     * @param context activity
     */
    private void loadFullScreenVideoAd(Context context) {
        // A cached video means an earlier load succeeded and has not been shown yet, so no second
        // request is made.
        TTFullScreenVideoAd cache = adCache.get(fullScreenCodeId);
        if (cache != null) {
            MLog.logDebugWithTag(TAG, "已经有缓存了");
            return;
        }
        //请求广告
        AppTools.Companion instance = AppTools.Companion;
        instance.logEvent("07000118");
        FirebaseEvent.INSTANCE.logEvent("openapp_requestads");

        MLog.logDebugWithTag(TAG, "loadFullScreenVideoAdByBytedance");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(fullScreenCodeId)
                .isExpressAd(false)
                .setOrientation(1)
                .build();
        // The load is asynchronous; adCache is only filled when onFullScreenVideoAdLoad fires, so
        // a showAd call before then finds nothing to show.
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failure only records the error code for analytics; nothing is cached, so the
                // next preloadAd past the threshold requests again.
                MLog.logErrorWithTag(TAG, "onError code:" + code + " msg:" + message);
                JsonObject params = new JsonObject();
                params.addProperty("sub_behavior_id", String.valueOf(code));
                instance.logEventWithData("07000120", params);

                Bundle bundle = new Bundle();
                bundle.putString("code", String.valueOf(code));
                FirebaseEvent.INSTANCE.logEvent("openapp_requestads_fail", bundle);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                MLog.logDebugWithTag(TAG, "onFullScreenVideoAdLoad");
                //缓存广告
                adCache.put(getFullScreenCodeId(), ad);
                //请求广告成功
                instance.logEvent("07000119");
                FirebaseEvent.INSTANCE.logEvent("openapp_requestads_success");
            }

            @Override
            public void onFullScreenVideoCached() {
                MLog.logDebugWithTag(TAG, "onFullScreenVideoCached");
            }
        });

    }

    /**
     * 显示全屏视频
     *
     * @param activity Activity
     */
    private void showFullScreenVideoAd(Activity activity) {
        if (adCache.isEmpty()) {
            //没有缓存的广告
            return;
        }

        // Removing instead of reading makes each loaded video show at most once and lets the next
        // preloadAd request a fresh one.
        TTFullScreenVideoAd ad = adCache.remove(fullScreenCodeId);
        if (ad == null) {
            return;
        }

        //广告播放监听
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                MLog.logDebugWithTag(TAG, "onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                MLog.logDebugWithTag(TAG, "onAdVideoBarClick");
                //广告点击
                AppTools.Companion instance = AppTools.Companion;
                instance.logEvent("07000117");
                FirebaseEvent.INSTANCE.logEvent("exitapp_videoads_click");

            }

            @Override
            public void onAdClose() {
                MLog.logDebugWithTag(TAG, "onAdClose");
            }

            @Override
            public void onVideoComplete() {
                MLog.logDebugWithTag(TAG, "onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                MLog.logDebugWithTag(TAG, "onSkippedVideo");
            }
        });

        //展示广告
        MLog.logDebugWithTag(TAG, "showFullScreenVideoAd");
        AppTools.Companion instance = AppTools.Companion;
        instance.logEvent("07000116");
        FirebaseEvent.INSTANCE.logEvent("exitapp_videoads_display");
        // The counter is removed only after a video is actually shown; an empty cache returns
        // above and leaves the count in place for the next attempt.
        ad.showFullScreenVideoAd(activity);
        //清除应用启动次数记录
        KeyValMng.Companion.remove("key_long_open_app_current_count");
    }

    /**
     * 插屏广告 预加载
     *
     * @param context Context
     */
    private void loadInterstitialAd(Context context) {
        // Skips the request when AdFactory's interstitial unit already has a loaded ad, so
        // repeated launches past the threshold don't stack requests.
        boolean back = AdUtils.getInstance().isLoadedAd(AdFactory.Constants.cleanInterstitialUnitId);
        if (back) {
            return;
        }
        AdFactory.preloadAd(AdFactory.AdType.TYPE_INTER, context, null);
    }

    /**
     * 显示插屏广告
     *
     * @param activity activity
     */
    private void showInterstitialAd(Context activity) {
        // If nothing is loaded yet nothing happens and the counter stays, so the next showAd past
        // the threshold tries again.
        boolean back = AdUtils.getInstance().isLoadedAd(AdFactory.Constants.cleanInterstitialUnitId);
        if (back) {
            //显示广告
            AdFactory.showAdWithCallback(AdFactory.AdType.TYPE_INTER, activity, null, null);
            //清除应用启动次数记录
            KeyValMng.Companion.remove("key_long_open_app_current_count");
        }

    }

}
