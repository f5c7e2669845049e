package com.syvitia.android.ad.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.syvitia.common.DeviceUtil;

/**
 * Small helpers of the ad views: a context still fit for loading images, full media addresses and
 * the network check.
 */
public class UIUtil {

    /** Null when the context is null or belongs to a finishing or destroyed activity. */
    public static Context getValidContext(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return context;
    }

    /** A full address is kept; a relative one is joined to the domain. */
    public static String getValidUrl(String domain, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return (domain == null ? "" : domain) + url;
    }

    public static boolean isAvailableNetwork(Context context) {
        return context != null && DeviceUtil.getNetworkType(context) != DeviceUtil.NETWORK_UNKNOWN;
    }
}
