/*
 * Gives AdFactory.Callback empty defaults for timeout, click, reward-show and reward-close events,
 * so subclasses override only the callbacks they need.
 */
package com.syvitia.android.iggim.ad.callback;

import com.syvitia.android.iggim.ad.AdFactory;

public abstract class AdNativeCallback implements AdFactory.Callback {
    @Override
    public void timeOutFail() {
    }

    @Override
    public void onClickedAd() {
    }

    @Override
    public void showRewardAd() {
    }

    @Override
    public void closeRewarded(boolean isRemoved) {
    }
}
