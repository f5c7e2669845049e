/*
 * Splash-type ad with no third-party loading: loadThirdAd does nothing and loadHandleSelf only
 * defers to the parent. Showing therefore depends on selfAdInfo being set. It is shown either by
 * starting AdActivity or by building an AdSelfSplashView inside the caller's activity.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;

import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.view.AdSelfSplashView;

import java.util.UUID;

public class ShowAdViewSplash extends ShowAdView {
	public ShowAdViewSplash(Context context, int position, UUID uuid, IGoogleAdmob callback ) {
		super(context, position, uuid, Contrl.TYPE_SPLASH,callback);
	}

	@Override
	public void loadThirdAd() {

	}

	@Override
	public void loadHandleSelf(SelfAdInfo dataBean) {
		super.loadHandleSelf(dataBean);
	}

	/**
	 * Returns false with nothing shown when there is no self-served data; notifyAdShow runs before
	 * the activity starts.
	 */
	public boolean showAdActivity() {
		if (selfAdInfo != null) {
			notifyAdShow();
			AdActivity.startAdActivity(context, unitid, app_ad_position, selfAdInfo);
			return true;
		}
		return false;
	}

	@Override
	public AdSelfSplashView showSelfAdActivity(Activity activity) {
		if (selfAdInfo != null) {
			AdSelfSplashView adSelf = new AdSelfSplashView(activity, selfAdInfo, uuid, iAdCallback);
			adSelf.app_ad_position = app_ad_position;
			adSelf.adChannel = adChannel;
			// The assignment copies this object's unitid into the view and passes the same value
			// to initAdSelfSplash.
			adSelf.initAdSelfSplash(adSelf.unitid = unitid, activity);
			notifyAdShow();
			return adSelf;
		}
		return null;
	}

}
