/*
 * Static helpers that query Android for app facts: the application context, the current process
 * name, whether the main process is in the foreground, and whether a package is installed. Version
 * code and name are read lazily from PackageManager and kept in static fields, so later calls skip
 * the lookup.
 */
package com.syvitia.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class AppUtil {
    /**
     * An empty versionName or a zero versionCode means "not loaded yet", so each getter retries
     * loadVersionInfo until it gets a non-empty or non-zero value.
     */
    public static String versionName = "";
    public static int versionCode;

    public static Context getAppContext(Context context) {
        Context appContext = null;
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        // Falls back to the given context when getApplicationContext returns null; a null input
        // gives null.
        return (appContext != null) ? appContext : context;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any exception, such as a null process list, is swallowed and the method returns
            // null. It also returns null when no entry matches this pid.
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess != null && appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        if (versionCode == 0) {
            loadVersionInfo(context);
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            loadVersionInfo(context);
        }
        return versionName;
    }

    public static void loadVersionInfo(Context context) {
        if (context == null) {
            return;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Only fields that are still unset are filled, so a value that has been loaded is
            // never replaced. A failed lookup leaves both fields as they were.
            if (versionCode == 0 && packageInfo.versionCode != 0) {
                versionCode = packageInfo.versionCode;
            }
            if (TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(packageInfo.versionName)) {
                versionName = packageInfo.versionName;
            }
        } catch (Throwable t) {
        }
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Returns true only for a foreground process whose name equals the package name. A
            // main process that is running in the background still gives false.
            if (info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String processName = info.processName;
                if (processName != null && processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(final Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data. An unknown name raises NameNotFoundException, which maps to false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (final PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
}
