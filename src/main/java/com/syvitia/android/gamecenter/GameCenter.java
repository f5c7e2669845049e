package com.syvitia.android.gamecenter;

import android.content.Context;
import android.webkit.WebView;

import com.syvitia.android.ad.common.ADSharedPref;
import com.syvitia.android.gamecenter.utils.GCSharedPref;
import com.syvitia.android.gamecenter.web.GameWebActivity;
import com.syvitia.android.gamecenter.web.IGameCenterJS;

public class GameCenter {

    public static boolean enabled = true;

    /**
     * Open the game center WebView.
     */
    public static void openGameWeb(Context context,
            String appId, String userId, String adId,
            String sourceId, String language) {
        GameWebActivity.start(context, appId, userId, adId, sourceId, language);
    }

    /**
     * Open the game center WebView with two extra display options.
     */
    public static void openGameWebWithOptions(Context context,
            String appId, String userId, String adId,
            String sourceId, String language,
            boolean hasTabbar, boolean isFullScreen) {
        GameWebActivity.startWithOptions(context, appId, userId, adId,
                sourceId, language, hasTabbar, isFullScreen);
    }

    /**
     * Check if WebView is available on the device.
     */
    public static boolean isWebViewAvailable(Context context) {
        // Building a WebView throws when the device has no usable WebView provider. Catching
        // Throwable also turns Errors into false. The view is destroyed at once because it exists
        // only for this check.
        try {
            WebView webView = new WebView(context);
            webView.destroy();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Read a SharedPreferences value with migration from ADSharedPref.
     * A value found only in ADSharedPref is copied to GCSharedPref on
     * first read, then the old key is removed.
     */
    public static String getStringWithMigration(Context context, String key, String defaultValue) {
        // Try the new SharedPref location first
        String value = GCSharedPref.getString(context, key, null);
        if (value == null) {
            // Fall back to the old ADSharedPref location
            value = ADSharedPref.getString(context, key, null);
            // Only null counts as missing, so a stored empty string is returned and migrated like
            // any other value. The copy happens before the removal, so the value is never absent
            // from both stores.
            if (value != null) {
                GCSharedPref.putString(context, key, value);
                ADSharedPref.remove(context, key);
            }
        }
        // defaultValue is used only when neither store holds the key. It is never written back.
        return value != null ? value : defaultValue;
    }

    public static void setDebugMode(boolean debugMode) {
        // This switches IGameCenterJS to its test app ids. The setting is static, so it affects
        // every later use in the process.
        IGameCenterJS.useTestAppIds = debugMode;
    }
}
