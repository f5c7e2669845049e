// Stand-in for Pangle (com.bytedance.sdk.openadsdk, an ad service not rebuilt here): an ad never fills.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A loaded full-screen video; as none ever fills, no instance is made. */
public interface TTFullScreenVideoAd {
    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
