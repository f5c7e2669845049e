// Stand-in for Google Mobile Ads (play-services-ads, an ad service not rebuilt here): an ad never fills.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
