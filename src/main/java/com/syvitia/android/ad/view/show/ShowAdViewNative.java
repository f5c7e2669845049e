/*
 * Loads native ads through the Google Mobile Ads AdLoader, or falls back to a self-hosted ad in
 * the inherited selfAdInfo, and renders whichever channel loaded into a container the caller
 * supplies. loadNativeAd stores size, count and options and then calls the inherited loadAd, and
 * loadThirdAd reads those fields when it builds the request. When one load returns several ads,
 * the first becomes unifiedNativeAd and the rest queue in two parallel lists that checkNext
 * drains. Each public show overload ends in the private ten-argument showNativeAd, which uses
 * AdNative for the third-party channel and AdSelfNative for the self ad.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.statistics.AgentApi;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdNative;
import com.syvitia.android.ad.view.AdSelfNative;
import com.syvitia.android.ad.view.nativetemplates.NativeTemplateStyle;
import com.syvitia.android.adlib2.R;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 原生广告
 */
public class ShowAdViewNative extends ShowAdView {

    public final static String TAG = "ShowAdViewNative";


    /**
     * Size codes handed to AdNative and AdSelfNative; TYPE_SMALL also turns on the Facebook native
     * banner extras in loadThirdAd.
     */
    public final static int TYPE_SMALL = 1;
    public final static int TYPE_MEDIUM = 2;
    public UnifiedNativeAd unifiedNativeAd;
    /**
     * Holds the ads after the first from a load. backupUUIDs keeps the same length and order
     * because every add and every poll touches both lists together, so the ad at index i pairs
     * with the uuid at index i.
     */
    public final LinkedList<UnifiedNativeAd> backupNativeAds = new LinkedList<>();
    public final LinkedList<UUID> backupUUIDs = new LinkedList<>();
    public int size = 0;
    /**
     * A value above 1 makes loadThirdAd ask for that many ads in one call; the default -1, or 0 or
     * 1, asks for a single ad.
     */
    public int count = -1;
    /**
     * When null, loadThirdAd builds default options and stores them here, so later loads reuse
     * them.
     */
    public NativeAdOptions options;
    /**
     * Wall-clock milliseconds of the last third-party render; only the AdNative path sets it.
     */
    public long showTimeNativeAd;

    public ShowAdViewNative(Context context, int appAdPosition, IGoogleAdmob iAdCallback) throws AdInitException {
        super(context, appAdPosition, iAdCallback, Contrl.TYPE_NATIVE);
    }
    public ShowAdViewNative(Context context, int appAdPosition, AdChannel channel, IGoogleAdmob iAdCallback) throws AdInitException {
        super(context, appAdPosition, channel, iAdCallback, Contrl.TYPE_NATIVE);
    }

    /**
     * Moves the next queued ad and its uuid into the current slots, overwriting unifiedNativeAd
     * and the inherited uuid. With an empty queue it changes nothing and returns false. Example: a
     * load of 3 leaves one current ad and two queued, so checkNext returns true twice and then
     * false.
     */
    public boolean checkNext(){
        if (backupNativeAds.size() > 0) {
            unifiedNativeAd = backupNativeAds.poll();
            uuid = backupUUIDs.poll();
            return true;
        }
        return false;
    }


    public void loadNativeAd() throws AdInitException {
        // Small size, with null options that loadThirdAd swaps for the defaults, and count -1,
        // meaning a single ad.
        loadNativeAd(TYPE_SMALL, null);
    }


    public void loadNativeAd(int size, NativeAdOptions options) throws AdInitException {
        loadNativeAd(size, -1, options);
    }

    public void loadNativeAd(int size, int count, NativeAdOptions options) throws AdInitException {
        this.size = size;
        this.options = options;
        this.count = count;
        loadAd();
    }

    @Override
    public AdSelfNative showSelfAdActivity(Activity activity) {
        // Returns null both when there is no self ad info and when activity is null; the parent
        // container is looked up by id in the activity's own layout.
        if (selfAdInfo != null) {
            if (activity == null) {
                return null;
            }
            AdSelfNative adSelfNative = new AdSelfNative(activity, selfAdInfo, uuid, iAdCallback);
            adSelfNative.app_ad_position = app_ad_position;
            adSelfNative.adChannel = adChannel;
            adSelfNative.setAdSize(size);
            adSelfNative.setParentLayout(activity.findViewById(R.id.self_native_ad_container));
            adSelfNative.showSelfNativeAd(unitid);
            notifyAdShow();
            return adSelfNative;
        }
        return null;
    }

    /**
     * 一些基本的UnifiedNativeAd初始化设置
     */
    @Override
    public void loadThirdAd() {
        if (options == null) {
            options = new NativeAdOptions.Builder().build();
        }

        final String code = getCurrentADSrcID();
        AdLoader.Builder builder = new AdLoader.Builder(context, code)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd _unifiedNativeAd) {
                        Log.d(TAG, "NativeAd loaded");
                        // The current slot is filled only while it is empty. Later ads are queued,
                        // each with a new random uuid, so after checkNext the uuid in use belongs
                        // to the promoted ad.
                        if (unifiedNativeAd == null) {
                            unifiedNativeAd = _unifiedNativeAd;
                        }else{
                            backupNativeAds.add(_unifiedNativeAd);
                            backupUUIDs.add(UUID.randomUUID());
                        }

                        // Each delivered ad gets its own paid-event listener bound to its response
                        // info. Load success is then reported once per ad, so a multi-ad load
                        // reports several times.
                        if (null != _unifiedNativeAd) {
                            _unifiedNativeAd.setOnPaidEventListener(paid -> reportPaidEvent(paid, _unifiedNativeAd.getResponseInfo()));
                        }
                        // admob 请求成功回调
                        notifyAndReportLoadSuccess();
                    }
                })
                .withAdListener(new AdListener() {
                    // Tracks whether onAdClicked already reported, so that onAdOpened does not
                    // count the same click again; impression and close clear it.
                    public boolean isClick = false;

                    @Override
                    public void onAdClicked() {
                        isClick = true;
                        notifyAndReportAdClick();
                    }

                    @Override
                    public void onAdClosed() {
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
                        Log.e(TAG, "NativeAd onAdFailedToLoad errorCode = " + i);
                        loadAdFail(i);
                    }

                    /**
                     * Called when an impression is recorded
                     */
                    @Override
                    public void onAdImpression() {
                        isClick = false;
                        notifyAdShow();
                    }

                    /**
                     * Called when an ad is opened
                     */
                    @Override
                    public void onAdOpened() {
                        // Example: a click then an open gives one report, from onAdClicked; an
                        // open with no click first is reported here. In both cases the app's
                        // onNativeAdOpen is still called.
                        if (!isClick)
                            notifyAndReportAdClick();
                        isClick = false;

                        // 通知原生广告已打开
                        if (iAdCallback != null) {
                            iAdCallback.onNativeAdOpen(unitid);
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }
                })
                .withNativeAdOptions(options);


        AdLoader loader = builder.build();

        AdRequest.Builder adRequestBuilder = getAdRequestBuilder(context);

        // The Facebook mediation extras request the native banner format, and only when the global
        // switch is on and the size is small.
        if(IGGAds.enableFacebookAd && size == TYPE_SMALL)
        {
            adRequestBuilder.addNetworkExtrasBundle(FacebookAdapter.class,
                    new FacebookExtras()
                            .setNativeBanner(true)
                            .build());
        }

        AdRequest adRequest = adRequestBuilder.build();
        // A count of 2 or more asks for that many ads in one loadAds call; any smaller value makes
        // a single loadAd call.
        if (count > 1) {
            loader.loadAds(adRequest, count);
        } else {
            loader.loadAd(adRequest);
        }
        // The request is recorded when it is sent, before any callback.
        reportThridAdReq();
    }

    private void showNativeAd(ViewGroup adContainer,
                             int size,
                             int colorPrimaryId,
                             int textColorPrimaryId,
                             NativeTemplateStyle nativeTemplateStyle,
                             @LayoutRes int admobLayout,
                             @LayoutRes int selfLayout,
                             int selfViewType,
                             String app_ad_position,
                             AdNative.ICallback iCallback) {

        // The third-party branch draws nothing if there is no current ad or the container or its
        // context is missing. It always renders the current unifiedNativeAd and uuid, so checkNext
        // must run first to show a queued ad.
        if (getLoadedChannel() == ADSharedPrefConfig.THIRD_CHANNEL) {
            if (unifiedNativeAd == null || adContainer == null
                    || adContainer.getContext() == null) {
                return;
            }
            AdNative adNative = new AdNative(size, adContainer, unifiedNativeAd);
            adNative.setColorPrimaryId(colorPrimaryId);
            adNative.setTextColorPrimaryId(textColorPrimaryId);
            adNative.setNativeTemplateStyle(nativeTemplateStyle);
            adNative.showNative(
                    admobLayout,
                    selfViewType,
                    uuid,
                    unitid,
                    getCurrentADSrcID(),
                    app_ad_position, iCallback);
            showTimeNativeAd = System.currentTimeMillis();
        } else if (selfAdInfo != null) {

            // Runs when the loaded channel is not third-party and self ad info exists. It builds
            // from the container's context and reports the show itself with notifyAdShow, while
            // the third-party path leaves that to onAdImpression.
            AdSelfNative adSelfNative = new AdSelfNative(adContainer.getContext(), selfAdInfo, uuid, iAdCallback);
            adSelfNative.app_ad_position = app_ad_position;
            adSelfNative.adChannel = adChannel;
            adSelfNative.setAdSize(size);
            adSelfNative.setColorPrimaryId(colorPrimaryId);
            adSelfNative.setTextColorPrimaryId(textColorPrimaryId);
            adSelfNative.setNativeTemplateStyle(nativeTemplateStyle);
            adSelfNative.setParentLayout(adContainer);
            adSelfNative.showSelfNativeAd(unitid, selfLayout, selfViewType);
            notifyAdShow();
        }
    }

    public void showNativeAdCustomStyle(ViewGroup adContainer,
                                                  int size,
                                                  NativeTemplateStyle nativeTemplateStyle,
                                                  String app_ad_position) {
        showNativeAdCustomStyle(adContainer, size, nativeTemplateStyle, app_ad_position, null);
    }

    public void showNativeAdCustomStyle(ViewGroup adContainer,
                                                  int size,
                                                  NativeTemplateStyle nativeTemplateStyle,
                                                  String app_ad_position,
                                                  AdNative.ICallback iCallback) {
        // Template-style display passes 0 for both colour ids and goes through the seven-argument
        // overload, which supplies the bundled layouts.
        showNativeAd(adContainer, size, 0, 0, nativeTemplateStyle, app_ad_position, iCallback);
    }

    public void showNativeAdCustomTemplateView(ViewGroup adContainer,
                                                  int size,
                                                  @LayoutRes int admobLayout,
                                                  @LayoutRes int selfLayout,
                                                 int selfViewType,
                                                  String app_ad_position) {
        showNativeAdCustomTemplateView(adContainer, size, admobLayout, selfLayout, selfViewType, app_ad_position, null);
    }

    public void showNativeAdCustomTemplateView(ViewGroup adContainer,
                                                  int size,
                                                  @LayoutRes int admobLayout,
                                                  @LayoutRes int selfLayout,
                                               int selfViewType,
                                               String app_ad_position,
                                                  AdNative.ICallback iCallback) {
        // Custom-layout display passes the caller's two layouts and view type, with zero colour
        // ids and no template style.
        showNativeAd(adContainer, size, 0,0, null, admobLayout, selfLayout, selfViewType, app_ad_position, iCallback);
    }

    private void showNativeAd(ViewGroup adContainer,
                              int size,
                              int colorPrimaryId,
                              int textColorPrimaryId,
                              NativeTemplateStyle nativeTemplateStyle,
                              String app_ad_position,
                              AdNative.ICallback iCallback) {
        // Supplies the bundled AdMob and self layouts and view type 0.
        showNativeAd(adContainer, size, colorPrimaryId, textColorPrimaryId, nativeTemplateStyle, R.layout.admob_native_ad_view, R.layout.self_native_ad_view, 0,app_ad_position, iCallback);
    }

    public void showNativeAd(ViewGroup adContainer,
                              int size,
                              int colorPrimaryId,
                              int textColorPrimaryId,
                              AdNative.ICallback iCallback) {
        // Passes null for both the template style and app_ad_position.
        showNativeAd(adContainer, size, colorPrimaryId, textColorPrimaryId, null, null, iCallback);
    }

    public void showNativeAd(ViewGroup adContainer,
                              int size,
                              int colorPrimaryId, int textColorPrimaryId) {
        showNativeAd(adContainer, size, colorPrimaryId, textColorPrimaryId, null);
    }
}
