// Stand-in for Pangle (com.bytedance.sdk.openadsdk, an ad service not rebuilt here): an ad never fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
