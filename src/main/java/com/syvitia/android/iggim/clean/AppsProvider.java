/*
 * Returns a list of RunningAppProcessInfo built by a different method for each Android version
 * range, so callers get one type whatever the API level. Only the pre-5.1 branch returns the
 * platform's own list; the other branches construct entries from installed packages, running
 * services or the AndroidProcesses library, setting uid and a foreground or background importance
 * on each.
 */
package com.syvitia.android.iggim.clean;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class AppsProvider {
    public static boolean isAtLeastLollipopMr1() {
        return Build.VERSION.SDK_INT >= 22;
    }
    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }
    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= 24;
    }


    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningAppsInfo = new ArrayList<>();

        // On API 26+ no running state is queried: every package from getInstalledPackages becomes
        // an entry marked IMPORTANCE_BACKGROUND, with the uid also passed in the constructor's pid
        // slot.
        if (isAtLeastOreo()) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(getInstalledFlags());
            for (PackageInfo pi : packages) {
                android.content.pm.ApplicationInfo appInfo = pi.applicationInfo;
                RunningAppProcessInfo runningAppInfo = new RunningAppProcessInfo(pi.packageName, appInfo.uid, null);

                runningAppInfo.uid = appInfo.uid;
                runningAppInfo.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;

                runningAppsInfo.add(runningAppInfo);
            }
            return runningAppsInfo;
        } else if (isAtLeastNougat()) {
            String lastProcess = "";
            // Reads at most 1000 running services.
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(1000);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
                RunningAppProcessInfo runningAppInfo = new RunningAppProcessInfo(runningServiceInfo.process, runningServiceInfo.pid, null);

                runningAppInfo.uid = runningServiceInfo.uid;
                runningAppInfo.importance = runningServiceInfo.foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;

                // Only a service whose process differs from the previous one is added, so
                // consecutive services of one process collapse to one entry, while the same
                // process reappearing later is added again.
                if (!lastProcess.equals(runningServiceInfo.process)) {
                    lastProcess = runningServiceInfo.process;
                    runningAppsInfo.add(runningAppInfo);
                }
            }
            return runningAppsInfo;
        } else if (isAtLeastLollipopMr1()) {
            // API 22 and 23 use the AndroidProcesses library; its foreground flag sets the
            // importance.
            List<AndroidAppProcess> runningApps = AndroidProcesses.getRunningAppProcesses();
            for (AndroidAppProcess next : runningApps) {
                RunningAppProcessInfo runningAppInfo = new RunningAppProcessInfo(next.name, next.pid, null);

                runningAppInfo.uid = next.uid;
                runningAppInfo.importance = next.foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;

                runningAppsInfo.add(runningAppInfo);
            }
            return runningAppsInfo;
        } else {
            return activityManager.getRunningAppProcesses();
        }
    }

    public static int getInstalledFlags() {
        // Both flags include packages uninstalled with their data kept; the newer constant is used
        // from API 24 on.
        return isAtLeastNougat() ? PackageManager.MATCH_UNINSTALLED_PACKAGES : PackageManager.GET_UNINSTALLED_PACKAGES;
    }

}
