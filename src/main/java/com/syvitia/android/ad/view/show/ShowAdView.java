/*
 * Drives the loading of one configured ad placement and reports each stage of its lifecycle. The
 * constructor looks up the placement's config. loadAd then walks the config's unit list in order,
 * sending each unit either to the subclass's loadThirdAd or to a self-hosted fetch on a worker
 * thread. Subclasses report results back through notifyAndReportLoadSuccess or loadAdFail, and
 * loadAdFail moves on to the next unit until the list runs out, when setLoadAdFail either
 * substitutes a backup self ad or tells the callback. Loading flags, the chosen unit and the list
 * cursor are shared mutable fields, and static helpers build AdMob requests and schedule delayed
 * show reports.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.common.UIUtil;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.AdHeadParam;
import com.syvitia.android.ad.model.AdPaid;
import com.syvitia.android.ad.model.AdUnit;
import com.syvitia.android.ad.model.AdUnitConfig;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.model.SelfAdConfig;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.statistics.ADIGGAgent;
import com.syvitia.android.ad.statistics.AgentApi;
import com.syvitia.android.ad.statistics.TagException;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.BaseView;
import com.syvitia.common.AppUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public abstract class ShowAdView {

	public static final String TAG = "ShowAdView";
	public Context context;

	public AdUnitConfig adsConfig;
	public int unitid;
	/**
	 * Ad format this view serves; the checked constructor rejects a config whose type differs from
	 * it.
	 */
	public final int adType;
	public AdUnit currentUnit;
	public UUID uuid;

	public boolean isAdLoaded = false;
	public boolean isAdLoading = false;
	/**
	 * Cursor into adsConfig's unit list; -1 means nothing has been tried yet, so the first
	 * nextADUnit call yields index 0.
	 */
	public int iCurrentAD = -1;
	public IGoogleAdmob iAdCallback;
	/**
	 * Channel key of the unit that actually loaded, -1 until setAdLoaded runs; showBanner uses it
	 * to choose how to display the ad.
	 */
	public int loadedChannel = -1;
	public long loadedTime = 0;

	public static final int ERROR_NO_SELF_AD = -1;
	public static final int ERROR_NO_AD_UNIT = -2;
	public static final int ERROR_NO_NETWORK = -3;

	/**
	 * Fallback depth passed to onAdmobPreLoaded: 1 for a first AdMob unit, 0 for a self ad, and
	 * raised by one per AdMob retry in loadAdFail, up to 3.
	 */
	public int level = 1;

	public SelfAdInfo selfAdInfo;

	public String app_ad_position;
	public AdChannel adChannel;

	/**
	 * Process-wide cache filled by getTestDeviceId, so the ID is hashed only once.
	 */
	public static String TEST_DEVICE_ID;

	public ShowAdView(Context context, int pid, IGoogleAdmob callback, int adType) throws AdInitException {
		this(context, pid, null, callback, adType);
	}

	/**
	 * Fails fast: setInitFail reports and throws AdInitException when the SDK is not initialised,
	 * the placement has no config, or the config's type differs from adType, so an instance built
	 * here always has a matching adsConfig.
	 */
	public ShowAdView(Context context, int pid, AdChannel channel, IGoogleAdmob callback, int adType) throws AdInitException {
		iAdCallback = callback;
		this.context = context;
		this.unitid = pid;
		this.adType = adType;
		this.adChannel = channel;
		uuid = UUID.randomUUID();
		boolean isInit = IGGAds.getIGGAds().isInited();
		if (!isInit) {
			setInitFail("ShowAdView init Fail", -10001);
			return;
		}
		adsConfig = Contrl.getConfigListItem(context, pid);
		if (adsConfig == null) {
			setInitFail("ShowAdView Config is null. unitId = " + pid, -10002);
			return;
		}
		int type = adsConfig.getType();
		if (type != this.adType) {
			setInitFail("ShowAdView Config.type error. unitId = " + pid + " type = " + type + " orgType = " + this.adType, -10003);
		}
	}

	/**
	 * Skips the SDK and config checks and leaves adsConfig null, so loadAd on such an instance
	 * fails at once through setInitFail.
	 */
	public ShowAdView(Context context, int pid, UUID uuid, int adType, IGoogleAdmob callback) {
		this.iAdCallback = callback;
		this.context = context;
		this.unitid = pid;
		this.adType = adType;
		this.uuid = uuid;
	}

	/**
	 * Builds a fresh SelfAdInfo for analytics calls, holding the current unit code (null before a
	 * unit is chosen) plus the placement and the channel.
	 */
	public SelfAdInfo getAgentAdInfo() {
		SelfAdInfo selfAdInfo = new SelfAdInfo();
		selfAdInfo.setPoster_id(getCurrentADSrcID());
		updateAgentParam(selfAdInfo);
		return selfAdInfo;
	}

	public static AdRequest.Builder getAdRequestBuilder(Context context) {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (IGGAds.IsTestDevice) {
			builder.addTestDevice(getTestDeviceId(context));
		}
		return builder;
	}

	/**
	 * Returns the upper-case MD5 hex of the device's ANDROID_ID, computed once and cached in
	 * TEST_DEVICE_ID; on any failure the stack trace is printed and the cached value, possibly
	 * null, is returned.
	 */
	public static String getTestDeviceId(Context context) {
		try {
			String deviceId = TEST_DEVICE_ID;
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

				deviceId = getMd5(deviceId).toUpperCase();
				TEST_DEVICE_ID = deviceId;
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return TEST_DEVICE_ID;
	}

	/**
	 * Hex-encodes the digest at two characters per byte, so a 16-byte MD5 gives 32 characters;
	 * returns an empty string if MD5 is unavailable, and a null input throws.
	 */
	public static String getMd5(String input) {
		MessageDigest m;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return "";
		}
		m.update(input.getBytes());
		byte[] digest = m.digest();
		StringBuilder sb = new StringBuilder(40);
		for (byte b : digest) {
			int y = 0xFF & b;
			int z = y >> 4;
			// A zero high nibble means toHexString gives a single digit, so a 0 is added first:
			// byte 0x0A becomes "0a", while 0xF3 stays "f3".
			if (z == 0) {
				sb.append("0");
				sb.append(Integer.toHexString(y));
			} else {
				sb.append(Integer.toHexString(y));
			}
		}
		return sb.toString();
	}

	/**
	 * Sets the loading flag before any check, so callers see isAdLoading during the attempt; only
	 * the first call picks a unit, so a repeated loadAd retries the current unit rather than
	 * moving on.
	 */
	public void loadAd() throws AdInitException {
		isAdLoading = true;
		isAdLoaded = false;
		if (adsConfig == null) {
			setInitFail("loadAdmob Config positionId Fail unitid = " + unitid, -10004);
			return;
		}
		if (!UIUtil.isAvailableNetwork(context)) {
			setLoadAdFail(ERROR_NO_NETWORK, "NetWorkError");
			return;
		}
		if (currentUnit == null) {
			currentUnit = this.nextADUnit();
			Log.d(TAG, "type = " + adType + " loadAd UnitId: " + getCurrentADSrcID());
		}
		if (currentUnit == null) {
			setLoadAdFail(ERROR_NO_AD_UNIT, "loadAd currentUnitId = null unitid = " + unitid);
			return;
		}
		final int currentAdType = currentUnit.getKey();

		// key 2: third-party (AdMob) unit, key 1: self-hosted ad
		switch (currentAdType) {
		case ADSharedPrefConfig.THIRD_CHANNEL:
			// A fresh AdMob load starts at level 1 and drops the self ad from any earlier attempt.
			level = 1;
			selfAdInfo = null;
			loadThirdAd();
			break;
		case ADSharedPrefConfig.SELF_CHANNEL:
			level = 0;
			loadSelfAd();
			break;
		default:
			break;
		}
	}

	public String getCurrentADSrcID() {
		if (currentUnit != null)
			return currentUnit.getCode();
		return null;
	}

	public boolean isLoaded() {
		return isAdLoaded;
	}

	public boolean isAdLoading() {
		return isAdLoading;
	}

	public int getUnitid() {
		return unitid;
	}

	public int getLoadedChannel() {
		return loadedChannel;
	}

	/**
	 * Called on every success path; records the channel and the time so the right kind of ad can
	 * be shown later.
	 */
	public void setAdLoaded(int channel) {
		isAdLoaded = true;
		isAdLoading = false;
		loadedChannel = channel;
		loadedTime = System.currentTimeMillis();
	}

	public abstract void loadThirdAd();

	public void updateAgentParam(SelfAdInfo selfAdInfo) {
		if (selfAdInfo != null) {
			selfAdInfo.app_ad_position = app_ad_position;
			selfAdInfo.adChannel = adChannel;
		}
	}

	/**
	 * May run on the worker thread from loadSelfAd, so only the callback is posted to the main
	 * looper.
	 */
	private void loadSelfSuccess(final SelfAdInfo selfAdInfo) {
		setAdLoaded(ADSharedPrefConfig.SELF_CHANNEL);
		updateAgentParam(selfAdInfo);
		loadHandleSelf(selfAdInfo);

		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (iAdCallback != null) {
					iAdCallback.loadAdSuccess(adType, unitid);
				}
			}
		});

	}

	public void loadHandleSelf(SelfAdInfo selfAdInfo) {
		this.selfAdInfo = selfAdInfo;
	}

	/**
	 * Fetches one self-hosted ad off the main thread and keeps the first item of the response; a
	 * null or empty response goes back to the main thread as loadAdFail(ERROR_NO_SELF_AD), which
	 * tries the next unit.
	 */
	public void loadSelfAd() {
		isAdLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				SelfAdConfig adListResponse = ServerApi.getAdListResponse(context, adType, unitid, 1,
						uuid);
				if (adListResponse != null) {
					List<SelfAdInfo> list = adListResponse.getData();
					if (list != null && list.size() != 0) {
						final SelfAdInfo selfAdInfo = list.get(0);
						loadSelfSuccess(selfAdInfo);
						return;
					}
				}
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						loadAdFail(ERROR_NO_SELF_AD);
					}
				});
			}
		}).start();
	}

	/**
	 * Advances iCurrentAD and returns the unit at that index, or null once past the end. With two
	 * units, successive calls give index 0, then 1, then null, and because this class never resets
	 * the cursor every later call also gives null.
	 */
	private AdUnit nextADUnit() {
		if (adsConfig == null) {
			return null;
		}
		ArrayList<AdUnit> adInfoList = adsConfig.getThirdAdInfo();
		if (adInfoList == null || adInfoList.isEmpty()) {
			return null;
		}
		int curIndex = iCurrentAD + 1;
		iCurrentAD = curIndex;
		// Keeps the index non-negative even if iCurrentAD was set below -1.
		curIndex = Math.max(curIndex, 0);
		if (curIndex < adInfoList.size()) {
			return adInfoList.get(curIndex);
		}
		return null;
	}

	/**
	 * Entry point for a failed unit: with no config or no current unit it ends the chain at once;
	 * otherwise it loads the next unit through the matching channel and ends the chain only when
	 * the list is exhausted.
	 */
	public void loadAdFail(int errorCode) {
		if (adsConfig == null || currentUnit == null) {
			setLoadAdFail(errorCode, "4-ShowAdView loadAdFail error = " + errorCode + " posId = " + unitid);
			AgentApi.adReqError(context, getAgentAdInfo(), unitid, String.valueOf(errorCode), AgentApi.GOOGLESOURCE, uuid);
			return;
		}

		if (!UIUtil.isAvailableNetwork(context)) {
			setLoadAdFail(ERROR_NO_NETWORK, "NetWorkError");
			return;
		}
		currentUnit = nextADUnit();
		if (currentUnit != null) {
			int sourceId = currentUnit.getKey();

			switch (sourceId) {
			case ADSharedPrefConfig.THIRD_CHANNEL:
				// Each AdMob fallback deepens level by one: a first unit at 1 fails, the next
				// AdMob unit loads at 2, then 3, and level stays at 3 after that.
				switch (level) {
				case 0:
					level = 1;
					break;
				case 1:
					level = 2;
					break;
				case 2:
					level = 3;
					break;
				}
				selfAdInfo = null;
				loadThirdAd();
				break;
			case ADSharedPrefConfig.SELF_CHANNEL:
				loadSelfAd();
				break;
			default:

				break;
			}
		} else {
			setLoadAdFail(errorCode, "6-ShowAdView loadAdFail error = " + errorCode + " posId = " + unitid);
			AgentApi.adReqError(context, getAgentAdInfo(), unitid, String.valueOf(errorCode), AgentApi.GOOGLESOURCE, uuid);
		}
	}

	/**
	 * Final failure: if a backup self ad is configured for this ad type, it is loaded as a
	 * success, so the callback gets loadAdSuccess and never sees the error. Otherwise loading
	 * stops, the callback is told, and every error except no-network is reported.
	 */
	private void setLoadAdFail(int errorCode, String errorMessage) {
		SelfAdInfo backupListConfig = Contrl.getBackupListConfig(context, String.valueOf(adType));
		if (backupListConfig != null) {
			loadSelfSuccess(backupListConfig);
			return;
		}

		isAdLoading = false;
		Log.d(TAG, "setLoadAdFail = " + errorMessage);
		if (iAdCallback != null) {
			iAdCallback.loadAdFail(adType, unitid, errorCode);
		}
		if (errorCode != ERROR_NO_NETWORK) {
			reportException(errorMessage, String.valueOf(errorCode));
		}
	}

	private void reportException(String message, String code) {
		TagException tagException = new TagException();
		if (!TextUtils.isEmpty(code)) {
			tagException.code = code;
		}
		AdHeadParam data = IGGAds.getIGGAds().getAdHeadParam();
		if (data != null) {
			tagException.ad_app_id = data.getAd_app_id();
		}
		tagException.adType = adType;
		tagException.unitId = getCurrentADSrcID();
		tagException.message = message;
		tagException.setEventChannel(AdChannel.getEventChannel(adChannel));
		ADIGGAgent.getIGGAgent().onEvent(tagException);
	}

	/**
	 * Always throws after reporting both an exception event and an init error, so code after a
	 * call to it does not run.
	 */
	private void setInitFail(String errorMessage, int errorCode) throws AdInitException {
		isAdLoading = false;
		Log.d(TAG, "setInitFail = " + errorMessage);
		String errorStr = String.valueOf(errorCode);
		reportException(errorMessage, errorStr);
		AgentApi.adInitError(context, getAgentAdInfo(), unitid, errorStr, AgentApi.GOOGLESOURCE, uuid);
		AdInitException eee = new AdInitException(errorMessage);
		eee.errorCode = errorCode;

		throw eee;
	}

	public void notifyAdShow() {
		if (iAdCallback != null) {
			iAdCallback.onShowAd(adType, unitid);
		}
	}

	public void notifyAdClose() {
		if (iAdCallback != null) {
			iAdCallback.close(adType, unitid);
		}
	}

	public void notifyAndReportAdClick() {
		if (iAdCallback != null) {
			iAdCallback.onClickedAd(adType, unitid);
		}
		AgentApi.adClick(context, unitid, AgentApi.GOOGLESOURCE, getAgentAdInfo(), uuid);
	}

	/**
	 * Used by subclasses when an AdMob unit loads; sets the channel before notifying, so isLoaded
	 * and getLoadedChannel are already set inside loadAdSuccess.
	 */
	public void notifyAndReportLoadSuccess() {
		setAdLoaded(ADSharedPrefConfig.THIRD_CHANNEL);
		notifyLoadSuccess();
		AgentApi.adFill(context, unitid, AgentApi.GOOGLESOURCE, getAgentAdInfo(), uuid);
	}

	public void notifyLoadSuccess() {
		if (iAdCallback != null) {
			iAdCallback.loadAdSuccess(adType, unitid);
			if (currentUnit != null) {
				iAdCallback.onAdmobPreLoaded(adType, getCurrentADSrcID(), level);
			}
		}
	}

	/**
	 * Precision type 0 is the Mobile Ads SDK's unknown precision and is dropped; otherwise the
	 * value in micros, the currency, the precision and the mediation adapter are sent.
	 */
	public void reportPaidEvent(AdValue value, ResponseInfo responseInfo) {
		int precisionTypeValue = value.getPrecisionType();
		if (precisionTypeValue == 0) {
			return;
		}
		AdPaid paid = new AdPaid();
		paid.setPaid_value(String.valueOf(value.getValueMicros()));
		paid.setCurrency(value.getCurrencyCode());
		paid.setPrecision(String.valueOf(precisionTypeValue));
		if (responseInfo != null) {
			paid.setAd_network(responseInfo.getMediationAdapterClassName());
		}
		AgentApi.adPaidEvent(context, unitid, AgentApi.GOOGLESOURCE, getAgentAdInfo(), uuid, paid);
	}

	public abstract BaseView showSelfAdActivity(Activity activity);

	/**
	 * Reports a show at once with delay 0, then once for each delay in the stored show rule, each
	 * time only if callable is null or returns true; an exception from the callable skips that
	 * report. With a rule of 1000 and 3000, an ad that stays visible is reported at 0, 1000 and
	 * 3000 ms.
	 */
	public static void reportShowEvent(Context context, int unitid, UUID uuid, final SelfAdInfo selfAdInfo,
			final Callable<Boolean> callable) {
		if (context == null) {
			return;
		}
		// The delayed runnables hold the application context rather than the context passed in.
		final Context appContext = AppUtil.getAppContext(context);
		final Handler handler = new Handler(Looper.getMainLooper());
		AgentApi.adShow(appContext, unitid, AgentApi.GOOGLESOURCE, 0, selfAdInfo, uuid);
		for (final Integer time : SharedprefApi.getReportShowadRule(appContext)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						boolean isvisible = callable == null || callable.call();
						if (isvisible) {
							AgentApi.adShow(appContext, unitid, AgentApi.GOOGLESOURCE, time, selfAdInfo, uuid);
						}
					} catch (Exception e) {

					}
				}
			}, time);
		}
	}

	public void reportShowEvent(Context context, final SelfAdInfo selfAdInfo,
			final Callable<Boolean> callable) {
		reportShowEvent(context, this.unitid, this.uuid, selfAdInfo, callable);
	}

	public void reportShowEventByView(Context context, final SelfAdInfo selfAdInfo,
			final View showView) {
		reportShowEventByView(context, this.unitid, this.uuid, selfAdInfo, showView);
	}

	/**
	 * Gates the delayed reports on the view still being attached to a window; a null view reports
	 * every delay with no check.
	 */
	public static void reportShowEventByView(Context context, int unitid, UUID uuid, final SelfAdInfo selfAdInfo,
			final View showView) {
		if (context == null) {
			return;
		}
		if (showView != null) {
			reportShowEvent(context, unitid, uuid, selfAdInfo, new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return ViewCompat.isAttachedToWindow(showView);
				}
			});
		} else {
			reportShowEvent(context, unitid, uuid, selfAdInfo, null);
		}
	}

	public void reportThridAdReq() {
		AgentApi.adReq(context, unitid, AgentApi.GOOGLESOURCE, getAgentAdInfo(), uuid);
	}

	public IGoogleAdmob getiGoogleAdmob() {
		return iAdCallback;
	}

	public void setiGoogleAdmob(IGoogleAdmob callback) {
		this.iAdCallback = callback;
	}

	/**
	 * True only when the current unit's key is the AdMob channel; false before any unit is chosen.
	 */
	public boolean isAdmob() {
		if (currentUnit != null) {
			return currentUnit.getKey() == ADSharedPrefConfig.THIRD_CHANNEL;
		}
		return false;
	}

	public String getAdmobUnitId() {
		if (isAdmob()) {
			return currentUnit.getCode();
		}
		return null;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setAdChannel(AdChannel adChannel) {
		this.adChannel = adChannel;
	}
}
