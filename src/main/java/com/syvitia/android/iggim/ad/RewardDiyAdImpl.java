/*
 * Drives a rewarded video ad for one unit id. bind preloads it, and bindWithCallback either shows
 * a cached ad at once or starts a load with a one-second interval timer that calls handleTimeOut
 * after about twenty seconds. While a load runs, a bandwidth sampler and a mobile signal listener
 * gather the download speed and the signal level in netLevel, and both values go into the success
 * and failure events. loadAdSuccess shows the ad when showOnLoad is set. rewardShown covers the
 * time from a show until close, closeRewarded or the next load success or bind, and during it
 * loadAdFail skips the base failure handling. A failure description is stored in KeyValMng and
 * reported again with the next successful load.
 */
package com.syvitia.android.iggim.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.gms.ads.ResponseInfo;
import com.google.gson.JsonObject;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.view.AdSelfRewarded;
import com.syvitia.android.ad.view.show.ShowAdView;
import com.syvitia.android.ad.view.show.ShowAdViewReward;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.framework.util.system.NetUtils;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;
import com.syvitia.common.TimeUtil;
import com.syvitia.im.core.agent.FirebaseEvent;
import com.syvitia.im.core.agent.PostClientErrorUtil;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 激励视频广告
 */

public class RewardDiyAdImpl extends AdContext {

    public static final String tag = "RewardDiyAdImpl";
    /**
     * True from showRewardAd until close, closeRewarded, loadAdSuccess or a new bind resets it.
     */
    public boolean rewardShown = false;
    public final long intervalSeconds = 1L;
    /**
     * With take(21) the interval emits the values 0 through 20, so the timeout branch runs on
     * value 20, about twenty seconds after startTimer.
     */
    public final long timeoutSeconds = 21L;
    public Disposable timer = null;
    /**
     * Seconds timestamp of a no-cache load started by bindWithCallback; zero means the ad was
     * already cached, and showRewardAd then logs no load time.
     */
    public long startTime = 0L;
    /**
     * Last LTE signal level reported by the listener set up in loadAd; it stays at 0, or at the
     * last reported level, when no new signal callback has arrived.
     */
    public int netLevel;

    /**
     * Returns without showing when the context or container is gone or the Activity is finishing
     * or destroyed.
     */
    private void showRewardAd() {
        try {
            MLog.logDebugWithTag(tag, ("showRewardAd"));
            if (contextRef == null || contextRef.get() == null || container == null) {
                return;
            }

            if (contextRef.get() instanceof Activity && (((Activity) contextRef.get()).isFinishing()
                    || ((Activity) contextRef.get()).isDestroyed())) {
                return;
            }

            // The callback learns of the show before AdUtils is asked to display the ad.
            if (callback != null){
                callback.showRewardAd();
            }

            // The context is cast to Activity here; a non-Activity context throws, and the catch
            // below reports the error instead of letting it escape.
            AdUtils.getInstance().showRewardAd((Activity) contextRef.get(), container, getUnitId(), "主题激励视频广告");
            showOnLoad = false;
            // Marks the ad as on screen, so loadAdFail leaves the base failure handling alone
            // until the ad is closed.
            rewardShown = true;

            AdFactory.showAd(AdFactory.AdType.TYPE_REWARD_DIY, contextRef.get(), container);

            // Load time is logged only for no-cache shows; for example, startTime 1000 and a show
            // at 1012 give a runTime of 12 seconds.
            if (startTime > 0) {
                long runTime = TimeUtil.currentTimeSeconds() - startTime;
                MLog.logDebugWithTag(tag, ("showRewardAd runTime:" + runTime + "s"));

                JsonObject psd = new JsonObject();
                psd.addProperty("sub_behavior_id", runTime);
                AppTools.Companion.logEventWithData("07000040", psd);

                Bundle param = new Bundle();
                param.putLong("time", runTime);
                FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_nocache_loadsuccess", param);
            }

            AppTools.Companion.logEvent("07000007");
            FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_display");
        } catch (Throwable e) {
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "REWARD_AD:" + "showRewardAd:" + e.getMessage());
        }
    }

    private void startTimer() {
        // Disposes any earlier timer so only one timeout can be pending.
        cancelTimer();
        timer = Observable.interval(0, intervalSeconds, TimeUnit.SECONDS)
                .take(timeoutSeconds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        MLog.logDebugWithTag(tag, "accept =" + aLong);
                        if (aLong == timeoutSeconds - 1) {
                            //超时
                            AppTools.Companion.logEvent("07000039");
                            FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_load_timeout");
                            // handleTimeOut also cancels this timer, though take(21) would end it
                            // after this value anyway.
                            handleTimeOut();
                        }
                    }
                });
    }

    private void cancelTimer() {
        try {
            if (timer != null && !timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the timer, from a load that throws and from triggerTimeOut; it reports the
     * network state, notifies the callback and then drops it, so later calls notify no one.
     */
    private void handleTimeOut(){
        MLog.logDebugWithTag(tag, ("timeOutDo"));
        PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30004, "timeOutDo isNetworkOnline:"+ DeviceUtil.isNetworkConnected(CoreService.getInstance().getContext())
                +",net:"+AppTools.Companion.getNetworkType(CoreService.getInstance().getContext())+",time:"+ TimeUtil.formatNowMinute()
                +",localCountry:"+DeviceUtil.getCurrentLocale().getCountry());
        if (callback != null) {
            callback.timeOutFail();
            callback = null;
            // showOnLoad is cleared only when a callback was present, so a load that succeeds
            // after the timeout does not show an ad the caller was already told had failed.
            showOnLoad = false;
        }
        cancelTimer();
    }

    @Override
    public void close(int type, int unitId) {
        super.close(type, unitId);
        // A closed ad is no longer on screen, so later load failures reach the base handling
        // again.
        rewardShown = false;
    }

    @Override
    public void closeRewarded(AdSelfRewarded ad, boolean isSatisfy) {

        // Cleared before the base class and the callback are told, the same reset that close
        // performs for a plain close.
        rewardShown = false;
        super.closeRewarded(ad, isSatisfy);
        MLog.logErrorWithTag(tag, "adRewarded=" + ad + ",mCallback:" + callback);
        if (callback != null) {
            callback.closeRewarded(isSatisfy);
        }

    }

    @Override
    public void loadAd() {
        MLog.logDebugWithTag(tag, "loadAd");
        try {
            if (contextRef != null && contextRef.get() != null) {
                // Every load outcome, success or failure, later stops this same sampler.
                DeviceBandwidthSampler.getInstance().startSampling();
                // The listener only stores the LTE level; signalDbm is not used.
                NetUtils.listenMobileSignal(contextRef.get(), new NetUtils.MobileSignalListener() {
                    @Override
                    public void onMobileSignalStrength(int signalDbm, int lteLevelSignalStrength) {
                        netLevel = lteLevelSignalStrength;
                    }
                });
                // The request events count only loads that begin while no load is running; the
                // load call runs either way.
                if (!isLoading()) {
                    AppTools.Companion.logEvent("07000068");
                    FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_request");
                }
                AdUtils.getInstance().loadRewardAd(contextRef.get(), getUnitId(), this);
            }
        } catch (Exception e) {
            // A load that cannot start is treated like a timeout, so the callback hears
            // timeOutFail at once instead of after twenty seconds.
            handleTimeOut();
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "REWARD_AD:" + "loadRewardAd:" + e.getMessage());
        }
    }

    @Override
    public void initAdFail(int type, int unitId, int errorCode) {
        super.initAdFail(type, unitId, errorCode);
        JsonObject psd = new JsonObject();
        psd.addProperty("sub_behavior_id", errorCode);
        AppTools.Companion.logEventWithData("07000038", psd);

        Bundle param = new Bundle();
        param.putString("code", String.valueOf(errorCode));
        FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_initialization_failed", param);


        // The full description is both reported and saved under the fail-info key, where a later
        // loadAdSuccess finds it and reports it again.
        String message = "initAdFail errorCode:" + errorCode + ",type:" + type + ",unitid:" + unitId
                + ",isNetworkOnline:" + DeviceUtil.isNetworkConnected(CoreService.getInstance().getContext())
                + ",net:"+AppTools.Companion.getNetworkType(CoreService.getInstance().getContext())+",time:"
                + TimeUtil.formatNowMinute() + ",localCountry:" + DeviceUtil.getCurrentLocale().getCountry();
        PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30004, message);
        KeyValMng.Companion.putString("key_string_ad_reward_fail_info", message);

        MLog.logDebugWithTag(tag, "initAdFail unitid:" + unitId + ",type:" + type + ",errorCode:" + errorCode);
    }

    @Override
    public void loadAdFail(int type, int unitId, int errorCode) {
        // While the shown ad is on screen, a failed reload skips the base failure handling; the
        // logging below runs in both cases.
        if (!rewardShown) {
            super.loadAdFail(type, unitId, errorCode);
        }

        if (isFacebookAd(type, unitId)) {
            AppTools.Companion.logEvent("07000109");
            FirebaseEvent.INSTANCE.logEvent("rewardedads_fail_facebook");
        }

        // The load has ended, so the timeout timer is stopped.
        cancelTimer();

        DeviceBandwidthSampler.getInstance().stopSampling();
        JsonObject psd = new JsonObject();
        psd.addProperty("sub_behavior_id", netLevel);
        AppTools.Companion.logEventWithData("07000070", psd);

        Bundle param = new Bundle();
        param.putLong("time", netLevel);
        FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_failed_signal", param);

        // The download speed comes from the sampler started in loadAd and is cast from double to
        // long, in kilobits per second.
        long downloadKBitsPerSecond = (long) ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
        JsonObject psd2 = new JsonObject();
        psd2.addProperty("sub_behavior_id", downloadKBitsPerSecond);
        AppTools.Companion.logEventWithData("07000075", psd2);

        Bundle param2 = new Bundle();
        param2.putLong("time", downloadKBitsPerSecond);
        FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_failed_speed", param2);

        MLog.logDebugWithTag(tag, "loadAdFail unitid:" + unitId + ",type:" + type + ",errorCode:" + errorCode + ",downloadKBitsPerSecond:" + downloadKBitsPerSecond+",netLevel:"+netLevel);

        // Wrapped so that an error while building the report cannot escape this callback.
        try {
            AppTools.Companion.logEvent("07000009");
            FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_failed");
            // Codes 0 to 3 each log their own pair of events after the generic failure pair; any
            // other code logs only the generic pair.
            if (errorCode == 3) {
                AppTools.Companion.logEvent("07000010");
                FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_no_fill");
            } else if (errorCode == 0) {
                AppTools.Companion.logEvent("07000011");
                FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_inrernal_error");
            } else if (errorCode == 1) {
                AppTools.Companion.logEvent("07000012");
                FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_id_request");
            } else if (errorCode == 2) {
                AppTools.Companion.logEvent("07000013");
                FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_network_error");
            }

            String message = "loadRewardAdFail errorCode:" + errorCode + ",type:" + type + ",unitid:" + unitId
                    + ",isNetworkOnline:" + DeviceUtil.isNetworkConnected(CoreService.getInstance().getContext())
                    +",net:"+AppTools.Companion.getNetworkType(CoreService.getInstance().getContext())+",time:"
                    + TimeUtil.formatNowMinute() + ",localCountry:" + DeviceUtil.getCurrentLocale().getCountry()+",netLevel:"+netLevel+",download:"+downloadKBitsPerSecond;
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30004, message);
            KeyValMng.Companion.putString("key_string_ad_reward_fail_info", message);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void loadAdSuccess(int type, int unitId) {
        // A fresh ad has loaded, so the shown flag is reset before the base handling and any show.
        rewardShown = false;
        DeviceBandwidthSampler.getInstance().stopSampling();
        super.loadAdSuccess(type, unitId);

        // Shows at once while a show is pending; if handleTimeOut ran with a callback present it
        // cleared showOnLoad, so a late ad is not shown.
        if (showOnLoad) {
            showRewardAd();
        }

        if (isFacebookAd(type, unitId)) {
            AppTools.Companion.logEvent("07000108");
            FirebaseEvent.INSTANCE.logEvent("rewardedads_success_facebook");
        }

        cancelTimer();

        JsonObject psd = new JsonObject();
        psd.addProperty("sub_behavior_id", netLevel);
        AppTools.Companion.logEventWithData("07000069", psd);

        Bundle param = new Bundle();
        param.putLong("time", netLevel);
        FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_success_signal", param);

        // Here the speed is cast to int and sent to Firebase as a string, unlike the long used on
        // failure.
        int downloadKBitsPerSecond = (int) ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
        JsonObject psd2 = new JsonObject();
        psd2.addProperty("sub_behavior_id", downloadKBitsPerSecond);
        AppTools.Companion.logEventWithData("07000074", psd2);

        Bundle param2 = new Bundle();
        param2.putString("time", String.valueOf(downloadKBitsPerSecond));
        FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_success_speed", param2);

        String message = "loadRewardAdSuccess type:" + type + ",unitid:" + unitId +",net:"
                +AppTools.Companion.getNetworkType(CoreService.getInstance().getContext())+",time:"
                + TimeUtil.formatNowMinute() + ",localCountry:" + DeviceUtil.getCurrentLocale().getCountry() +",netLevel:"+netLevel+",downloadBit:"+downloadKBitsPerSecond;
        KeyValMng.Companion.putString("key_string_ad_reward_success_info", message);

        // A failure saved earlier by loadAdFail or initAdFail is reported once more with this
        // success in front of it, then removed so it goes out only once; for example,
        // "loadRewardAdSuccess ...;last loadRewardAdFail errorCode:3,...".
        String preError = KeyValMng.Companion.getString("key_string_ad_reward_fail_info", null);
        if (!TextUtils.isEmpty(preError)) {
            KeyValMng.Companion.remove("key_string_ad_reward_fail_info");
            message = message + ";last " + preError;
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30004, message);
        }
        MLog.logDebugWithTag(tag, "loadAdSuccess unitid:" + unitId + ",type:" + type+",netLevel:"+netLevel+",downloadBit:"+downloadKBitsPerSecond);

        AppTools.Companion.logEvent("07000022");
        FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_success");
    }

    @Override
    public int getUnitId() {
        return AdFactory.Constants.interstitialUnitId;
    }

    @Override
    public void bindWithCallback(Context context, ViewGroup container, AdFactory.Callback callback) {
        super.bindWithCallback(context, container, callback);
        rewardShown = false;
        int unitId = getUnitId();
        // A cached ad is shown with startTime 0, so no load time is logged; otherwise, with
        // network available, startTime is stamped and the load and the twenty-second timer start
        // together.
        if (AdUtils.getInstance().isLoadedAd(unitId)) {
            MLog.logDebugWithTag(tag, ("showAd isLoadedAd"));
            startTime = 0;
            showRewardAd();
        } else {
            if (isNetworkAvailable()) {
                AppTools.Companion.logEvent("07000024");
                FirebaseEvent.INSTANCE.logEvent("theme_rewardedads_nocache");
                startTime = TimeUtil.currentTimeSeconds();
                loadAd();
                startTimer();
            }
        }
    }

    @Override
    public void bind(Context context, ViewGroup container) {
        // Ad-free users get no preload.
        if (isAdFree()) {
            return;
        }
        rewardShown = false;
        super.bind(context, container);

        boolean isLoadedAd = AdUtils.getInstance().isLoadedAd(getUnitId());
        MLog.logDebugWithTag(tag, "preLoadAd isLoadedAd:" + isLoadedAd);
        if (!isLoadedAd) {
            loadAd();
        }
    }

    @Override
    public void release(Context context) {
        super.release(context);

        cancelTimer();
        // Dropping the callback means no later close or timeout reaches the released caller.
        callback = null;
        showOnLoad = false;
    }

    /**
     * Only type 4 is checked; a null view or a failed cast to ShowAdViewReward throws, and any
     * exception here gives false.
     */
    private boolean isFacebookAd(int type, int unitId) {
        if (type == 4) {
            try {
                ShowAdView showAdView = AdUtils.getInstance().getShowAdView(unitId);
                MLog.logErrorWithTag("AdContext", "REWARD:" + showAdView.getAdmobUnitId());
                ShowAdViewReward showAdViewReward = (ShowAdViewReward) showAdView;
                ResponseInfo adapterResponseInfo = showAdViewReward.rewardedAd.getResponseInfo();
                // Matches when the text of the SDK response info mentions Facebook.
                if (adapterResponseInfo != null && !TextUtils.isEmpty(adapterResponseInfo.toString()) && adapterResponseInfo.toString().contains("Facebook")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Lets outside code force the timeout path on a given instance; a null instance throws
     * NullPointerException.
     */
    public static void triggerTimeOut(RewardDiyAdImpl sfInstance) {
        sfInstance.handleTimeOut();
    }
}
