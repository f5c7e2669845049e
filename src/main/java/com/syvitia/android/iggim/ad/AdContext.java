package com.syvitia.android.iggim.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.view.AdSelfRewarded;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.module.CoreService;

import java.lang.ref.WeakReference;

/**
 * One ad place of the app (see AdFactory): the screen it is bound to, the container it shows in,
 * the screen's callback and whether a load in progress should show when it completes. It hears
 * the ad library's events; a failed load ends in the callback's loadAdFail.
 */
public abstract class AdContext implements IGoogleAdmob {
    public static final String TAG = "AdContext";
    public WeakReference<Context> contextRef;
    public ViewGroup container;
    public AdFactory.Callback callback;
    public boolean showOnLoad = false;

    public abstract int getUnitId();

    public abstract void loadAd();

    /** Subscribers see no ads. */
    public boolean isAdFree() {
        return CoreService.getInstance().getSubsModule().isVip();
    }

    public boolean isNetworkAvailable() {
        Context context = contextRef != null ? contextRef.get() : null;
        return context != null && DeviceUtil.isNetworkConnected(context);
    }

    public boolean isLoading() {
        return AdUtils.getInstance().isAdLoading(getUnitId());
    }

    /** Gets the ad ready for this screen and container, without showing it. */
    public void bind(Context context, ViewGroup container) {
        // Another screen's bind drops the earlier screen's callback and its show on load.
        if (contextRef == null || contextRef.get() != context) {
            this.callback = null;
            showOnLoad = false;
        }
        contextRef = new WeakReference<>(context);
        this.container = container;
    }

    /** As bind, and the ad shows as soon as it is there; the callback hears how it went. */
    public void bindWithCallback(Context context, ViewGroup container, AdFactory.Callback callback) {
        contextRef = new WeakReference<>(context);
        this.container = container;
        this.callback = callback;
        showOnLoad = true;
    }

    /** Lets go of the screen, if it is the one the ad is bound to. */
    public void release(Context context) {
        if (contextRef != null && contextRef.get() == context) {
            contextRef.clear();
            container = null;
            callback = null;
            showOnLoad = false;
        }
    }

    @Override
    public void initAdFail(int adType, int adPosition, int errorCode) {
        loadAdFail(errorCode);
    }

    @Override
    public void loadAdFail(int adType, int adPosition, int errorCode) {
        loadAdFail(errorCode);
    }

    /** The ad won't come: the screen goes on without it, told once. */
    private void loadAdFail(int errorCode) {
        MLog.logDebugWithTag(TAG, "loadAdFail unit:" + getUnitId() + ",code:" + errorCode);
        showOnLoad = false;
        if (callback != null) {
            AdFactory.Callback screen = callback;
            callback = null;
            screen.loadAdFail(errorCode);
        }
    }

    @Override
    public void loadAdSuccess(int adType, int adPosition) {
        MLog.logDebugWithTag(TAG, "loadAdSuccess unit:" + adPosition);
    }

    @Override
    public void onShowAd(int adType, int adPosition) {
        MLog.logDebugWithTag(TAG, "onShowAd unit:" + adPosition);
    }

    @Override
    public void onClickedAd(int adType, int type) {
        if (callback != null) {
            callback.onClickedAd();
        }
    }

    @Override
    public void close(int adType, int errorCode) {
        showOnLoad = false;
    }

    @Override
    public void onNativeAdOpen(int type) {
    }

    @Override
    public void closeRewarded(AdSelfRewarded selfAdRewarded, boolean isCompleted) {
        showOnLoad = false;
    }

    @Override
    public void onUserEarnedReward(int type, int isRewarded, int errorCode) {
    }

    @Override
    public void onAdmobPreLoaded(int adType, String adcode, int success) {
    }
}
