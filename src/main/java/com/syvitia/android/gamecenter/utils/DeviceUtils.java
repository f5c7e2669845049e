/*
 * Static helpers for device and app facts: the phone brand, whether a package is installed, which
 * app-store app is present, and the distribution channel set in the manifest. Each brand check
 * goes through getBrand, which strips whitespace, then matches a lowercased substring.
 * getMarketPackageAndActivity probes a fixed list of store packages in order through
 * hasActivityForPackage and returns the first match. getChannel keeps its result in a shared
 * static field, so later calls return the first value it found.
 */
package com.syvitia.android.gamecenter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;
import java.util.Locale;

public final class DeviceUtils {
    public static final String CHANNEL_META_KEY_NAME = "CHANNEL_KEY";
    public static final String DEFAULT_CHANNEL = "ggps";
    /**
     * Null until the first getChannel call; getChannel does not recompute it once it is non-null.
     */
    public static String cachedChannel;


    public static String logTag = "DeviceUtils";
    public static final String BRAND_XIAOMI = "xiaomi";
    public static final String BRAND_HUAWEI = "huawei";
    public static final String BRAND_OPPO = "oppo";
    public static final String BRAND_VIVO = "vivo";
    public static final String BRAND_SAMSUNG = "samsung";

    public static String getBrand() {
        String brand = android.os.Build.BRAND;
        // The pattern removes every whitespace character, so "Ab Cd" becomes "AbCd". A null brand
        // yields an empty string, which matches none of the brand checks.
        return brand != null ? brand.trim().replaceAll("\\s*", "") : "";
    }

    public static boolean isHuaweiOrHonor() {
        String brand = getBrand();
        // The match is a case-insensitive substring, so any brand text containing either word
        // counts.
        return brand.trim().toLowerCase().contains(BRAND_HUAWEI) || brand.trim().toLowerCase().contains("honor");
    }

  public static boolean isOppo() {
    String brand = getBrand();
    return brand.trim().toLowerCase().contains(BRAND_OPPO);
  }

  public static boolean isSamsung() {
    String brand = getBrand();
    // Logs at error level on every call.
    Log.e(logTag, "isSamSungDevice  :"+ brand.trim().toLowerCase());

    return brand.trim().toLowerCase().contains(BRAND_SAMSUNG);
  }

  public static boolean isVivo() {
    String brand = getBrand();
    Log.e(logTag, "isVivoDevice  :"+ brand.trim().toLowerCase());
    return brand.trim().toLowerCase().contains(BRAND_VIVO);
  }

    public static boolean isXiaomi(){
      String brand = getBrand();
      return brand.trim().toLowerCase().contains(BRAND_XIAOMI);
    }

  /**
   * Returns null only if getPackageName throws; the exception is printed, not rethrown.
   */
  public static String getAppPackageName(Context mContext) {
    try {

      return mContext.getPackageName();

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
    public static boolean isPackageInstalled(Context mContext, String aimPackageName) {
        final PackageManager packageManager = mContext.getPackageManager();
        // A missing PackageManager counts as not installed.
        if (packageManager == null) {
            return false;
        }
        // Installed names and aimPackageName are lowercased with Locale.ENGLISH before comparison,
        // so a name containing capitals, such as "com.UCMobile", matches. The list holds
        // only packages visible to this app.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName
                    .toLowerCase(Locale.ENGLISH);
            if (aimPackageName.toLowerCase(Locale.ENGLISH).equals(pn)) {
                return true;
            }
        }

        return false;
    }

  public static final String XIAOMI_MARKET_PACKAGE = "com.xiaomi.market";
  public static final String XIAOMI_MARKET_ACTIVITY = "com.xiaomi.market.ui.AppDetailActivity";

  public static final String MEIZU_STORE_PACKAGE = "com.meizu.mstore";
  public static final String MEIZU_STORE_ACTIVITY = "com.meizu.flyme.appcenter.activitys.AppMainActivity";

  public static final String BBK_STORE_PACKAGE = "com.bbk.appstore";
  public static final String BBK_STORE_ACTIVITY = "com.bbk.appstore.ui.AppStoreTabActivity";

  public static final String OPPO_MARKET_PACKAGE = "com.oppo.market";
  public static final String OPPO_MARKET_ACTIVITY = "a.a.a.aoz";

  public static final String HUAWEI_MARKET_PACKAGE = "com.huawei.appmarket";
  public static final String HUAWEI_MARKET_ACTIVITY = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";

  public static final String ZTE_MARKET_PACKAGE = "zte.com.market";
  public static final String ZTE_MARKET_ACTIVITY = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";

  public static final String QIHOO_STORE_PACKAGE = "com.qihoo.appstore";
  public static final String QIHOO_STORE_ACTIVITY = "com.qihoo.appstore.distribute.SearchDistributionActivity";

  public static final String COOLAPK_PACKAGE = "com.coolapk.market";
  public static final String COOLAPK_ACTIVITY = "com.coolapk.market.activity.AppViewActivity";

  public static final String TENCENT_DOWNLOADER_PACKAGE = "com.tencent.android.qqdownloader";
  public static final String TENCENT_LINK_ACTIVITY = "com.tencent.pangu.link.LinkProxyActivity";

  public static final String PP_ASSISTANT_PACKAGE = "com.pp.assistant";
  public static final String PP_MAIN_ACTIVITY = "com.pp.assistant.activity.MainActivity";

  public static final String WANDOUJIA_PACKAGE = "com.wandoujia.phoenix2";
  public static final String WANDOUJIA_ACTIVITY = "com.pp.assistant.activity.PPMainActivity";

  public static final String UC_BROWSER_PACKAGE = "com.UCMobile";
  public static final String UC_BROWSER_ACTIVITY = "com.pp.assistant.activity.PPMainActivity";

  /**
   * Store packages are checked in a fixed priority order, stopping at the first with any
   * resolvable activity. The second entry is the activity paired with that package in the
   * constants, not one the check confirmed.
   */
  public static String[] getMarketPackageAndActivity(Context context) {
    String[] result = new String[2];

    if(hasActivityForPackage(context, XIAOMI_MARKET_PACKAGE)) {
      result[0] = XIAOMI_MARKET_PACKAGE;
      result[1] = XIAOMI_MARKET_ACTIVITY;
    } else if(hasActivityForPackage(context, BBK_STORE_PACKAGE)) {
      result[0] = BBK_STORE_PACKAGE;
      result[1] = BBK_STORE_ACTIVITY;
    } else if(hasActivityForPackage(context, OPPO_MARKET_PACKAGE)) {
      result[0] = OPPO_MARKET_PACKAGE;
      result[1] = OPPO_MARKET_ACTIVITY;
    } else if(hasActivityForPackage(context, HUAWEI_MARKET_PACKAGE)) {
      result[0] = HUAWEI_MARKET_PACKAGE;
      result[1] = HUAWEI_MARKET_ACTIVITY;
    } else if(hasActivityForPackage(context, ZTE_MARKET_PACKAGE)) {
      result[0] = ZTE_MARKET_PACKAGE;
      result[1] = ZTE_MARKET_ACTIVITY;
    } else if(hasActivityForPackage(context, COOLAPK_PACKAGE)) {
      result[0] = COOLAPK_PACKAGE;
      result[1] = COOLAPK_ACTIVITY;
    } else if(hasActivityForPackage(context, QIHOO_STORE_PACKAGE)) {
      result[0] = QIHOO_STORE_PACKAGE;
      result[1] = QIHOO_STORE_ACTIVITY;
    } else if(hasActivityForPackage(context, MEIZU_STORE_PACKAGE)) {
      result[0] = MEIZU_STORE_PACKAGE;
      result[1] = MEIZU_STORE_ACTIVITY;
    } else if(hasActivityForPackage(context, TENCENT_DOWNLOADER_PACKAGE)) {
      result[0] = TENCENT_DOWNLOADER_PACKAGE;
      result[1] = TENCENT_LINK_ACTIVITY;
    } else if(hasActivityForPackage(context, PP_ASSISTANT_PACKAGE)) {
      result[0] = PP_ASSISTANT_PACKAGE;
      result[1] = PP_MAIN_ACTIVITY;
    } else if(hasActivityForPackage(context, WANDOUJIA_PACKAGE)) {
      result[0] = WANDOUJIA_PACKAGE;
      result[1] = WANDOUJIA_ACTIVITY;
    } else if(hasActivityForPackage(context, UC_BROWSER_PACKAGE)) {
      result[0] = UC_BROWSER_PACKAGE;
      result[1] = UC_BROWSER_ACTIVITY;
    }

    // result[0] stays null when no store matched, so the caller gets null rather than an array of
    // two nulls.
    if(TextUtils.isEmpty(result[0])) {
      return null;
    }

    return result;
  }

    /**
     * Get channel.
     * Result will be cached automatically, so it is OK to call it multiple times with NO performance issues.
     */
    public static String getChannel(Context context) {
        if(cachedChannel == null) {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String metaValue = "";
                // Missing metadata and a missing key both give null here. A non-string manifest
                // value still works, because it is turned into text with toString.
                Object obj = ai.metaData != null ? ai.metaData.get(CHANNEL_META_KEY_NAME) : null;
                if(!ObjectUtils.isEmpty(obj)) {
                    if(!TextUtils.isEmpty(obj.toString())) {
                        metaValue = obj.toString();
                    }
                }

                // An empty or absent value falls back to DEFAULT_CHANNEL, so an empty string is
                // never cached.
                if(TextUtils.isEmpty(metaValue)) {
                    cachedChannel = DEFAULT_CHANNEL;
                } else {
                    cachedChannel = metaValue;
                }
            } catch(PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                cachedChannel = DEFAULT_CHANNEL;
            }
        }

        return cachedChannel;
    }

  /**
   * The intent carries only a package, so any activity of that package returned by the query
   * counts. A null or empty list means the package is treated as absent.
   */
  public static boolean hasActivityForPackage(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();

    Intent intent = new Intent().setPackage(packageName);
    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 32);

    return activities != null && activities.size() >= 1;
  }

  @SuppressLint("WrongConstant")
  public static boolean canHandleIntent(Context context, Intent intent) {
    PackageManager packageManager = context.getPackageManager();
    // True when at least one activity resolves for the intent.
    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 1);
    return resolveInfoList.size() > 0;
  }

}
