/*
 * Loads and shows a rewarded ad for one ad position, from either the Google Mobile Ads rewarded
 * API or the library's own self-served ad data. loadRewardedAd only delegates to the inherited
 * loadAd, and loadThirdAd is the override that builds a RewardedAd and reports load success or
 * failure back to the parent. showRewardedAd branches on the channel that loaded. For the
 * third-party channel it shows the stored RewardedAd and forwards open, close and reward events.
 * Otherwise it shows a self-served rewarded video or opens the ad's link in another app. The ad
 * callbacks set gotReward and isClose, which are read again at close and show-report time.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.statistics.AgentApi;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdSelfRewarded;
import com.syvitia.android.adlib2.R;

public class ShowAdViewReward extends ShowAdView {

	public final static String TAG = "ShowAdViewReward";
	/**
	 * Assigned in loadThirdAd before the request starts, so it is non-null while the load is still
	 * pending; showRewardedAd therefore also checks isLoaded.
	 */
	public RewardedAd  rewardedAd;
	/**
	 * This class only ever sets it to true, in onUserEarnedReward, and passes it to closeRewarded.
	 */
	public boolean gotReward = false;
	/**
	 * Set when the ad closes; the supplier handed to reportShowEvent reads it at the moment it is
	 * called.
	 */
	public boolean isClose = false;
	public ShowAdViewReward(Context context, int position, IGoogleAdmob admobListener) throws AdInitException {
		super(context, position, admobListener, Contrl.TYPE_REWARD);
	}
	public ShowAdViewReward(Context context, int position, AdChannel adChannel, IGoogleAdmob admobListener) throws AdInitException {
		super(context, position, adChannel,admobListener,Contrl.TYPE_REWARD);
	}

	public void loadRewardedAd() throws AdInitException {
		loadAd();
	}
	@Override
	public void loadThirdAd() {
		// The unit id comes from getCurrentADSrcID, which is read again when the reward event is
		// reported.
		RewardedAd ad = new RewardedAd(context, getCurrentADSrcID());
		rewardedAd = ad;
		// The lambda captures the local ad rather than the field, so the paid value is reported
		// with the response info of this exact instance.
		ad.setOnPaidEventListener(value ->{
			reportPaidEvent(value,ad.getResponseInfo() );
		});
		RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
			@Override
			public void onRewardedAdLoaded() {
				Log.e(TAG, "RewardedAd onRewardedAdLoaded ");
				notifyAndReportLoadSuccess();
			}

			@Override
			public void onRewardedAdFailedToLoad(int errorCode) {
				Log.e(TAG, "RewardedAd onRewardedAdFailedToLoad errorCode = "+errorCode);
				loadAdFail(errorCode);
			}
		};
		// The load starts before reportThridAdReq runs; the load callbacks may arrive later.
		ad.loadAd(getAdRequestBuilder(context).build(), adLoadCallback);
		reportThridAdReq();
	}

	public void showRewardedAd(Activity context, ViewGroup rootView){
		// The branch depends on the channel that loaded, not on which fields are set, so a stored
		// rewardedAd is ignored unless the third-party channel won.
		if (getLoadedChannel()  == ADSharedPrefConfig.THIRD_CHANNEL) {
			// If the ad has not finished loading, nothing is shown and no callback fires.
			if (rewardedAd != null&& isLoaded()) {
				RewardedAdCallback adCallback = new RewardedAdCallback() {
					@Override
					public void onRewardedAdOpened() {
						notifyAdShow();
						// The supplier returns true until onRewardedAdClosed sets isClose.
						reportShowEvent(context, getAgentAdInfo(),()->!isClose);
					}
					@Override
					public void onRewardedAdClosed() {
						isClose = true;
						notifyAdClose();
						if (iAdCallback != null) {
							// gotReward is true here only if onUserEarnedReward ran before the
							// close.
							iAdCallback.closeRewarded(null, gotReward);
						}
						AgentApi.adClose(context, unitid, AgentApi.GOOGLESOURCE,null);
					}
					@Override
					public void onUserEarnedReward(@NonNull RewardItem reward) {
						gotReward = true;
						if (iAdCallback != null){
							iAdCallback.onUserEarnedReward(Contrl.TYPE_REWARD,unitid,reward.getAmount());
						}
						SelfAdInfo adInfo = getAgentAdInfo();
						// Earning the reward is reported both as a click and as a reward event
						// with count 1.
						AgentApi.adClick(context, unitid, AgentApi.GOOGLESOURCE, adInfo, uuid);
						AgentApi.excitationEvent(context, adInfo, uuid, unitid,AgentApi.GOOGLESOURCE, getCurrentADSrcID(),1);
					}
					@Override
					public void onRewardedAdFailedToShow(int errorCode) {

					}
				};
				rewardedAd.show(context, adCallback);
			}
		}else {
			if (selfAdInfo != null){
				Log.e(TAG, "RewardedAd showRewardedAd adself ");
				if (selfAdInfo.getSub_type() == ADSharedPrefConfig.REWARD_VIDEO) {
					Log.e(TAG, "RewardedAd showRewardedAd adself video");
					AdSelfRewarded adSelf = new AdSelfRewarded(context,selfAdInfo, uuid, iAdCallback);
					adSelf.app_ad_position = app_ad_position;
					adSelf.adChannel = adChannel;
					adSelf.initAdRewarded(unitid, rootView);
					notifyAdShow();
				}else {
					// The link opens from the application context with FLAG_ACTIVITY_NEW_TASK,
					// which a non-Activity context needs in order to start an activity.
					Context appContext = context.getApplication();
					String openUrl = selfAdInfo.getAnd_url();
					// An empty link ends the call with nothing shown and nothing reported.
					if (TextUtils.isEmpty(openUrl)) {
						return;
					}
					Uri uri = Uri.parse(openUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If no app can open the link, nothing starts and no click is reported.
					if (intent.resolveActivity(appContext.getPackageManager()) != null) {
						appContext.startActivity(intent);
						updateAgentParam(selfAdInfo);
						AgentApi.adClick(appContext, unitid, AgentApi.SELFSOURCE, selfAdInfo, uuid);
					}
				}
			}
		}
	}

	@Override
	public AdSelfRewarded showSelfAdActivity(Activity activity) {
		if (selfAdInfo != null) {
			if (selfAdInfo.getSub_type() == ADSharedPrefConfig.REWARD_VIDEO) {
				AdSelfRewarded adSelf = new AdSelfRewarded(activity,selfAdInfo, uuid, iAdCallback);
				adSelf.app_ad_position = app_ad_position;
				adSelf.adChannel = adChannel;
				adSelf.initAdRewarded(unitid, (ViewGroup) activity.findViewById(R.id.O3));
				notifyAdShow();
				return adSelf;
			}else {
				String openUrl = selfAdInfo.getAnd_url();
				if (TextUtils.isEmpty(openUrl)) {
					return null;
				}
				Uri uri = Uri.parse(openUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (intent.resolveActivity(activity.getPackageManager()) != null) {
					activity.startActivity(intent);
					updateAgentParam(selfAdInfo);
					AgentApi.adClick(activity, unitid, AgentApi.SELFSOURCE, selfAdInfo, uuid);
				}
			}
		}
		return null;
	}
}
