// Stand-in for Google Mobile Ads (play-services-ads, an ad service not rebuilt here): an ad never fills.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NoFill;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/** A rewarded ad that never loads: each load ends in onRewardedAdFailedToLoad with no fill. */
public final class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public ResponseInfo getResponseInfo() {
        return null;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        NoFill.post(() -> callback.onRewardedAdFailedToLoad(NoFill.error()));
    }

    /** Nothing loaded, so nothing shows and no reward is earned. */
    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
