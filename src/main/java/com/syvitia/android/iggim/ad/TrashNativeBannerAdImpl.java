/*
 * Loads a native banner ad for one fixed unit id and shows it with custom layouts in the container
 * held by the AdContext base. bind preloads when nothing is cached. bindWithCallback shows a
 * cached ad at once or, when the network is available, starts a load. loadAdSuccess then shows the
 * ad when the type is 3 and showOnLoad is set. onShowAd passes the show on to the callback, and
 * errors while loading or showing are reported, not thrown.
 */
package com.syvitia.android.iggim.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.iggim.R;
import com.syvitia.im.core.agent.PostClientErrorUtil;

/**
 * 垃圾处理页横幅广告
 */

public class TrashNativeBannerAdImpl extends AdContext {

    /**
     * Skips the show when the context or container is gone or the Activity is finishing or
     * destroyed; any Throwable is reported with its message only.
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

            AdUtils.getInstance().showNativeAdCustomLayout(container,getUnitId(), 1, R.layout.P8, R.layout.O8, 0,
                    "垃圾清理屏横条广告");
        } catch (Throwable e) {
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "NATIVE_AD:showNativeAd:" + e.getMessage());
        }

    }

    @Override
    public int getUnitId() {
        return AdFactory.Constants.trashNativeUnitId;
    }

    @Override
    public void loadAd() {
        try {
            if (contextRef != null && contextRef.get() != null) {
                AdUtils.getInstance().loadNativeAd(contextRef.get(),getUnitId(), 1, null, this);
            }
        } catch (Throwable e) {
            PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_30003, "NATIVE_AD:loadNativeAd:" + e.getMessage());
        }
    }

    @Override
    public void loadAdFail(int type, int unitId, int errorCode) {
        super.loadAdFail(type, unitId, errorCode);
    }

    @Override
    public void loadAdSuccess(int type, int unitId) {
        super.loadAdSuccess(type, unitId);
        // A success of any other type, or one with no pending show, leaves the ad unshown here.
        if (type == 3 && showOnLoad) {
            showNativeAd();
        }
    }

    @Override
    public void onClickedAd(int type, int unitId) {
        super.onClickedAd(type, unitId);
    }

    @Override
    public void onShowAd(int type, int unitId) {
        super.onShowAd(type, unitId);
        if (callback != null) {
            callback.onShowAd();
        }
    }

    @Override
    public void bindWithCallback(Context context, ViewGroup container, AdFactory.Callback callback) {
        // Ad-free users get nothing shown or loaded; with no cache and no network the call does
        // nothing more, and no timeout is started.
        if (isAdFree()) {
            return;
        }
        super.bindWithCallback(context, container, callback);
        int unitId = getUnitId();

        if (AdUtils.getInstance().isLoadedAd(unitId)) {
            showNativeAd();
        } else {
            if (isNetworkAvailable()){
                loadAd();
            }
        }
    }

    @Override
    public void bind(Context context, ViewGroup container) {
        if (isAdFree()) {
            return;
        }
        super.bind(context, container);
        if (!AdUtils.getInstance().isLoadedAd(getUnitId())) {
            loadAd();
        }
    }
}
