/*
 * Loads and shows ads per unit id through one shared instance. A load call creates a ShowAdView of
 * the ad's type, starts it, and records the view in adLoadMap and its start time in
 * adLoadingTimeMap. A show call looks up that view, gives it the position and channel and shows
 * it, usually drops it from both maps, and calls IGGAds.doPreload. A view still loading more than
 * ExpirationTime (20 000 ms) after its start counts as failed, and the next load for that unit
 * replaces it. Native ads already shown are collected in adRecycleMap so they can be destroyed
 * together.
 */
package com.syvitia.android.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.syvitia.android.ad.common.MediaPreloadUtils;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.AdHeadParam;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.model.SplashTheme;
import com.syvitia.android.ad.statistics.ADIGGAgent;
import com.syvitia.android.ad.statistics.AgentApi;
import com.syvitia.android.ad.statistics.TagException;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdNative;
import com.syvitia.android.ad.view.AdSelfRewarded;
import com.syvitia.android.ad.view.AdSelfSplashView;
import com.syvitia.android.ad.view.BaseView;
import com.syvitia.android.ad.view.show.ShowAdView;
import com.syvitia.android.ad.view.show.ShowAdViewBanner;
import com.syvitia.android.ad.view.show.ShowAdViewInterstitial;
import com.syvitia.android.ad.view.show.ShowAdViewNative;
import com.syvitia.android.ad.view.show.ShowAdViewOpen;
import com.syvitia.android.ad.view.show.ShowAdViewReward;
import com.syvitia.android.ad.view.show.ShowAdViewSplash;
import com.syvitia.common.AppUtil;

import java.util.ArrayList;
import java.util.UUID;

public class AdUtils {
    /**
     * Volatile so the double-checked creation in getInstance makes a fully built object visible to
     * other threads.
     */
    public static volatile AdUtils instance;
    //20s 超时过期
    public final long ExpirationTime = 20* 1000;
    /**
     * Start time in milliseconds of the current load per unit id, which isLoading compares with
     * ExpirationTime. When a view is loading but has no entry here, it counts as not loading.
     */
    public SparseArray<Long> adLoadingTimeMap = new SparseArray();
    /**
     * Holds at most one pending or loaded view per unit id. A new load for the same id overwrites
     * it, and the view's class decides which show method accepts it.
     */
    public SparseArray<ShowAdView> adLoadMap = new SparseArray();
    /**
     * Native ads already handed out per unit id, kept so destroyUsedNativeAd can destroy them.
     * Lists are cleared but never removed.
     */
    public SparseArray<ArrayList<UnifiedNativeAd>> adRecycleMap = new SparseArray();

    public boolean isMute = false;

    public AdUtils() {

    }

    /**
     * The check outside the lock avoids locking once the instance exists. The check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static AdUtils getInstance() {
        if (instance == null) {
            synchronized (AdUtils.class) {
                if (instance == null) {
                    instance = new AdUtils();
                }
            }
        }
        return instance;
    }

    /**
     * sdk 后台获取广告信息
     *
     * @param context
     * @param iggAppId
     * @param iggCid
     * @param clientSecret
     * @param sign_key
     * @param stat_appId
     * @param channel            渠道
     * @param buildConfigAd
     * @param iCompleteCallback 初始化AD完成接口
     */
    public static void init(Context context, String iggAppId, String iggCid, String clientSecret, String sign_key
            , String stat_appId, String channel, ADSharedPrefConfig.BuildConfigAd buildConfigAd, IGGAds.ICompleteCallback iCompleteCallback) {
        // This overload gives the same sign_key to both the ad service and the statistics agent.
        // The agent receives the application context from AppUtil.getAppContext, not the caller's
        // context.
        IGGAds.getIGGAds().init(context, iggAppId, iggCid, clientSecret, sign_key, buildConfigAd, iCompleteCallback);
        ADIGGAgent.getIGGAgent().init(AppUtil.getAppContext(context), stat_appId, sign_key, channel, buildConfigAd);
    }

    /**
     * sdk 后台获取广告信息
     *
     * @param context
     * @param iggAppId
     * @param iggCid
     * @param clientSecret
     * @param ad_sign_key
     * @param stat_sign_key
     * @param stat_appId
     * @param channel               渠道
     * @param buildConfigAd
     * @param iCompleteCallback 初始化AD完成接口
     */
    public static void init(Context context, String iggAppId, String iggCid, String clientSecret, String ad_sign_key
            , String stat_sign_key, String stat_appId, String channel, ADSharedPrefConfig.BuildConfigAd buildConfigAd, IGGAds.ICompleteCallback iCompleteCallback){
        // Same as the other init, except the ad service receives both keys while the statistics
        // agent is given only stat_sign_key.
        IGGAds.getIGGAds().init(context, iggAppId, iggCid, clientSecret, ad_sign_key, stat_sign_key, buildConfigAd,iCompleteCallback);
        ADIGGAgent.getIGGAgent().init(AppUtil.getAppContext(context), stat_appId, stat_sign_key, channel, buildConfigAd);
    }


    /**
     * 开屏广告是否有缓存
     *
     * @param context
     * @return true:有缓存（视频广告需视频已缓存）
     * false:无缓存
     */
    @Deprecated
    public boolean isSplashCache(Context context) {
        // A cached splash without a video URL counts as ready. One with a video is ready only when
        // MediaPreloadUtils reports that URL as cached.
        SelfAdInfo selfAdInfo = Contrl.getSplashCache(context);
        if (selfAdInfo == null) {
            return false;
        }
        String url = selfAdInfo.getVideoUrl();
        if (!TextUtils.isEmpty(url)) {
            return MediaPreloadUtils.isCached(context, url);
        }
        return true;
    }

    /**
     * 加载开屏广告-自研
     *
     * @param context
     * @param unitid
     * @param splashTheme
     * @param iGoogleAdmob
     * @return true:有缓存并开始显示
     * false:没有缓存
     */
    @Deprecated
    public boolean showSplash(Activity context, int unitid, SplashTheme splashTheme, IGoogleAdmob iGoogleAdmob) {
        // The application context is used for the request, the report and the cache lookup, while
        // the splash view itself is built with the activity.
        Context splashContext = AppUtil.getAppContext(context);
        UUID uuid = UUID.randomUUID();
        // The splash list request and the start report share one random uuid. Both are made before
        // the cache check, so they happen even when nothing is cached and the method returns
        // false.
        ServerApi.getSplashlistResponse(splashContext, unitid, uuid);
        AgentApi.adActivityStartReport(splashContext, unitid, uuid);
        SelfAdInfo selfAdInfo = Contrl.getSplashCache(splashContext);
        if (selfAdInfo == null) {
            if (null != iGoogleAdmob) {
                iGoogleAdmob.initAdFail(Contrl.TYPE_SPLASH, unitid, -10005);
            }
            return false;
        }

        // On a cache hit, the theme travels to the view through selfAdInfo, and the view is stored
        // in adLoadMap under unitid before it is shown. No start time is recorded for it.
        ShowAdViewSplash splash = new ShowAdViewSplash(context, unitid, uuid, iGoogleAdmob);
        selfAdInfo.splashTheme = splashTheme;
        splash.loadHandleSelf(selfAdInfo);
        adLoadMap.put(unitid, splash);
        splash.showAdActivity();
        return true;
    }

    /**
     * 加载开屏广告-自研 window
     *
     * @param context
     * @param unitid
     * @param splashTheme
     * @param iGoogleAdmob
     * @return true:有缓存并开始显示
     * false:没有缓存
     */
    @Deprecated
    public boolean showSplashView(Activity context, int unitid, SplashTheme splashTheme, IGoogleAdmob iGoogleAdmob) {
        Context splashContext = AppUtil.getAppContext(context);
        UUID uuid = UUID.randomUUID();
        ServerApi.getSplashlistResponse(splashContext, unitid, uuid);
        AgentApi.adActivityStartReport(splashContext, unitid, uuid);
        SelfAdInfo selfAdInfo = Contrl.getSplashCache(splashContext);
        if (selfAdInfo == null) {
            if (null != iGoogleAdmob) {
                iGoogleAdmob.initAdFail(Contrl.TYPE_SPLASH, unitid, -10005);
            }
            return false;
        }

        // This view is never stored in adLoadMap, and onShowAd is raised here as soon as the view
        // is initialised rather than by the view.
        selfAdInfo.splashTheme = splashTheme;
        AdSelfSplashView adSelfSplashView = new AdSelfSplashView(context, selfAdInfo, uuid, iGoogleAdmob);
        adSelfSplashView.unitid = unitid;
        adSelfSplashView.initAdSelfSplash(unitid, context);
        if (null != iGoogleAdmob) {
            iGoogleAdmob.onShowAd(Contrl.TYPE_SPLASH, unitid);
        }

        return true;
    }

    /**
     * @param context
     * @param adSize
     * @param unitid
     * @param iGoogleAdmob
     */
    public void loadBannerAd(Context context, AdSize adSize, int unitid, IGoogleAdmob iGoogleAdmob) {
        loadBannerAd(context, adSize, unitid, null, iGoogleAdmob);
    }

    /**
     * 请求Banner广告
     *
     * @param context
     * @param adSize
     * @param unitid
     * @param adChannel    渠道
     * @param iGoogleAdmob
     */
    public synchronized void loadBannerAd(Context context, AdSize adSize, int unitid, AdChannel adChannel, IGoogleAdmob iGoogleAdmob) {
        // Shared load flow for every ad type. A stored view of the same type first receives the
        // new callback, so a load still running holds the caller's latest listener. If that view
        // failed, or its load is older than ExpirationTime, the callback is detached from it
        // before a fresh load replaces it. A loaded view only repeats loadAdSuccess, and a load
        // still inside the window is left alone. A view of another type, or none at all, leads
        // straight to a new load.
        ShowAdView ad = adLoadMap.get(unitid);
        if (ad instanceof ShowAdViewBanner) {
            ad.setiGoogleAdmob(iGoogleAdmob);
            if (isLoadFail(ad, unitid)) {
                ad.setiGoogleAdmob(null);
                initBannerAd(context, adSize, unitid, adChannel, iGoogleAdmob);
            } else if (isLoadedAd(unitid)) {
                if (null != iGoogleAdmob) {
                    iGoogleAdmob.loadAdSuccess(Contrl.TYPE_BANNER, unitid);
                }
            }
        } else {
            initBannerAd(context, adSize, unitid, adChannel, iGoogleAdmob);
        }
    }

    /**
     * 显示Banner广告
     *
     * @param viewGroup
     * @param unitid
     * @return 只代表请求成功
     */
    public boolean showBannerAd(ViewGroup viewGroup, int unitid, String app_ad_position) {
        return showBannerAd(viewGroup, unitid, app_ad_position, null);
    }

    /**
     * 显示Banner广告
     *
     * @param viewGroup
     * @param unitid
     * @param adChannel    渠道
     * @return 只代表请求成功
     */
    public boolean showBannerAd(ViewGroup viewGroup, int unitid, String app_ad_position, AdChannel adChannel) {
        // The entry is removed before the type check, so any stored view for this unit is dropped
        // even when the method returns false.
        ShowAdView ad = adLoadMap.get(unitid);
        adLoadMap.remove(unitid);
        adLoadingTimeMap.remove(unitid);
        if (ad != null && ad instanceof ShowAdViewBanner) {
            ad.app_ad_position = app_ad_position;
            ad.setAdChannel(adChannel);
            ShowAdViewBanner banner = (ShowAdViewBanner) ad;
            banner.showBanner(viewGroup);
            IGGAds.doPreload(viewGroup.getContext());
            return true;
        }
        return false;
    }

    /**
     * The banner is stored, with its start time, only after loadBanner returns. If the constructor
     * or loadBanner throws AdInitException, the map keeps its previous view and the callback
     * receives initAdFail with the exception's errorCode.
     */
    private void initBannerAd(Context context, AdSize adSize, int unitid, AdChannel adChannel, IGoogleAdmob iGoogleAdmob) {
        try {
            ShowAdViewBanner banner = new ShowAdViewBanner(context, unitid, adChannel, iGoogleAdmob);
            banner.loadBanner(adSize);
            adLoadMap.put(unitid, banner);
            adLoadingTimeMap.put(unitid, System.currentTimeMillis());
        } catch (AdInitException error) {
            error.printStackTrace();
            if (null != iGoogleAdmob) {
                iGoogleAdmob.initAdFail(Contrl.TYPE_BANNER, unitid, error.errorCode);
            }
        }

    }

    /**
     * 请求打开广告
     *
     * @param context
     * @param unitid
     * @param iGoogleAdmob
     */
    public synchronized void loadOpenAd(Context context, int unitid, IGoogleAdmob iGoogleAdmob) {
        // Same flow as loadBannerAd, for open ads; no channel is involved.
        ShowAdView ad = adLoadMap.get(unitid);
        if (ad instanceof ShowAdViewOpen) {
            ad.setiGoogleAdmob(iGoogleAdmob);
            if (isLoadFail(ad, unitid)) {
                ad.setiGoogleAdmob(null);
                initOpenAd(context, unitid, iGoogleAdmob);
            } else if (isLoadedAd(unitid)) {
                if (null != iGoogleAdmob) {
                    iGoogleAdmob.loadAdSuccess(Contrl.TYPE_OPEN, unitid);
                }
            }
        } else {
            initOpenAd(context, unitid, iGoogleAdmob);
        }
    }

    /**
     * 显示打开广告
     *
     * @param activity
     * @param unitid
     * @param app_ad_position
     * @param splashTheme
     * @return true:有打开广告对象, false:没有
     */
    public boolean showOpenAd(Activity activity, int unitid, String app_ad_position, SplashTheme splashTheme) {
        // Returns true whenever an open-ad view is stored, even when showOpenAd declines. In that
        // case the view stays in both maps, so a later call can still show it.
        ShowAdView ad = adLoadMap.get(unitid);
        if (ad instanceof ShowAdViewOpen) {
            ad.app_ad_position = app_ad_position;
            ShowAdViewOpen open = (ShowAdViewOpen) ad;
            if (open.showOpenAd(activity, splashTheme)) {
                adLoadMap.remove(unitid);
                adLoadingTimeMap.remove(unitid);
                IGGAds.doPreload(ad.getContext());
            }
            return true;
        }
        return false;
    }

    private void initOpenAd(Context context, int unitid, IGoogleAdmob iGoogleAdmob) {
        try {
            ShowAdViewOpen open = new ShowAdViewOpen(context, unitid, iGoogleAdmob);
            open.loadOpenAd();
            adLoadMap.put(unitid, open);
            adLoadingTimeMap.put(unitid, System.currentTimeMillis());
        } catch (AdInitException error) {
            error.printStackTrace();
            if (null != iGoogleAdmob) {
                iGoogleAdmob.initAdFail(Contrl.TYPE_OPEN, unitid, error.errorCode);
            }
            // Besides the callback, the failure is also sent as a TagException event with no
            // channel.
            reportException(error, Contrl.TYPE_OPEN, unitid, null);
        }


    }

    /**
     * 加载native广告
     *
     * @param context
     * @param unitid
     * @param iGoogleAdmob
     */
    public void loadNativeAd(Context context, int unitid, IGoogleAdmob iGoogleAdmob) {
        // Defaults to one ad and no options.
        loadNativeAd(context, unitid, 1, null, iGoogleAdmob);
    }

    /**
     * 加载native广告
     *
     * @param context
     * @param unitid
     * @param count
     * @param options
     * @param iGoogleAdmob
     */
    public void loadNativeAd(Context context, int unitid, int count, NativeAdOptions options, IGoogleAdmob iGoogleAdmob) {
        // A tempId of -1 is passed when the caller gives no template.
        loadNativeAd(context, unitid, count, -1, options, iGoogleAdmob);
    }

    /**
     * 请求原生广告
     *
     * @param context
     * @param unitid
     * @param count
     * @param tempId
     * @param options
     * @param iGoogleAdmob
     */
    public synchronized void loadNativeAd(Context context, int unitid, int count, int tempId, NativeAdOptions options, IGoogleAdmob iGoogleAdmob) {
        // Same flow as loadBannerAd; count, tempId and options only matter when a new load is
        // started.
        ShowAdView ad = adLoadMap.get(unitid);
        if (ad instanceof ShowAdViewNative) {
            ad.setiGoogleAdmob(iGoogleAdmob);
            if (isLoadFail(ad, unitid)) {
                ad.setiGoogleAdmob(null);
                initNativeAd(context, count, unitid, tempId, options, iGoogleAdmob);
            } else if (isLoadedAd(unitid)) {
                if (null != iGoogleAdmob) {
                    iGoogleAdmob.loadAdSuccess(Contrl.TYPE_NATIVE, unitid);
                }
            }
        } else {
            initNativeAd(context, count, unitid, tempId, options, iGoogleAdmob);
        }
    }

    /**
     * 显示native广告
     *
     * @param unitid
     * @return 只代表请求成功
     */
    public boolean showNativeAd(ViewGroup viewGroup, int unitid, int tempId, int style, int count, String app_ad_position) {
        return showNativeAd(viewGroup, unitid, tempId, style, count, app_ad_position, null);
    }

    /**
     * 显示自定义Native广告
     *
     * @param viewGroup
     * @param unitid
     * @param mainLayoutId
     * @param subLayoutId
     * @param ctvId
     * @param count
     * @return 只代表请求成功
     */
    public boolean showNativeAdCustomLayout(ViewGroup viewGroup, int unitid, int mainLayoutId
            , @LayoutRes int subLayoutId, @LayoutRes int ctvId, int count, String app_ad_position) {
        return showNativeAdCustomLayout(viewGroup, unitid, mainLayoutId, subLayoutId, ctvId, count, app_ad_position, null);
    }

    /**
     * 显示native广告
     *
     * @param viewGroup
     * @param unitid
     * @param tempId          模板布局layoutId
     * @param style           模板样式
     * @param adStyleListener 回调
     * @return 只代表请求成功
     */
    public boolean showNativeAd(ViewGroup viewGroup, int unitid, int tempId, int style, int count, String app_ad_position, AdNative.ICallback adStyleListener) {
        // The start time is read before removal, because a view that checkNext reports as having
        // more ads is put back with that original time. This keeps its expiry window counting from
        // the first load. If no time was stored, null is put back, and the view then counts as not
        // loading.
        ShowAdView ad = adLoadMap.get(unitid);
        adLoadMap.remove(unitid);
        Long adLoadingTime = adLoadingTimeMap.get(unitid);
        if (adLoadingTime != null) {
            adLoadingTimeMap.remove(unitid);
        }
        if (ad != null && ad instanceof ShowAdViewNative) {
            ad.app_ad_position = app_ad_position;
            ShowAdViewNative showAdViewNative = (ShowAdViewNative) ad;
            showAdViewNative.showNativeAd(viewGroup, tempId, style, count, adStyleListener);
            // Every native ad that is shown is recorded, so clearCacheByUnitid or
            // destroyUsedNativeAd can destroy it later.
            cacheNativeAd(unitid, showAdViewNative);
            if (showAdViewNative.checkNext()) {
                adLoadMap.put(unitid, ad);
                adLoadingTimeMap.put(unitid, adLoadingTime);
            }
            IGGAds.doPreload(ad.getContext());
            return true;
        }
        return false;
    }

    /**
     * 显示自定义Native广告
     *
     * @param viewGroup
     * @param unitid               广告位ID
     * @param mainLayoutId
     * @param subLayoutId
     * @param ctvId
     * @param count
     * @param adStyleListener      回调
     * @return 只代表请求成功
     */
    public boolean showNativeAdCustomLayout(ViewGroup viewGroup, int unitid, int mainLayoutId
            , @LayoutRes int subLayoutId, @LayoutRes int ctvId, int count, String app_ad_position, AdNative.ICallback adStyleListener) {
        // Same flow as showNativeAd, but app_ad_position is passed to the custom-layout call
        // instead of being set on the view here.
        ShowAdView ad = adLoadMap.get(unitid);
        adLoadMap.remove(unitid);
        Long adLoadingTime = adLoadingTimeMap.get(unitid);
        if (adLoadingTime != null) {
            adLoadingTimeMap.remove(unitid);
        }
        if (ad != null && ad instanceof ShowAdViewNative) {
            ShowAdViewNative showAdViewNative = (ShowAdViewNative) ad;
            showAdViewNative.showNativeAdCustomTemplateView(viewGroup, mainLayoutId, subLayoutId, ctvId, count, app_ad_position, adStyleListener);
            cacheNativeAd(unitid, showAdViewNative);
            if (showAdViewNative.checkNext()) {
                adLoadMap.put(unitid, ad);
                adLoadingTimeMap.put(unitid, adLoadingTime);
            }
            IGGAds.doPreload(ad.getContext());
            return true;
        }
        return false;
    }

    /**
     * The view is stored only when loadNativeAd returns without AdInitException. On failure the
     * callback gets initAdFail and an event with no channel is reported.
     */
    private void initNativeAd(Context context, int count, int unitid, int tempId, NativeAdOptions options, IGoogleAdmob iGoogleAdmob) {
        try {
            ShowAdViewNative showAdViewNative = new ShowAdViewNative(context, unitid, iGoogleAdmob);
            showAdViewNative.loadNativeAd(count, tempId, options);
            adLoadMap.put(unitid, showAdViewNative);
            adLoadingTimeMap.put(unitid, System.currentTimeMillis());
        } catch (AdInitException error) {
            error.printStackTrace();
            if (null != iGoogleAdmob) {
                iGoogleAdmob.initAdFail(Contrl.TYPE_NATIVE, unitid, error.errorCode);
            }
            reportException(error, Contrl.TYPE_NATIVE, unitid, null);
        }
    }

    /**
     * Appends the view's current UnifiedNativeAd to the unit's list, creating the list on first
     * use. A view without an ad adds nothing.
     */
    private void cacheNativeAd(int unitid, ShowAdViewNative showAdViewNative) {
        UnifiedNativeAd nativeAd = showAdViewNative.unifiedNativeAd;
        if (nativeAd != null) {
            ArrayList<UnifiedNativeAd> cacheList = adRecycleMap.get(unitid);
            if (cacheList == null) {
                cacheList = new ArrayList<>();
                adRecycleMap.put(unitid, cacheList);
            }
            cacheList.add(nativeAd);
        }
    }

    /**
     * 加载插页广告
     *
     * @param context
     * @param unitid
     * @param iGoogleAdmob
     */
    public void loadInterstitialAd(Context context, int unitid, IGoogleAdmob iGoogleAdmob) {
        loadInterstitialAd(context, unitid, null, iGoogleAdmob);
    }

    /**
     * 请求插页广告
     *
     * @param context
     * @param unitid
     * @param adChannel    渠道
     * @param iGoogleAdmob
     */
    public synchronized void loadInterstitialAd(Context context, int unitid, AdChannel adChannel, IGoogleAdmob iGoogleAdmob) {
        // Same flow as loadBannerAd; adChannel is used only when a new interstitial is created.
        ShowAdView ad = adLoadMap.get(unitid);
        if (ad instanceof ShowAdViewInterstitial) {
            ad.setiGoogleAdmob(iGoogleAdmob);
            if (isLoadFail(ad, unitid)) {
                ad.setiGoogleAdmob(null);
                initInterstitialAd(context, unitid, adChannel, iGoogleAdmob);
            } else if (isLoadedAd(unitid)) {
                if (null != iGoogleAdmob) {
                    iGoogleAdmob.loadAdSuccess(Contrl.TYPE_INTER, unitid);
                }
            }
        } else {
            initInterstitialAd(context, unitid, adChannel, iGoogleAdmob);
        }
    }

    /**
     * 显示插页广告
     *
     * @param unitid
     * @return 只代表请求成功
     */
    public boolean showInterstitialAd(int unitid, String app_ad_position) {
        return showInterstitialAd(unitid, app_ad_position, null);
    }

    /**
     * 显示插页广告
     *
     * @param unitid
     * @param adChannel 渠道
     * @return 只代表请求成功
     */
    public boolean showInterstitialAd(int unitid, String app_ad_position, AdChannel adChannel) {
        // True means only that an interstitial view was found. The view leaves the maps only when
        // showInterstitialAd reports it was shown, otherwise it stays for a later attempt.
        ShowAdView ad = adLoadMap.get(unitid);
        if (ad != null && ad instanceof ShowAdViewInterstitial) {
            ad.app_ad_position = app_ad_position;
            ad.setAdChannel(adChannel);
            ShowAdViewInterstitial interstitial = (ShowAdViewInterstitial) ad;
            if (interstitial.showInterstitialAd()) {
                adLoadMap.remove(unitid);
                adLoadingTimeMap.remove(unitid);
                IGGAds.doPreload(ad.getContext());
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike the open and native paths, the failure event here carries the caller's channel.
     */
    private void initInterstitialAd(Context context, int unitid, AdChannel adChannel, IGoogleAdmob iGoogleAdmob) {
        try {
            ShowAdViewInterstitial interstitial = new ShowAdViewInterstitial(context, unitid, adChannel, iGoogleAdmob);
            interstitial.loadInterstitialAd();
            adLoadMap.put(unitid, interstitial);
            adLoadingTimeMap.put(unitid, System.currentTimeMillis());
        } catch (AdInitException error) {
            error.printStackTrace();
            if (null != iGoogleAdmob) {
                iGoogleAdmob.initAdFail(Contrl.TYPE_INTER, unitid, error.errorCode);
            }
            reportException(error, Contrl.TYPE_INTER, unitid, adChannel);
        }


    }

    /**
     * 加载激励广告
     *
     * @param context
     * @param unitid
     * @param iGoogleAdmob
     */
    public void loadRewardAd(Context context, int unitid, IGoogleAdmob iGoogleAdmob) {
        loadRewardAd(context, unitid, null, iGoogleAdmob);
    }

    /**
     * 请求激励广告
     *
     * @param context
     * @param unitid
     * @param adChannel    渠道
     * @param iGoogleAdmob
     */
    public synchronized void loadRewardAd(Context context, int unitid, AdChannel adChannel, IGoogleAdmob iGoogleAdmob) {
        // Same flow as loadBannerAd; adChannel is used only when a new rewarded view is created.
        ShowAdView ad = adLoadMap.get(unitid);
        if (ad instanceof ShowAdViewReward) {
            ad.setiGoogleAdmob(iGoogleAdmob);
            if (isLoadFail(ad, unitid)) {
                ad.setiGoogleAdmob(null);
                initRewardAd(context, unitid, adChannel, iGoogleAdmob);
            } else if (isLoadedAd(unitid)) {
                if (null != iGoogleAdmob) {
                    iGoogleAdmob.loadAdSuccess(Contrl.TYPE_REWARD, unitid);
                }
            }
        } else {
            initRewardAd(context, unitid, adChannel, iGoogleAdmob);
        }
    }

    /**
     * 显示激励广告
     *
     * @param activity
     * @param viewGroup
     * @param unitid
     * @return 只代表请求成功
     */
    public boolean showRewardAd(Activity activity, ViewGroup viewGroup, int unitid, String app_ad_position) {
        return showRewardAd(activity, viewGroup, unitid, app_ad_position, null);
    }

    /**
     * 显示激励广告
     *
     * @param activity
     * @param viewGroup
     * @param unitid
     * @param adChannel 渠道
     * @return 只代表请求成功
     */
    public boolean showRewardAd(Activity activity, ViewGroup viewGroup, int unitid, String app_ad_position, AdChannel adChannel) {
        // A rewarded view still loading inside ExpirationTime is left in place and false is
        // returned. Any other state, including a failed or stale load, removes the entry before
        // the type check.
        ShowAdView ad = adLoadMap.get(unitid);
        if (isLoading(ad, unitid)) {
            return false;
        }
        adLoadMap.remove(unitid);
        adLoadingTimeMap.remove(unitid);
        if (ad != null && ad instanceof ShowAdViewReward) {
            ad.app_ad_position = app_ad_position;
            ad.setAdChannel(adChannel);
            ShowAdViewReward rewardAd = (ShowAdViewReward) ad;
            rewardAd.showRewardedAd(activity, viewGroup);
            IGGAds.doPreload(ad.getContext());
            return true;
        }
        return false;
    }

    /**
     * The view is stored with its start time only after loadRewardedAd returns; failures go to the
     * callback and to a channel-tagged event.
     */
    private void initRewardAd(Context context, int unitid, AdChannel adChannel, IGoogleAdmob iGoogleAdmob) {
        try {
            ShowAdViewReward rewardedAd = new ShowAdViewReward(context, unitid, adChannel, iGoogleAdmob);
            rewardedAd.loadRewardedAd();
            adLoadMap.put(unitid, rewardedAd);
            adLoadingTimeMap.put(unitid, System.currentTimeMillis());
        } catch (AdInitException error) {
            error.printStackTrace();
            if (null != iGoogleAdmob) {
                iGoogleAdmob.initAdFail(Contrl.TYPE_REWARD, unitid, error.errorCode);
            }
            reportException(error, Contrl.TYPE_REWARD, unitid, adChannel);
        }

    }

    /**
     * 广告是否未载入或载入失败
     *
     * @param unitId
     * @return true=广告未载入或载入失败
     * false=当前unitid正在加载或已有缓存
     */
    public boolean isAdLoadedFail(int unitId) {
        // With no stored view, this returns true, so the caller should start a load. Otherwise the
        // same expiry rule as the load methods applies.
        ShowAdView ad = adLoadMap.get(unitId);
        if (ad == null) {
            return true;
        }
        return isLoadFail(ad, unitId);
    }

    /**
     * 广告是否正在载入
     *
     * @return true=广告正在载入
     * false=没有广告或未在载入
     */
    public boolean isAdLoading(int unitId) {
        // Uses the view's own loading flag without the ExpirationTime check, so a load stuck past
        // 20 s returns true here while isAdLoadedFail can return true as well.
        ShowAdView ad = adLoadMap.get(unitId);
        if (ad == null) {
            return false;
        }
        return ad.isAdLoading();
    }

    /**
     * @param showAdView
     * @param unitId
     * @return true:表示加载失败或过期，  false:表示正在加载或已加载
     */
    private boolean isLoadFail(ShowAdView showAdView, int unitId) {
        // Example: a load started at t=0 that still reports loading at t=25 000 ms is past the 20
        // 000 ms window, so isLoading is false. If the view is also not loaded, this returns true
        // and the next load call replaces it.
        return null == showAdView || (!isLoading(showAdView, unitId) && !showAdView.isLoaded());
    }


    /**
     * @param showAdView
     * @param unitId
     * @return 为空是false,有ad正在加载，并且没有过期  是true
     */
    private boolean isLoading(ShowAdView showAdView, int unitId) {
        // The window is inclusive: at exactly 20 000 ms after the start, the view still counts as
        // loading.
        if (showAdView != null && showAdView.isAdLoading()) {
            Long aLong = adLoadingTimeMap.get(unitId);
            return (null != aLong && System.currentTimeMillis() - aLong <= ExpirationTime);
        }
        return false;
    }

    /**
     * 取出并移除缓存的native对象
     *
     * @param unitid
     * @return
     */
    @Nullable
    public ShowAdViewNative popNativeAdAd(int unitid) {
        // The caller now owns the view, but its native ad is still added to adRecycleMap and will
        // be destroyed with the unit's used ads.
        ShowAdView ad = adLoadMap.get(unitid);
        adLoadMap.remove(unitid);
        adLoadingTimeMap.remove(unitid);
        if (ad instanceof ShowAdViewNative) {
            ShowAdViewNative showAdViewNative = (ShowAdViewNative) ad;
            cacheNativeAd(unitid, showAdViewNative);
            IGGAds.doPreload(ad.getContext());
            return showAdViewNative;
        }
        return null;
    }

    /**
     * 显示广告
     *
     * @param activity
     * @param unitid
     * @return 显示的广告view，没有缓存时为null
     */
    public BaseView showAdByAdActivity(Activity activity, int unitid, String app_ad_position, AdChannel adChannel) {
        // Accepts any stored view type. The entry is removed before showing, so it is gone even
        // when showSelfAdActivity returns null.
        ShowAdView ad = adLoadMap.get(unitid);
        adLoadMap.remove(unitid);
        adLoadingTimeMap.remove(unitid);
        if (ad != null) {
            ad.app_ad_position = app_ad_position;
            ad.setAdChannel(adChannel);
            BaseView baseView = ad.showSelfAdActivity(activity);
            IGGAds.doPreload(ad.getContext());
            return baseView;
        }
        return null;
    }

    /**
     * @param unitid
     * @return true:缓存的广告由渠道2载入, false:没有缓存或不是渠道2
     */
    public boolean isAdmobChannel(int unitid) {
        // Compares the channel the stored view loaded from with ADSharedPrefConfig.THIRD_CHANNEL.
        ShowAdView ad = adLoadMap.get(unitid);
        if (ad == null) {
            return false;
        }
        return ad.getLoadedChannel() == ADSharedPrefConfig.THIRD_CHANNEL;
    }

    /**
     * Ignores the load age, so a loaded view counts as available until it is shown or cleared.
     */
    public boolean isLoadedAd(int unitid) {
        ShowAdView ad = adLoadMap.get(unitid);
        return ad != null && ad.isLoaded();
    }

    /**
     * 清除指定广告位的缓存数据
     *
     * @param unitid
     */
    public void clearCacheByUnitid(int unitid) {
        // For a native view, its ad is destroyed, and all native ads already used for this unit
        // are destroyed afterwards. A non-native view is only removed from adLoadMap; its entry in
        // adLoadingTimeMap is left as it is.
        ShowAdView ad = adLoadMap.get(unitid);
        adLoadMap.remove(unitid);
        if (ad instanceof ShowAdViewNative) {
            destroyAd(ad);
            ShowAdViewNative showAdViewNative = (ShowAdViewNative) ad;
            // The field is cleared after destroy() so this view's native ad is not used again.
            showAdViewNative.unifiedNativeAd = null;
        }
        destroyUsedNativeAd(unitid);
    }

    /**
     * Destroys only the ad still held by a native view; ads already handed out are handled by
     * destroyUsedNativeAd.
     */
    private void destroyAd(ShowAdView ad) {
        if (ad instanceof ShowAdViewNative) {
            ShowAdViewNative showAdView = (ShowAdViewNative) ad;
            UnifiedNativeAd nativeAd = showAdView.unifiedNativeAd;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
    }

    /**
     * 销毁已加载的Native广告
     *
     * @param unitid
     */
    public void destroyUsedNativeAd(int unitid) {
        // Destroys each recorded ad and then empties the list, keeping it in adRecycleMap for the
        // next cacheNativeAd.
        ArrayList<UnifiedNativeAd> unifiedNativeAds = adRecycleMap.get(unitid);
        if (unifiedNativeAds != null) {
            for (UnifiedNativeAd nativeAd : unifiedNativeAds) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
            }
            unifiedNativeAds.clear();
        }
    }

    public ShowAdView getShowAdView(int unitid) {
        return adLoadMap.get(unitid);
    }

    /**
     * Builds a TagException from the ad type, the unit id as a string, the exception message and
     * the event channel derived from adChannel. ad_app_id is filled only when head parameters are
     * available.
     */
    private void reportException(Exception error, int adType, int unitid, AdChannel adChannel) {
        TagException tagException = new TagException();
        AdHeadParam adHeadParam = IGGAds.getIGGAds().getAdHeadParam();
        if (adHeadParam != null) {
            tagException.ad_app_id = adHeadParam.getAd_app_id();
        }
        tagException.adType = adType;
        tagException.unitId = String.valueOf(unitid);
        tagException.message = error.getMessage();
        tagException.setEventChannel(AdChannel.getEventChannel(adChannel));
        ADIGGAgent.getIGGAgent().onEvent(tagException);
    }

    /** An ad listener that hears nothing unless a method is overridden. */
    public interface AdListener extends IGoogleAdmob {
        default void close(int adType, int errorCode) {
        }

        default void initAdFail(int adType, int adPosition, int errorCode) {
        }

        default void loadAdFail(int adType, int adPosition, int errorCode) {
        }

        default void loadAdSuccess(int adType, int adPosition) {
        }

        default void onShowAd(int adType, int adPosition) {
        }

        default void onClickedAd(int adType, int type) {
        }

        default void onNativeAdOpen(int type) {
        }

        default void closeRewarded(AdSelfRewarded selfAdRewarded, boolean isCompleted) {
        }

        default void onUserEarnedReward(int type, int isRewarded, int errorCode) {
        }

        default void onAdmobPreLoaded(int adType, String adcode, int success) {
        }
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }
}
