/*
 * Loads an app-open ad through the Google Mobile Ads AppOpenAd API, or falls back to a self-hosted
 * splash ad, and shows whichever channel loaded. loadThirdAd sends the request with a callback
 * that stores the ad, marks the third-party channel loaded and notifies the app. showOpenAd then
 * presents it with a full-screen callback that keeps isShowingOpenAd and isClose current. The self
 * path either starts OpenAdActivity or builds an AdSelfSplashView in showSelfAdActivity.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdUnit;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.model.SplashTheme;
import com.syvitia.android.ad.statistics.AgentApi;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdSelfSplashView;
import com.syvitia.common.MLog;

/**
 * 开屏广告
 */
public class ShowAdViewOpen extends ShowAdView {

    public AppOpenAd appOpenAd = null;
    /**
     * True from the SDK's showed callback until dismissal or a failed show; showOpenAd does not
     * present another ad while it is set.
     */
    public boolean isShowingOpenAd;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Set on dismissal and read later through the supplier given to reportShowEvent.
     */
    public boolean isClose = false;

    public static final String TAG = "ShowAdViewOpen";
    public ShowAdViewOpen(Context context, int appAdPosition, IGoogleAdmob iAdCallback) throws AdInitException {
        super(context, appAdPosition, iAdCallback, Contrl.TYPE_OPEN);
    }

    @Override
    public void loadHandleSelf(SelfAdInfo selfAdInfo) {
        super.loadHandleSelf(selfAdInfo);
    }

    /**
     * 加载开屏广告
     */
    public void loadOpenAd() throws AdInitException {
        loadAd();
    }

    @Override
    public void loadThirdAd() {
        // Copied to a local so the load callback reports the code of the unit that was actually
        // requested, even if currentUnit changes before the SDK answers.
        AdUnit curUnit = currentUnit;
        MLog.logDebugWithTag(TAG, "InterstitialAd UnitId: " + (curUnit != null ? curUnit.getCode() : "null"));
        if (curUnit == null) return;

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                Log.d(TAG, "==============openad loaded===");
                appOpenAd = ad;
                // Records the third-party channel as the one loaded, which is the value showOpenAd
                // compares getLoadedChannel against.
                setAdLoaded(ADSharedPrefConfig.THIRD_CHANNEL);
                // 回调加载成功
                if (iAdCallback != null) {
                    iAdCallback.loadAdSuccess(Contrl.TYPE_OPEN, unitid);

                    // Load success goes out through direct callbacks and adFill rather than
                    // through notifyAndReportLoadSuccess.
                    iAdCallback.onAdmobPreLoaded(Contrl.TYPE_OPEN,
                            curUnit.getCode(),
                            level);
                }

                AgentApi.adFill(context,unitid,AgentApi.GOOGLESOURCE,getAgentAdInfo(),uuid);
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "==============load openad fail==" + loadAdError.getCode());
                loadAdFail(loadAdError.getCode());
            }
        };

        AdRequest request = getAdRequestBuilder(context).build();
        AppOpenAd.load(
                context, curUnit.getCode(), request,
                1, loadCallback);
        reportThridAdReq();
    }

    /**
     * 显示广告
     *
     * @param activity 调用该方法的activity
     */
    public boolean showOpenAd(Activity activity, SplashTheme splashTheme) {
        if (!IGGAds.getIGGAds().isInited() || !isLoaded()) return false;
        // The theme is attached whenever self ad info exists, before the channel check, even if
        // the third-party ad is the one shown.
        if (selfAdInfo != null){
            selfAdInfo.splashTheme = splashTheme;
        }
        if (getLoadedChannel() == ADSharedPrefConfig.THIRD_CHANNEL) {
            // A call while an ad is already on screen, or before any ad object exists, only logs,
            // yet still returns true because the channel check has passed.
            if(!isShowingOpenAd && appOpenAd != null){
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                isShowingOpenAd = false;
                                isClose = true;
                                notifyAdClose();
                                AgentApi.adClose(context, unitid, AgentApi.GOOGLESOURCE, null);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e(TAG, "==============disp openad fail==" + adError.getCode());
                                // The flag is cleared so that a later call can try again; no close
                                // is reported for a failed show.
                                isShowingOpenAd = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                isShowingOpenAd = true;
                                if (iAdCallback != null) {
                                    iAdCallback.onShowAd(Contrl.TYPE_OPEN, unitid);
                                }
                                // The show is reported only after the SDK confirms the ad is on
                                // screen.
                                reportShowEvent(context, getAgentAdInfo(),()->(!isClose));
                            }
                        };
                appOpenAd.show(activity, fullScreenContentCallback);
            } else {
                MLog.logDebugWithTag(TAG, "The openad wasn't loaded yet.");
            }
            return true;
        }
        // The self ad opens in OpenAdActivity, but the result stays false, so true means only that
        // the third-party path ran.
        if (selfAdInfo != null) {
            updateAgentParam(selfAdInfo);
            OpenAdActivity.startAdActivity(context, unitid, app_ad_position, adChannel);
        }
        return false;
    }

    @Override
    public AdSelfSplashView showSelfAdActivity(Activity activity) {
        if (selfAdInfo != null) {
            // The splash view is built directly here, and the show is reported through
            // iAdCallback.onShowAd rather than notifyAdShow.
            AdSelfSplashView adSelfSplash = new AdSelfSplashView(activity, selfAdInfo, uuid, iAdCallback);
            adSelfSplash.unitid = unitid;
            adSelfSplash.initAdSelfSplash(unitid, activity);
            if (iAdCallback != null) {
                iAdCallback.onShowAd(Contrl.TYPE_OPEN, unitid);
            }
            return adSelfSplash;
        }
        return null;
    }
}
