// Stand-in for Google Mobile Ads (play-services-ads, an ad service not rebuilt here): an ad never fills.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Initialises at once (there is nothing to start); the requests that follow never fill. */
public final class MobileAds {
    private static volatile InitializationStatus status;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialize(context, (String) null);
        InitializationStatus done = status;
        NoFill.post(() -> listener.onInitializationComplete(done));
    }

    /** Deprecated form that names the app id; it completes before it returns. */
    public static void initialize(Context context, String applicationCode) {
        status = new InitializationStatus() {
        };
    }

    public static InitializationStatus getInitializationStatus() {
        return status;
    }

    /** Nothing plays, so the settings below change nothing. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
