// Stand-in for Facebook Audience Network (an ad service not rebuilt here): an ad never fills.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static volatile boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static final class InitSettingsBuilder {
        private InitSettingsBuilder() {
        }

        public void initialize() {
            initialized = true;
        }
    }
}
