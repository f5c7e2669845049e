/*
 * Shows a native ad in a supplied container, using the same unit id and layout handling as
 * NativeAdImpl. bindWithCallback shows a cached ad or starts a load, bind only preloads, and
 * loadAdSuccess shows the ad when showOnLoad is set. There is no timeout; instead a load failure
 * is passed to the callback's loadAdFail with its error code. Analytics events are sent only when
 * the ad is displayed.
 */
package com.syvitia.android.iggim.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.common.MLog;
import com.syvitia.im.core.agent.FirebaseEvent;
import com.syvitia.im.core.agent.PostClientErrorUtil;

public class NativeDrawerSearchAdImpl extends AdContext {
    public final String tag = NativeDrawerSearchAdImpl.class.getSimpleName();
    public boolean cacheMissPending = false;
    public int layoutType = 2;


    public NativeDrawerSearchAdImpl() {

    }

    public NativeDrawerSearchAdImpl(int layoutType) {
        this.layoutType = layoutType;
    }

    private void showNative() {
        try {
            // Needs a live context and a container, and skips activities that are finishing or
            // destroyed, leaving all state unchanged.
            if (contextRef == null || contextRef.get() == null || container == null) {
                return;
            } else if (contextRef.get() instanceof Activity && (((Activity) contextRef.get()).isFinishing() || ((Activity) contextRef.get()).isDestroyed())){
                return;
            }

            MLog.logDebugWithTag(tag, "showNativeAd");
            AdUtils.getInstance().showNativeAd(container, getUnitId(), layoutType, R.color.T0, R.color.C3, "清理完成原生广告");
            // Clearing showOnLoad stops a later success from showing the ad again.
            showOnLoad = false;
            AdFactory.showAd(AdFactory.AdType.TYPE_NATIVE_DRAWER_SEARCH, contextRef.get(), container);

            //埋点 search 原生展示
            AppTools.Companion.logEvent("07000105");
            FirebaseEvent.INSTANCE.logEvent("search_nativeads_display");

        } catch (Throwable tr) {
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "NATIVE_AD:showNativeAd:" + tr.getMessage());
        }
    }

    @Override
    public int getUnitId() {
        // Returns cleanNativeUnitId, the same value as NativeAdImpl, so both slots query and load
        // the same AdUtils unit.
        return AdFactory.Constants.cleanNativeUnitId;
    }

    @Override
    public void bindWithCallback(Context activity, ViewGroup bannerContainer, AdFactory.Callback callback) {
        if (isAdFree()) {
            return;
        }
        MLog.logDebugWithTag(tag, "showAd");
        super.bindWithCallback(activity, bannerContainer, callback);
        // With no cache and no network, nothing happens and the callback is not told.
        if (AdUtils.getInstance().isLoadedAd(getUnitId())) {
            showNative();
        } else if (isNetworkAvailable()) {
            cacheMissPending = true;
            loadAd();
        }
    }

    @Override
    public void bind(Context context, ViewGroup bannerContainer) {
        if (isAdFree()) {
            return;
        }

        super.bind(context, bannerContainer);
        cacheMissPending = false;
        boolean isLoadedAd = AdUtils.getInstance().isLoadedAd(getUnitId());
        MLog.logDebugWithTag(tag, "preLoadAd");
        // Preloads only when nothing is cached, and never shows from here.
        if (!isLoadedAd) {
            loadAd();
        }
    }

    @Override
    public void release(Context context) {
        super.release(context);
        MLog.logDebugWithTag(tag, "destroy");
        // Clearing showOnLoad keeps a load that completes after release from showing.
        showOnLoad = false;
    }

    /**
     * 聚合开始load广告
     */
    @Override
    public void loadAd() {
        try {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            // isAdLoading is only logged: loadNativeAd is called whether or not a load is running,
            // and no request event is sent.
            boolean isAdLoading  = isLoading();
            MLog.logDebugWithTag(tag, "NativeDrawerSearchAdImpl loadAd isAdLoading:" + isAdLoading);

            AdUtils.getInstance().loadNativeAd(contextRef.get(), getUnitId(), layoutType, null, this);
        } catch (Throwable tr) {
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "NATIVE_AD:loadNativeAd:" + tr.getMessage());
        }
    }


    @Override
    public void initAdFail(int adType, int unitId, int errorCode) {
        MLog.logDebugWithTag(tag, "initAdFail");
        super.initAdFail(adType, unitId, errorCode);
    }

    @Override
    public void loadAdFail(int adType, int unitId, int errorCode) {
        super.loadAdFail(adType, unitId, errorCode);
        MLog.logDebugWithTag(tag, "loadAdFail:errorcode=" + errorCode);
        // With no timeout here, this forwarded error code is how the caller learns that a load
        // failed.
        if (callback != null) {
            callback.loadAdFail(errorCode);
        }
    }

    @Override
    public void loadAdSuccess(int adType, int unitId) {
        super.loadAdSuccess(adType, unitId);
        MLog.logDebugWithTag(tag, "loadAdSuccess");
        // Shows only for adType 3 with showOnLoad set.
        if (adType == 3 && showOnLoad) {
            showNative();
        }
    }

    @Override
    public void onShowAd(int netWork, int unitId) {
        super.onShowAd(netWork, unitId);
        MLog.logDebugWithTag(tag, "onShowAd");
        // Passes the show notice on to the callback when one is bound.
        if (callback != null) {
            callback.onShowAd();
        }
    }
}
