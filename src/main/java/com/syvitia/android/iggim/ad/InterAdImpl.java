/*
 * Runs one interstitial ad slot. Binding either shows an ad that AdUtils already has cached, or
 * starts a load together with a 20-second timeout; the AdUtils callbacks then show the ad, cancel
 * the timer and send analytics events. bindWithCallback is the display path and bind is the
 * preload path, and both reach loadAd. loadAd stamps the start time and samples signal strength,
 * which the success and failure reports read later. The fields displayed, showPending and
 * timeoutTimer are shared by the entry points, the timer tick and the load callbacks, and release
 * cancels any running timer.
 */
package com.syvitia.android.iggim.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.google.gson.JsonObject;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.framework.util.system.NetUtils;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;
import com.syvitia.common.TimeUtil;
import com.syvitia.im.core.agent.FirebaseEvent;
import com.syvitia.im.core.agent.PostClientErrorUtil;
import com.syvitia.im.core.module.CoreService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class InterAdImpl extends AdContext {
    public final String tag = InterAdImpl.class.getSimpleName();
    /**
     * True only between a cache-miss display request and the next load result, so loadAdSuccess
     * logs the no-cache recovery once; bind clears it so preload successes don't count.
     */
    public boolean showPending = false;
    /**
     * Set when showInterstitial gets past its checks; while it is true, loadAdFail skips the base
     * failure handling. bind, bindWithCallback, close and loadAdSuccess all clear it.
     */
    public boolean displayed = false;
    /**
     * The live timeout subscription, or null when none runs; cancelTimeout both disposes and nulls
     * it, so startTimeout can restart it without leaving an older timer ticking.
     */
    public io.reactivex.disposables.Disposable timeoutTimer = null;
    public final long tickPeriod = 1; //second
    /**
     * Ticks start at 0 and come once a second, so take(21) emits ticks 0 to 20 and the timeout
     * branch fires on tick 20, about 20 seconds after the load starts.
     */
    public final long timeoutSeconds = 21;
    /**
     * Restamped by every loadAd call; 0 means loadAd never ran, and the success report then logs 0
     * seconds.
     */
    public long loadStartTime = 0;//计时时间 只计算成功所耗费时间 单位 秒
    /**
     * Written later by the getSignalStrength callback in loadAd from its status argument, so the
     * reports use whatever value arrived most recently.
     */
    public int signalStrength;//当前信号 NetUtils.getSignalStrength

    public InterAdImpl(){

    }

    private void showInterstitial() {
        try {
            // Returns without changing any state when the context is gone or the activity is
            // finishing or destroyed, so nothing is shown on a dead screen.
            if (contextRef == null || contextRef.get() == null) {
                return;
            } else if (contextRef.get() instanceof Activity && (((Activity) contextRef.get()).isFinishing() || ((Activity) contextRef.get()).isDestroyed())){
                return;
            }
            MLog.logDebugWithTag(tag, "showInterstitialAd");
            AdUtils.getInstance().showInterstitialAd(getUnitId(), "清理完成插页广告");
            displayed = true;
            // Clearing showOnLoad stops a later loadAdSuccess from showing this slot a second
            // time.
            showOnLoad = false;
            AdFactory.showAd(AdFactory.AdType.TYPE_INTER, contextRef.get(), container);

            //埋点
            AppTools.Companion.logEvent("07000003");
            FirebaseEvent.INSTANCE.logEvent("clean_interstitial_display");

        } catch (Throwable tr) {
            // A throw while showing stops the timer, so the caller gets no timeOutFail after a
            // show that already failed.
            cancelTimeout();
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "INTER_AD:showInterstitialAd:" + tr.getMessage());
        }
    }

    private void startTimeout() {
        // Disposing any earlier timer first keeps only one countdown alive, so repeated
        // bindWithCallback calls restart the countdown instead of stacking timeouts.
        cancelTimeout();
        // The interval runs on the io scheduler but delivers its ticks on the main thread, so
        // accept reads and writes the fields on the UI thread.
        timeoutTimer = Observable.interval(0, tickPeriod, TimeUnit.SECONDS)
                .take(timeoutSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        MLog.logDebugWithTag(tag, "accept =" + aLong);
                        // timeoutSeconds 21 minus tickPeriod 1 gives 20, the last tick take(21)
                        // emits; earlier ticks only log.
                        if (aLong == timeoutSeconds - tickPeriod) {
                            //加载广告超时事件
                            AppTools.Companion.logEvent("07000063");
                            //埋点
                            FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_timeouut");

                            // Dropping the callback and showOnLoad means a load that finishes
                            // after the timeout neither notifies the caller nor shows the ad.
                            if (callback != null) {
                                callback.timeOutFail();
                                callback = null;
                                showOnLoad = false;
                            }
                            // Disposes its own subscription, so timeoutTimer ends up null just as
                            // after a normal cancel.
                            cancelTimeout();
                        }
                    }
                });
    }

    private void cancelTimeout() {
        try {
            if (timeoutTimer != null && !timeoutTimer.isDisposed()) {
                timeoutTimer.dispose();
            }
            // Nulled after disposal so the null checks here and in startTimeout treat the timer as
            // absent.
            timeoutTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUnitId() {
        return AdFactory.Constants.cleanInterstitialUnitId;
    }

    @Override
    public void bindWithCallback(Context activity, ViewGroup bannerContainer, AdFactory.Callback callback) {
        // Ad-free users get nothing: no binding, no load and no timer.
        if (isAdFree()) {
            return;
        }
        // Runs before the show-or-load choice below, which reads contextRef, container and
        // callback.
        super.bindWithCallback(activity, bannerContainer, callback);
        displayed = false;
        boolean isLoadedAd = AdUtils.getInstance().isLoadedAd(getUnitId());
        MLog.logDebugWithTag(tag, "showAd isLoadedAd:" + isLoadedAd);
        // There are three outcomes. A cached ad is shown now. With no cache but a network, a load
        // starts with a timeout and the show is left to loadAdSuccess. With no cache and no
        // network, nothing happens and the callback is not told.
        if (isLoadedAd) {
            showInterstitial();
        } else if (isNetworkAvailable()) {
            showPending = true;

            //没预加载原因
            AppTools.Companion.logEvent("07000027");
            //埋点
            FirebaseEvent.INSTANCE.logEvent("clean_interstitial_nocache");

            loadAd();
            startTimeout();
        }
    }

    @Override
    public void bind(Context context, ViewGroup bannerContainer) {
        if (isAdFree()) {
            return;
        }
        super.bind(context, bannerContainer);
        displayed = false;
        // The preload path clears showPending so a success from this load is not logged as a
        // no-cache display.
        showPending = false;
        boolean isLoadedAd = AdUtils.getInstance().isLoadedAd(getUnitId());
        MLog.logDebugWithTag(tag, "preLoadAd isLoadedAd:" + isLoadedAd);
        // Loads only when nothing is cached; unlike bindWithCallback, it starts no timer and shows
        // nothing.
        if (!isLoadedAd) {
            loadAd();
        }
    }

    @Override
    public void release(Context context) {
        super.release(context);
        // Stops the timer so no timeout tick reaches a released slot.
        cancelTimeout();
    }

    @Override
    public void close(int resourceId, int placementId) {
        if (callback != null) {
            // The argument tells the callback whether the context is already gone when the ad
            // closes.
            callback.closeRewarded(contextRef.get() == null);
        }
        super.close(resourceId, placementId);
        displayed = false;
    }

    /**
     * 聚合开始load广告
     */
    @Override
    public void loadAd() {
        try {
            // The signal result may arrive after this call returns; until then signalStrength
            // keeps its previous value.
            NetUtils.getSignalStrength(contextRef.get(), (type, status, level) ->
                    signalStrength = status
            );

            // Restamped even while a load is already running, so the elapsed time counts from the
            // latest call: calls at 100 and 103 with success at 106 log 3.
            loadStartTime = TimeUtil.currentTimeSeconds();

            boolean isAdLoading = isLoading();
            MLog.logDebugWithTag(tag, "InterAdImpl loadAd isAdLoading:" + isAdLoading);

            // Request events are logged only when no load is in progress, but loadInterstitialAd
            // is called either way.
            if(!isAdLoading){
                //本次状态不是加载中进行 请求的埋点 加载中重复点击 不打点
                //请求广告
                AppTools.Companion.logEvent("07000071");

                //埋点
                FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request");
            }

            AdUtils.getInstance().loadInterstitialAd(contextRef.get(), getUnitId(), this);
        } catch (Throwable tr) {
            // Only reports the error here; a timer started by bindWithCallback keeps running to
            // its timeout.
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "INTER_AD:loadInterstitialAd:" + tr.getMessage());
        }
    }

    /**
     * 初始化失败
     * @param adType           广告平台
     * @param unitId           广告位
     * @param errorCode        错误码
     */
    @Override
    public void initAdFail(int adType, int unitId, int errorCode) {
        super.initAdFail(adType, unitId, errorCode);

        //初始化失败
        JsonObject json = new JsonObject();
        // The error code goes out twice: as a number under sub_behavior_id and as a string under
        // "code".
        json.addProperty("sub_behavior_id", errorCode);
        AppTools.Companion.logEventWithData("07000061", json);
        Bundle bundle = new Bundle();
        bundle.putString("code",  String.valueOf(errorCode));
        FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_failed_initialize", bundle);


        MLog.logDebugWithTag(tag, "initAdFail");
    }

    /**
     * 加载失败
     * @param adType           广告平台
     * @param unitId           广告位
     * @param errorCode        错误码
     */
    @Override
    public void loadAdFail(int adType, int unitId, int errorCode) {
        // The base failure handling runs only while displayed is false.
        if (!displayed) {
            //插页未在展示时
            super.loadAdFail(adType, unitId, errorCode);
        }
        // A failure ends the wait: the timer is stopped so no timeOutFail follows, and showPending
        // is cleared so no no-cache success is logged later.
        cancelTimeout();
        showPending = false;

        // Wraps all of the reporting so a throw from a logger or a device query cannot escape this
        // callback.
        try {
            //加载广告失败
            AppTools.Companion.logEvent("07000059");
            //埋点
            FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_failed");

            // Codes other than 0 to 3 log only the generic failure event above.
            if (errorCode == 3) {
                //后台没有广告源返回
                AppTools.Companion.logEvent("07000065");
                //埋点
                FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_nofill");

            } else if (errorCode == 0) {
                //与服务器交互错误
                AppTools.Companion.logEvent("07000062");
                //埋点
                FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_sever_noresponse");

            } else if (errorCode == 1) {
                //配置错误
                AppTools.Companion.logEvent("07000060");
                //埋点
                FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_iderror");

            } else if (errorCode == 2) {
                //网络错误
                AppTools.Companion.logEvent("07000064");
                //埋点
                FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_networkproblem");

            }

            //信号强度

            JsonObject json = new JsonObject();
            json.addProperty("sub_behavior_id", signalStrength);
            AppTools.Companion.logEventWithData("07000073", json);//信号强度
            Bundle bundle = new Bundle();
            bundle.putLong("time",  signalStrength);
            FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_failed_signal", bundle);

            //网络速度 kpbs/s ，1kbps=1000bps
            int speed = (int) ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();

            json = new JsonObject();
            json.addProperty("sub_behavior_id", speed);
            AppTools.Companion.logEventWithData("07000077", json);//网络速度 kpbs/s ，1kbps=1000bps
            bundle = new Bundle();
            bundle.putLong("time",  speed);
            FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_failed_speed", bundle);

            // One line combines the error code, ad type, unit, connectivity, network type, current
            // minute and locale country; it is reported under ERROR_30007 and also logged as an
            // error.
            String log = "loadInterAdFail errorCode:" + errorCode + ",type:" + adType + ",unitid:" + unitId + ",isNetworkOnline:" + DeviceUtil.isNetworkConnected(CoreService.getInstance().getContext()) +
                    ",net:" + AppTools.Companion.getNetworkType(CoreService.getInstance().getContext()) + ",time:" + TimeUtil.formatNowMinute() + ",localCountry:" + DeviceUtil.getCurrentLocale().getCountry();
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30007, log);
            MLog.logErrorWithTag(tag, log);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void loadAdSuccess(int adType, int unitId) {
        super.loadAdSuccess(adType, unitId);
        MLog.logDebugWithTag(tag, "loadAdSuccess");

        // Shows only for adType 2 with showOnLoad set; because showInterstitial clears showOnLoad,
        // a second success does not show again.
        if (adType == 2 && showOnLoad) {
            showInterstitial();
        }
        // The timer is cancelled on every success, whether or not the ad was shown.
        cancelTimeout();
        displayed = false;

        //加载广告成功
        JsonObject json = new JsonObject();
        json.addProperty("sub_behavior_id", signalStrength);
        AppTools.Companion.logEventWithData("07000072", json);//信号强度
        Bundle bundle = new Bundle();
        bundle.putLong("time",  signalStrength);
        FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_succeeded_signal", bundle);

        //网络速度 kpbs/s ，1kbps=1000bps
        long speed = (long) ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();

        json = new JsonObject();
        json.addProperty("sub_behavior_id", speed);
        AppTools.Companion.logEventWithData("07000076", json);//网络速度 kpbs/s ，1kbps=1000bps
        bundle = new Bundle();
        bundle.putLong("time",  speed);
        FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_succeeded_speed", bundle);

        //seconds
        long time = 0;
        // With loadStartTime 1000 and the current time 1007, the logged time is 7; if loadAd never
        // ran, it stays 0.
        if (loadStartTime > 0) {
            time = TimeUtil.currentTimeSeconds() - loadStartTime;
        }
        json = new JsonObject();
        json.addProperty("sub_behavior_id", time);
        AppTools.Companion.logEventWithData("07000067", json);//加载成功
        bundle = new Bundle();
        bundle.putLong("time",  time);
        FirebaseEvent.INSTANCE.logEvent("clean_interstitial_request_succeeded", bundle);

        //加载广告成功
        if (showPending) {
            //无缓存加载完成

            //无缓存加载成功
            AppTools.Companion.logEvent("07000057");
            //埋点
            FirebaseEvent.INSTANCE.logEvent("clean_interstitial_display_nocache_loadsuccess");

            showPending = false;
        }
    }

}
