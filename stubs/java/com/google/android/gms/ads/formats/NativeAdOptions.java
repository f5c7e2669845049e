// Stand-in for Google Mobile Ads (play-services-ads, an ad service not rebuilt here): an ad never fills.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
