// Stand-in for Google Mobile Ads (play-services-ads, an ad service not rebuilt here): an ad never fills.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Reports each load as unfilled, later on the main thread as the SDK would. */
public final class NoFill {
    private NoFill() {
    }

    public static LoadAdError error() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", AdError.UNDEFINED_DOMAIN);
    }

    static void fail(AdListener listener) {
        if (listener != null) {
            post(() -> listener.onAdFailedToLoad(error()));
        }
    }

    public static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
