// Stand-in for Pangle (com.bytedance.sdk.openadsdk, an ad service not rebuilt here): an ad never fills.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private AdSlot() {
    }

    /** The slot's settings shape the ad, and none is served, so they are not kept. */
    public static final class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder isExpressAd(boolean expressAd) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
