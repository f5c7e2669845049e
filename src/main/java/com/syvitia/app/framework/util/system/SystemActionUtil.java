package com.syvitia.app.framework.util.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.syvitia.common.AppUtil;
import com.syvitia.common.MLog;

/**
 * Hands work to other apps: the browser, the Play Store, an installed app, the home screen.
 */
public class SystemActionUtil {

    public static final String TAG = "SystemActionUtil";
    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    public static final String MARKET_DETAILS = "market://details?id=";

    /**
     * Opens the url in a browser. False when nothing can open it.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the url in the Play Store app when it is installed, else in a browser.
     */
    public static boolean openGooglePlay(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (AppUtil.isPackageInstalled(context, GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
            if (start(context, intent)) {
                return true;
            }
        }
        return openUrl(context, url);
    }

    /**
     * Opens a market: link in the store; where no store takes it, the web page it came from.
     */
    public static boolean openMarketLink(Context context, String pageUrl, String marketUrl) {
        return openGooglePlay(context, marketUrl) || openUrl(context, pageUrl);
    }

    /**
     * This app's page in the store, where the user rates it.
     */
    public static boolean openMarket(Context context) {
        return context != null && openGooglePlay(context, MARKET_DETAILS + context.getPackageName());
    }

    public static boolean searchInMarket(Context context, String key) {
        return openGooglePlay(context, "market://search?q=" + Uri.encode(key == null ? "" : key));
    }

    /**
     * Starts the app when it is installed; else opens its download link, or its store page when
     * there is no link.
     */
    public static boolean openOrDownloadApp(Context context, String appName, String packageName, String downloadUrl) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null && start(context, launch)) {
            return true;
        }
        MLog.logDebugWithTag(TAG, "openOrDownloadApp " + appName + " not installed");
        if (!TextUtils.isEmpty(downloadUrl)) {
            return openGooglePlay(context, downloadUrl);
        }
        return openGooglePlay(context, MARKET_DETAILS + packageName);
    }

    /**
     * True when some home app is chosen as the default, not left to the chooser.
     */
    public static boolean isDefaultHomeSet(Context context) {
        String home = getDefaultHomePackage(context);
        return !TextUtils.isEmpty(home) && !"android".equals(home);
    }

    /**
     * True when the package is the default home app.
     */
    public static boolean isLauncherSet(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && packageName.equals(getDefaultHomePackage(context));
    }

    private static String getDefaultHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    private static boolean start(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            MLog.logErrorWithTag(TAG, "start " + intent + ": " + e.getMessage());
            return false;
        }
    }
}
