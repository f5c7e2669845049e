/*
 * Runs the native ad slot that draws into a supplied container. Binding either shows a cached ad
 * at once or starts a load with a 10-second timeout; the AdUtils callbacks then show the ad,
 * cancel the timer and log analytics. bind only preloads, while bindWithCallback is the display
 * path. A load failure is summarised and saved in key-value storage; the next success reports that
 * saved text with its own details and removes it. release cancels the timer and clears showOnLoad
 * so nothing is shown afterwards.
 */
package com.syvitia.android.iggim.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.utils.AppTools;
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

public class NativeAdImpl extends AdContext {
    public final String tag = NativeAdImpl.class.getSimpleName();
    public final long tickPeriod = 1; //second
    /**
     * take(11) emits ticks 0 to 10 a second apart, so the timeout branch fires on tick 10, about
     * 10 seconds after the load starts.
     */
    public final long timeoutSeconds = 11;
    /**
     * Set by a cache-miss display request and cleared only by bind, so every success until the
     * next bind logs the no-cache event.
     */
    public boolean cacheMissPending = false;
    public Disposable timeoutTimer = null;
    /**
     * Passed to both loadNativeAd and showNativeAd; it defaults to 2 unless the constructor
     * supplies a value.
     */
    public int layoutType = 2;


    public NativeAdImpl() {

    }

    public NativeAdImpl(int layoutType) {
        this.layoutType = layoutType;
    }

    private void showNative() {
        try {
            // Also needs a container, because the ad is drawn into it.
            if (contextRef == null || contextRef.get() == null || container == null) {
                return;
            } else if (contextRef.get() instanceof Activity && (((Activity) contextRef.get()).isFinishing() || ((Activity) contextRef.get()).isDestroyed())){
                return;
            }

            MLog.logDebugWithTag(tag, "showNativeAd");
            AdUtils.getInstance().showNativeAd(container, getUnitId(), layoutType, R.color.T0, R.color.C3, "清理完成原生广告");
            // Clearing showOnLoad stops a later success from drawing the ad again.
            showOnLoad = false;
            AdFactory.showAd(AdFactory.AdType.TYPE_NATIVE, contextRef.get(), container);

            //埋点
            AppTools.Companion.logEvent("07000001");
            FirebaseEvent.INSTANCE.logEvent("clean_native_display");

        } catch (Throwable tr) {
            // A show failure is only reported here; any running timer keeps going.
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "NATIVE_AD:showNativeAd:" + tr.getMessage());
        }
    }

    private void startTimeout() {
        // Only one timer is kept; a new display request restarts the countdown.
        cancelTimeout();
        timeoutTimer = Observable.interval(0, tickPeriod, TimeUnit.SECONDS)
                .take(timeoutSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        MLog.logDebugWithTag(tag, "accept =" + aLong);
                        // 11 minus 1 gives 10, the final tick; earlier ticks only log.
                        if (aLong == timeoutSeconds - tickPeriod) {
                            //加载广告超时事件
                            AppTools.Companion.logEvent("07000050");
                            //埋点
                            FirebaseEvent.INSTANCE.logEvent("clean_nativeads_request_timeouut");

                            // Only the callback is dropped here and showOnLoad stays set, so a
                            // success that arrives after the timeout can still show the ad, but
                            // onShowAd then has no callback to notify.
                            if (callback != null) {
                                callback.timeOutFail();
                                callback = null;
                            }
                        }
                    }
                });
    }

    private void cancelTimeout() {
        try {
            if (timeoutTimer != null && !timeoutTimer.isDisposed()) {
                timeoutTimer.dispose();
            }
            timeoutTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUnitId() {
        return AdFactory.Constants.cleanNativeUnitId;
    }

    @Override
    public void bindWithCallback(Context activity, ViewGroup bannerContainer, AdFactory.Callback callback) {
        if (isAdFree()) {
            return;
        }
        MLog.logDebugWithTag(tag, "showAd");
        super.bindWithCallback(activity, bannerContainer, callback);
        // A cached ad is shown now. With no cache but a network, a load and timer start and the
        // show waits for loadAdSuccess. With neither, nothing happens.
        if (AdUtils.getInstance().isLoadedAd(getUnitId())) {
            showNative();
        } else if (isNetworkAvailable()) {

            //没有缓存
            AppTools.Companion.logEvent("07000026");
            //埋点
            FirebaseEvent.INSTANCE.logEvent("native_nocache");

            cacheMissPending = true;
            loadAd();
            startTimeout();
        }
    }

    @Override
    public void bind(Context context, ViewGroup bannerContainer) {
        if (isAdFree()) {
            return;
        }
        MLog.logDebugWithTag(tag, "preLoadAd");
        super.bind(context, bannerContainer);
        // Clearing the flag keeps successes from this preload out of the no-cache event.
        cacheMissPending = false;
        boolean isLoadedAd = AdUtils.getInstance().isLoadedAd(getUnitId());
        if (!isLoadedAd) {
            loadAd();
        }
    }

    @Override
    public void release(Context context) {
        super.release(context);
        MLog.logDebugWithTag(tag, "destroy");
        // Clearing showOnLoad means a load that completes after release does not draw into the
        // container.
        showOnLoad = false;
        cancelTimeout();
    }

    /**
     * 聚合开始load广告
     */
    @Override
    public void loadAd() {
        try {
            // With no context the load is skipped silently; a timer started by bindWithCallback
            // still runs to its timeout.
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            boolean isAdLoading = isLoading();
            MLog.logDebugWithTag(tag, "NativeAdImpl loadAd isAdLoading:" + isAdLoading);

            // The request event is logged only when no load is already running; loadNativeAd is
            // called either way.
            if (!isAdLoading){
                //request natice
                AppTools.Companion.logEvent("07000107");
                //埋点
                FirebaseEvent.INSTANCE.logEvent("clean_naticeads_request");
            }
            AdUtils.getInstance().loadNativeAd(contextRef.get(), getUnitId(), layoutType, null, this);
        } catch (Throwable tr) {
            // A throw during the load stops the timer, so no timeOutFail follows it.
            cancelTimeout();
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "NATIVE_AD:loadNativeAd:" + tr.getMessage());
        }
    }


    @Override
    public void initAdFail(int adType, int unitId, int errorCode) {
        MLog.logDebugWithTag(tag, "initAdFail");
        super.initAdFail(adType, unitId, errorCode);

        //初始化失败
        JsonObject json = new JsonObject();
        json.addProperty("sub_behavior_id", errorCode);
        AppTools.Companion.logEventWithData("07000048", json);
        Bundle bundle = new Bundle();
        bundle.putString("code",  String.valueOf(errorCode));
        FirebaseEvent.INSTANCE.logEvent("clean_nativeads_request_failed_initialize", bundle);
    }

    @Override
    public void loadAdFail(int adType, int unitId, int errorCode) {
        super.loadAdFail(adType, unitId, errorCode);
        MLog.logDebugWithTag(tag, "loadAdFail");
        // The timer is stopped so a failure is not followed by a timeout report.
        cancelTimeout();


        //加载广告失败
        AppTools.Companion.logEvent("07000046");
        //埋点
        FirebaseEvent.INSTANCE.logEvent("clean_nativeads_request_failed");

        // Codes other than 0 to 3 log only the generic failure event.
        if (errorCode == 3) {
            //后台没有广告源返回
            AppTools.Companion.logEvent("07000052");
            //埋点
            FirebaseEvent.INSTANCE.logEvent("clean_nativeads_request_nofill");

        } else if (errorCode == 0) {
            //与服务器交互错误
            AppTools.Companion.logEvent("07000049");
            //埋点
            FirebaseEvent.INSTANCE.logEvent("clean_nativeads_request_sever_noresponse");

        } else if (errorCode == 1) {
            //配置错误
            AppTools.Companion.logEvent("07000047");
            //埋点
            FirebaseEvent.INSTANCE.logEvent("clean_nativeads_request_iderror");

        } else if (errorCode == 2) {
            //网络错误
            AppTools.Companion.logEvent("07000051");
            //埋点
            FirebaseEvent.INSTANCE.logEvent("clean_nativeads_request_networkproblem");

        }

        String log = "loadNativeAdFail errorCode:" + errorCode + ",type:" + adType + ",unitid:" + unitId + ",net:" + AppTools.Companion.getNetworkType(CoreService.getInstance().getContext()) + ",time:" + TimeUtil.formatNowMinute() + ",localCountry:" + DeviceUtil.getCurrentLocale().getCountry();
        PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30005, log);

        // Saved so the next loadAdSuccess can report which failure it recovered from; each failure
        // overwrites the previous text.
        KeyValMng.Companion.putString("key_string_ad_native_fail_info", log);
    }

    @Override
    public void loadAdSuccess(int adType, int unitId) {
        super.loadAdSuccess(adType, unitId);
        MLog.logDebugWithTag(tag, "loadAdSuccess");
        cancelTimeout();
        // Shows only for adType 3 with showOnLoad set, after the timer has been cancelled.
        if (adType == 3 && showOnLoad) {
            showNative();
        }

        //加载广告成功
        AppTools.Companion.logEvent("07000054");
        //埋点
        FirebaseEvent.INSTANCE.logEvent("clean_nativeads_request_succeeded");

        if (cacheMissPending) {
            //原生广告展示 无缓存加载完成

            //没有缓存
            AppTools.Companion.logEvent("07000044");
            //埋点
            FirebaseEvent.INSTANCE.logEvent("clean_nativeads_display_nocache_loadsuccess");
        }

        // Runs only when saved failure text exists. The text is removed first so it is reported
        // once, then sent under ERROR_30005 after this success's details, joined by " ;last ".
        String failInfo = KeyValMng.Companion.getString("key_string_ad_native_fail_info", null);
        if (!TextUtils.isEmpty(failInfo)) {
            KeyValMng.Companion.remove("key_string_ad_native_fail_info");
            String log = "loadNativeAdSuccess type:" + adType + ",unitid:" + unitId + ",net:" + AppTools.Companion.getNetworkType(CoreService.getInstance().getContext()) + ",time:" + TimeUtil.formatNowMinute() + ",localCountry:" + DeviceUtil.getCurrentLocale().getCountry();
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30005, log + " ;last " + failInfo);
        }


    }

    @Override
    public void onShowAd(int netWork, int unitId) {
        // Forwards the show notice unless a timeout has already dropped the callback.
        super.onShowAd(netWork, unitId);
        MLog.logDebugWithTag(tag, "onShowAd");
        if (callback != null) {
            callback.onShowAd();
        }
    }
}
