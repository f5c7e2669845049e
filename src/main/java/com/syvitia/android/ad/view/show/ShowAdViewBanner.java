/*
 * Shows banner-format ads in a container, using the base class's unit fallback chain. loadBanner
 * stores the requested AdSize before loading, so both the AdMob AdView and the self-hosted banner
 * image use it. AdMob results come back through the AdListener into the base class's success and
 * failure paths. showBanner then inserts either the loaded AdView or an AdSelfBanner built from
 * selfAdInfo, chosen by the loaded channel.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.common.MediaPreloadUtils;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdImage;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.statistics.AgentApi;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdSelfBanner;
import com.syvitia.android.ad.view.BaseView;
import com.syvitia.android.adlib2.R;

public class ShowAdViewBanner extends ShowAdView {

	public static final String TAG = "ShowAdViewBanner";
	public AdView mAdView;
	/**
	 * Size used by both channels; defaults to the standard banner until loadBanner changes it.
	 */
	public AdSize adSize = AdSize.BANNER;

	public ShowAdViewBanner(Context context, int pid, IGoogleAdmob callback) throws AdInitException {
		super(context, pid, callback, Contrl.TYPE_BANNER);
	}

	public ShowAdViewBanner(Context context, int pid, AdChannel channel, IGoogleAdmob callback) throws AdInitException {
		super(context, pid, channel, callback, Contrl.TYPE_BANNER);
	}

	public void loadBanner(AdSize adSize) throws AdInitException {
		this.adSize = adSize;
		loadAd();
	}

	/**
	 * Prepares the self ad for the current adSize and prefetches its image from the ad domain
	 * joined with the item's URL, so showing it does not wait on the download.
	 */
	@Override
	public void loadHandleSelf(SelfAdInfo selfAdInfo) {
		super.loadHandleSelf(selfAdInfo);
		selfAdInfo.initBannerAdListItem(adSize);
		SelfAdImage bannerItem = selfAdInfo.getBannerItem();
		if (bannerItem != null) {
			String imageUrl = bannerItem.getUrl();
			final String adLink = Contrl.getAdDomain(context) + imageUrl;
			MediaPreloadUtils.preloadImage(context, adLink);
		}
	}

	@Override
	public void loadThirdAd() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		mAdView = new AdView(context);
		final AdView adView = mAdView;
		adView.setAdSize(adSize);
		adView.setAdUnitId(getCurrentADSrcID());
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				notifyAdClose();
				AgentApi.adClose(context, unitid, AgentApi.GOOGLESOURCE, null);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e(TAG, "BannerAd onAdFailedToLoad errorCode = " + errorCode);
				loadAdFail(errorCode);
			}

			@Override
			public void onAdLoaded() {
				notifyAndReportLoadSuccess();
			}

			// Opening the ad is reported both as a show and as a click.
			@Override
			public void onAdOpened() {
				notifyAdShow();
				notifyAndReportAdClick();
			}
		});
		adView.setOnPaidEventListener(adValue -> reportPaidEvent(adValue, adView.getResponseInfo()));
		adView.loadAd(getAdRequestBuilder(context).build());
		reportThridAdReq();
	}

	/**
	 * Does nothing until the SDK is initialised and an ad has loaded; the AdMob path replaces the
	 * container's children and reports views only while the AdView stays attached.
	 */
	public void showBanner(ViewGroup containerLayout) {
		if (!IGGAds.getIGGAds().isInited()) {
			return;
		}
		if (!isLoaded()) {
			return;
		}
		final int loadedChannel = getLoadedChannel();
		// channel 2: loaded through AdMob, otherwise a self-hosted ad
		if (loadedChannel == ADSharedPrefConfig.THIRD_CHANNEL) {
			if (mAdView != null) {
				containerLayout.removeAllViews();
				containerLayout.addView(mAdView);
				reportShowEventByView(getContext(), getAgentAdInfo(), mAdView);
			}
		} else {
			if (selfAdInfo != null) {
				AdSelfBanner selfBanner = new AdSelfBanner(context, selfAdInfo, uuid, iAdCallback);
				selfBanner.unitid = unitid;
				selfBanner.app_ad_position = app_ad_position;
				selfBanner.adChannel = adChannel;
				selfBanner.showSelfBanner(containerLayout);
				notifyAdShow();
			}
		}
	}

	/**
	 * Renders the self ad into the activity's R.id.O3 view instead of a container passed in, and
	 * returns null when no self ad is held.
	 */
	@Override
	public BaseView showSelfAdActivity(Activity activity) {
		if (selfAdInfo != null) {
			updateAgentParam(selfAdInfo);
			AdSelfBanner selfBanner = new AdSelfBanner(activity, selfAdInfo, uuid, iAdCallback);
			selfBanner.unitid = unitid;
			selfBanner.app_ad_position = app_ad_position;
			selfBanner.adChannel = adChannel;
			selfBanner.showSelfBanner((ViewGroup) activity.findViewById(R.id.O3));

			notifyAdShow();

			return selfBanner;
		}
		return null;
	}
}
