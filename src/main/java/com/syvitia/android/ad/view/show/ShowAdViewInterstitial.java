/*
 * Loads and shows a full-screen interstitial, either from the Google Mobile Ads SDK or from a
 * self-hosted ad held in the inherited selfAdInfo. loadThirdAd creates an InterstitialAd, routes
 * its listener events into the base class's notify and report helpers, and sends the request.
 * showInterstitialAd is called after loading: it needs the library initialised and an ad loaded,
 * and getLoadedChannel picks which path shows. The close callback and the show report share the
 * isClose flag.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.statistics.AgentApi;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdSelfInterstitial;
import com.syvitia.common.MLog;

public class ShowAdViewInterstitial extends ShowAdView {
    public final String TAG = "ShowAdViewInterstitial";
    /**
     * Set when the ad is dismissed; the show report in onAdOpened reads it through a supplier, so
     * it sees the value at evaluation time rather than at open time.
     */
    public boolean isClose = false;
    
    public InterstitialAd mInterstitialAd;
    public InterstitialAd getInterstitialAd(){
        return mInterstitialAd;
    }

    public ShowAdViewInterstitial(Context context, int appAdPosition, IGoogleAdmob iAdCallback) throws AdInitException {
        super(context, appAdPosition, iAdCallback, Contrl.TYPE_INTER);
    }
    public ShowAdViewInterstitial(Context context, int appAdPosition, AdChannel channel, IGoogleAdmob iAdCallback) throws AdInitException {
        super(context, appAdPosition, channel, iAdCallback, Contrl.TYPE_INTER);
    }
    /**
     * 加载插页广告
     */
    public void loadInterstitialAd() throws AdInitException {
        loadAd();
    }
    @Override
    public AdSelfInterstitial showSelfAdActivity(Activity activity){
        if (selfAdInfo != null) {
            // The self ad gets this view's ad info, uuid and callback, and position and channel
            // are copied onto it before initAdInterstitial runs; with no self ad info the method
            // returns null.
            AdSelfInterstitial adSelfInterstitial = new AdSelfInterstitial(activity, selfAdInfo, uuid, iAdCallback);
            adSelfInterstitial.app_ad_position = app_ad_position;
            adSelfInterstitial.adChannel = adChannel;
            adSelfInterstitial.initAdInterstitial(unitid,activity);
            notifyAdShow();
            return adSelfInterstitial;
        }
        return null;
    }

    @Override
    public void loadThirdAd() {
        // A fresh InterstitialAd replaces any earlier instance on every call.
        mInterstitialAd = new InterstitialAd(context);
        String unitCode = getCurrentADSrcID();
        MLog.logDebugWithTag(TAG, "InterstitialAd UnitId: " + unitCode);
        if (currentUnit == null){
            return;
        }
        mInterstitialAd.setAdUnitId(unitCode);
        // Captured as a final local so the paid-event lambda reads the response info of this
        // instance even if a later call replaces mInterstitialAd.
        final InterstitialAd interstitialAd = mInterstitialAd;
        mInterstitialAd.setOnPaidEventListener(paid -> reportPaidEvent(paid, interstitialAd.getResponseInfo()));
        mInterstitialAd.setAdListener(new AdListener() {
            // Records that onAdClicked already reported a click, so onAdLeftApplication does not
            // count the same tap twice.
            public boolean isClick = false;
            @Override
            public void onAdClosed() {
                isClose = true;
                isClick = false;
                notifyAdClose();
                AgentApi.adClose(context, unitid, AgentApi.GOOGLESOURCE, null);
            }

            /**
             * Called when an ad request failed
             *
             * @param i error code
             */
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e(TAG,  "InterstitialAd onAdFailedToLoad errorCode = " + i);
                loadAdFail(i);
            }

            /**
             * Called when an ad leaves the application
             */
            @Override
            public void onAdLeftApplication() {
                // Example: a click followed by leaving the app gives one report, from onAdClicked,
                // and leaving with no click gives one report, from here.
                if (!isClick)
                    notifyAndReportAdClick();
                isClick = false;
            }

            /**
             * Called when an ad is loaded.
             */
            @Override
            public void onAdLoaded() {
                MLog.logDebugWithTag(TAG,  "InterstitialAd onAdLoaded success");
                notifyAndReportLoadSuccess();
            }

            /**
             * Called when an ad is shown
             */
            @Override
            public void onAdOpened() {
                isClick = false;
                notifyAdShow();
                reportShowEvent(context, getAgentAdInfo(), ()->(!isClose));
            }

            /**
             * Called when an ad is clicked.
             */
            @Override
            public void onAdClicked() {
                isClick = true;
                notifyAndReportAdClick();
            }
        });

        AdRequest adRequest = getAdRequestBuilder(context).build();
        mInterstitialAd.loadAd(adRequest);
        // The request is recorded as soon as it is sent, before any load callback arrives.
        reportThridAdReq();
    }

    /**
     * 显示广告
     * @return 已加载渠道为 AdMob 时返回 true
     */
    public boolean showInterstitialAd() {
        if (!IGGAds.getIGGAds().isInited() || !isLoaded()) return false;
        if (getLoadedChannel() == ADSharedPrefConfig.THIRD_CHANNEL) {
            if (mInterstitialAd != null)
                mInterstitialAd.show();
            else
                MLog.logDebugWithTag(TAG, "The interstitial wasn't loaded yet.");
            // The result is true for the third-party channel even when mInterstitialAd is null and
            // only a log line is written.
            return true;
        }
        // For any other loaded channel the self ad opens in AdActivity, but the result stays
        // false, so true means only that the third-party path ran.
        if (selfAdInfo != null) {
            updateAgentParam(selfAdInfo);
            AdActivity.startAdActivity(context, unitid, app_ad_position, selfAdInfo);
        }
        return false;
    }
}
