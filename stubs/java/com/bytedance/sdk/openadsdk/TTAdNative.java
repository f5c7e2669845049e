// Stand-in for Pangle (com.bytedance.sdk.openadsdk, an ad service not rebuilt here): an ad never fills.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** Requests that never fill: each load ends in the listener's onError, later on the main thread. */
public final class TTAdNative {
    /** Pangle's code for a request that found no ad. */
    public static final int NO_AD = 20001;

    TTAdNative() {
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, "no ad"));
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
