// Stand-in for the Google Mobile Ads Facebook mediation adapter (an ad service not rebuilt here): an ad never fills.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public final class FacebookExtras {
    private static final String NATIVE_BANNER = "native_banner";
    private boolean nativeBanner;

    public FacebookExtras setNativeBanner(boolean nativeBanner) {
        this.nativeBanner = nativeBanner;
        return this;
    }

    public Bundle build() {
        Bundle extras = new Bundle();
        extras.putBoolean(NATIVE_BANNER, nativeBanner);
        return extras;
    }
}
