/*
 * Loads and shows a native ad for one fixed unit id into the container held by the AdContext base,
 * and records each stage as analytics events. bind only preloads when nothing is cached.
 * bindWithCallback shows a cached ad at once; otherwise, when the network is up, it starts a load
 * plus a one-second interval timer that calls the callback's timeOutFail if no outcome arrives
 * first. The overridden load callbacks cancel that timer, and loadAdSuccess shows the ad only
 * while showOnLoad is set. release stops the timer and clears showOnLoad so a late load result
 * shows nothing.
 */
package com.syvitia.android.iggim.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.common.MLog;
import com.syvitia.im.core.agent.FirebaseEvent;
import com.syvitia.im.core.agent.PostClientErrorUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * -1屏横幅大图广告 bannar
 */

public class NegativeNativeBigPicAdImpl extends AdContext {

    public final String tag = "NegativeNativeBigPicAdImpl";
    /**
     * Set only on the no-cache path of bindWithCallback and cleared by bind, so loadAdSuccess can
     * count a success that followed a no-cache show attempt.
     */
    public boolean fromNoCache = false;
    public final long intervalSeconds = 1L;
    /**
     * take(11) on an interval that starts at 0 emits the values 0 through 10, so the timeout
     * branch runs on value 10, about ten seconds after startTimer.
     */
    public final long timeoutSeconds = 11L;
    public Disposable timer = null;

    /**
     * Returns quietly when the context is gone, the container is null or the Activity is finishing
     * or destroyed, so no view is attached to a dead screen; any Throwable is logged with its
     * stack trace and reported instead of being thrown.
     */
    private void showNativeAd() {
        try {
            if (contextRef == null || contextRef.get() == null || container == null) {
                return;
            }
            if (contextRef.get() instanceof Activity && (((Activity) contextRef.get()).isFinishing()
                    || ((Activity) contextRef.get()).isDestroyed())) {
                return;
            }

            MLog.logErrorWithTag(tag, "showNative unitid:" + getUnitId());
            AdUtils.getInstance().showNativeAdCustomLayout(container, getUnitId(), 2
                    , R.layout.I8, R.layout.G8, 6,
                    "-1屏横条广告");
            // Cleared after the show so a later loadAdSuccess on this instance does not show the
            // ad a second time unless the flag is set again.
            showOnLoad = false;
            AdFactory.showAd(AdFactory.AdType.TYPE_NATIVE_NEGATIVE, contextRef.get(), container);
        } catch (Throwable e) {
            String message = e.getMessage();
            MLog.logErrorWithTag(tag, "1showNative unitid:" + getUnitId() + ",Exception:" + message);
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            String info = sw.toString();
            MLog.logErrorWithTag(tag, "2showNative unitid:" + getUnitId() + ",message:" + info);

            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, tag + ":showNativeAd:" + message);
        }
    }

    private void startTimer() {
        // Disposing any previous timer first keeps at most one timeout pending, so repeated binds
        // cannot fire timeOutFail from old timers.
        cancelTimer();
        timer = Observable.interval(0, intervalSeconds, TimeUnit.SECONDS)
                .take(timeoutSeconds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        MLog.logDebugWithTag(tag, "accept =" + aLong);
                        // Example: with timeoutSeconds 11 the values run from 0 to 10 and only 10
                        // matches; a load outcome before then calls cancelTimer, and this branch
                        // never runs.
                        if (aLong == timeoutSeconds - 1) {
                            //超时
                            AppTools.Companion.logEvent("07000089");
                            FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads_loading");
                            if (callback != null) {
                                callback.timeOutFail();
                                // Dropping the callback after the timeout means a late onShowAd no
                                // longer reaches a caller that was already told the load failed.
                                callback = null;
                            }
                        }
                    }
                });
    }

    private void cancelTimer() {
        try {
            // Works when no timer exists or when it already completed; the field is set to null
            // afterwards in either case.
            if (timer != null && !timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUnitId() {
        return AdFactory.Constants.negativeNativeUnitId;
    }

    @Override
    public void loadAd() {
        try {
            if (contextRef != null && contextRef.get() != null) {
                // The request events are logged only when no load is already running, so a
                // repeated call is not counted as a new request; the load call itself runs either
                // way.
                boolean isAdLoading = isLoading();
                MLog.logDebugWithTag(tag, " loadAd isAdLoading:" + isAdLoading);
                if (!isAdLoading) {
                    AppTools.Companion.logEvent("07000078");
                    FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads1_request");
                }
                AdUtils.getInstance().loadNativeAd(contextRef.get(),getUnitId(), 2, null, this);
            }
        } catch (Throwable e) {
            // A load that fails to start stops the timeout timer, so timeOutFail will not fire
            // later for a load that never began.
            cancelTimer();
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, tag+":loadNativeAd:"+e.getMessage());
        }
    }

    @Override
    public void initAdFail(int type, int unitId, int errorCode) {
        super.initAdFail(type, unitId, errorCode);
        MLog.logErrorWithTag(tag, "initAdFail unitid:" + unitId + ",errorCode:" + errorCode);
        // The error code goes into the app event as sub_behavior_id and into the Firebase event as
        // a string under "code".
        JsonObject psd = new JsonObject();
        psd.addProperty("sub_behavior_id", errorCode);
        AppTools.Companion.logEventWithData("07000088", psd);

        Bundle param = new Bundle();
        param.putString("code", String.valueOf(errorCode));
        FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads_equest_failed_initialize", param);
    }

    @Override
    public void loadAdFail(int type, int unitId, int errorCode) {
        super.loadAdFail(type, unitId, errorCode);
        cancelTimer();
        MLog.logErrorWithTag(tag, "loadAdFail unitid:" + unitId + ",errorCode:" + errorCode);

        AppTools.Companion.logEvent("07000080");
        FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads1_request_failed");
        // Codes 0 to 3 each add their own pair of events after the generic failure pair; any other
        // code logs only the generic pair.
        if (errorCode == 3) {
            AppTools.Companion.logEvent("07000084");
            FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads_request_nofill");
        } else if (errorCode == 0) {
            AppTools.Companion.logEvent("07000085");
            FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads_request_sever_noresponse");
        } else if (errorCode == 1) {
            AppTools.Companion.logEvent("07000086");
            FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads_request_iderror");
        } else if (errorCode == 2) {
            AppTools.Companion.logEvent("07000087");
            FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads_request_networkproblem");
        }
    }

    @Override
    public void loadAdSuccess(int type, int unitId) {
        super.loadAdSuccess(type, unitId);
        cancelTimer();
        MLog.logErrorWithTag(tag, "loadAdSuccess unitid:" + unitId);
        AppTools.Companion.logEvent("07000079");
        FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads1_request_successful");
        // Shows only when the reported type is 3 and showOnLoad is still set; otherwise a
        // successful load shows nothing here.
        if (type == 3 && showOnLoad) {
            showNativeAd();
        }

        if (fromNoCache) {
            AppTools.Companion.logEvent("07000091");
            FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads_display_nocache_loadsuccess");
        }
    }

    @Override
    public void onClickedAd(int type, int unitId) {
        super.onClickedAd(type, unitId);
        AppTools.Companion.logEvent("07000083");
        FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads_click");
    }

    @Override
    public void onShowAd(int type, int unitId) {
        super.onShowAd(type, unitId);
        AppTools.Companion.logEvent("07000081");
        FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads1_display");

        MLog.logDebugWithTag(tag, "onShowAd mCallback:" + callback);
        if (callback != null) {
            callback.onShowAd();
        }
    }

    @Override
    public void bindWithCallback(Context context, ViewGroup container, AdFactory.Callback callback) {
        // Ad-free users get nothing bound, loaded or timed.
        if (isAdFree()) {
            return;
        }
        super.bindWithCallback(context, container, callback);
        int unitId = getUnitId();

        // A cached ad is shown at once with no timer; with no cache and no network, nothing is
        // loaded and this class sends the callback neither a show nor a timeout.
        if (AdUtils.getInstance().isLoadedAd(unitId)) {
            showNativeAd();
        } else {
            if (isNetworkAvailable()) {
                AppTools.Companion.logEvent("07000090");
                FirebaseEvent.INSTANCE.logEvent("-1screen_nativeads_nocache");
                fromNoCache = true;

                loadAd();
                startTimer();
            }
        }
    }

    @Override
    public void bind(Context context, ViewGroup container) {
        if (isAdFree()) {
            return;
        }
        super.bind(context, container);
        // Reset so that a success from this preload is not counted as a no-cache load success.
        fromNoCache = false;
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
        // Stops a load that finishes after release from showing the ad.
        showOnLoad = false;
    }
}
