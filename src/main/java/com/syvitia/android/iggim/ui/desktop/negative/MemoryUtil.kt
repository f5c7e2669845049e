/*
 * Decides whether the memory-scan screen can open at once or the user must first grant usage
 * access, and keeps one shared RAM-usage percentage for the whole process. cleaningMemory asks
 * getRequiredPermissions, which combines hasUsageStatsPermission and
 * isUsageAccessSettingsAvailable. It then either routes to the scan with refreshMemoryPercent's
 * value or shows a permission sheet. memoryPercent and lastCleanTime live in the companion object:
 * updateMemoryPercent lowers the figure and stamps the time, and refreshMemoryPercent keeps
 * returning that lowered figure for 30 seconds before measuring RAM again.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.PermissionsHelper
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.DeviceUtils
import com.syvitia.app.framework.router.RouterManage
import java.util.Random
import java.util.concurrent.TimeUnit

class MemoryUtil {

    companion object {

        const val STATE_IDLE = 0

        const val STATE_CLEANING = 1

        /**
         * Last used-RAM percentage; 0 means nothing has been measured yet, which forces
         * refreshMemoryPercent to measure.
         */
        private var memoryPercent: Int = 0

        /**
         * Epoch millis of the last updateMemoryPercent call that took effect; starting at 0 lets
         * the first update always pass its 30-second check.
         */
        private var lastCleanTime: Long = 0

        /**
         * The scan opens only when getRequiredPermissions is empty. Otherwise nothing is scanned
         * now, and stateFormat is only handed on to the usage-access settings request after the
         * user confirms. Exceptions from that request are caught and printed rather than thrown.
         */
        @JvmOverloads
        fun cleaningMemory(activity: Activity, stateFormat: Int, action: Int = 0) {
            val permissions = getRequiredPermissions(activity)
            if (permissions.isEmpty()) {
                RouterManage.openScanMemory(activity, refreshMemoryPercent(activity), action)
            } else {
                val desc = activity.getString(R.string.launcher_clean_msg_authority)
                AppTools.logEvent("02010023")
                PermissionsHelper.openRequestPermissionsBottomView(activity, desc, object : PermissionsHelper.OnPermissionDialogListener {
                    override fun onConfirm() {
                        try {
                            AppTools.logEvent("02010024")
                            PermissionsHelper.openUsageAccessSettings(activity, stateFormat)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onClose() {
                        AppTools.logEvent("02010025")
                    }
                })
            }
        }

        fun setMemoryPercent(percent: Int) {
            memoryPercent = percent
        }

        /**
         * Returns the cached value unless it is not positive or more than 30 seconds have passed
         * since lastCleanTime. In that case it recomputes the in-use share as (1 - free / total) *
         * 100, truncated to Int. It never sets lastCleanTime itself, so once the window has passed
         * every call measures again.
         */
        fun refreshMemoryPercent(context: Context): Int{
            if (memoryPercent <= 0 ||
                    System.currentTimeMillis() - lastCleanTime > 30 * 1000L){
                setMemoryPercent(((1.0f - (DeviceUtils.getFreeRAM(context) / DeviceUtils.getTotalRAM())) * 100).toInt())
            }
            return memoryPercent
        }

        /**
         * An empty result means the scan may proceed. PACKAGE_USAGE_STATS is listed only on API
         * 21+ when it is missing and a settings screen exists to grant it, so devices without that
         * screen are never prompted.
         */
        fun getRequiredPermissions(context: Context): ArrayList<String> {
            val permissions = ArrayList<String>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!hasUsageStatsPermission(context) && isUsageAccessSettingsAvailable(context)) {
                    permissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
                }
            }
            return permissions
        }

        /**
         * @param timeRange 小时
         */
        fun getRunningAppPackages(context: Context, timeRange: Int): List<String> {
            // Returns package names in first-seen order, with duplicates and this app removed.
            // Before API 21 it takes the first package of each running process and also drops
            // system apps. From API 21 it takes every package with a MOVE_TO_FOREGROUND event in
            // the window and keeps system apps. Any exception ends the scan and returns what was
            // collected so far.
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val packages = ArrayList<String>()
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    @Suppress("DEPRECATION")
                    val runningApps = activityManager.runningAppProcesses
                    if (runningApps == null || runningApps.isEmpty()) {
                        return packages
                    }
                    for (procInfo in runningApps) {
                        val pkg: String = procInfo.pkgList[0]
                        if (!TextUtils.isEmpty(pkg) && pkg != context.packageName && !isSystemApp(context, pkg) && !packages.contains(pkg)) {
                            packages.add(pkg)
                        }
                    }
                } else {
                    val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                    val currentTime = System.currentTimeMillis()
                    // For example, timeRange 2 starts the window 7,200,000 ms before now.
                    val lastRunAppTimeStamp = currentTime - TimeUnit.HOURS.toMillis(timeRange.toLong())
                    // Usage events from the last timeRange hours
                    val event = UsageEvents.Event()
                    // A null result is treated as no events; the single Event object above is
                    // refilled by each getNextEvent call.
                    val events = usageStatsManager.queryEvents(lastRunAppTimeStamp, currentTime) ?: return packages

                    while (events.hasNextEvent()) {
                        events.getNextEvent(event)
                        if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            val pkg = event.packageName
                            if (!TextUtils.isEmpty(pkg) && pkg != context.packageName && !packages.contains(pkg)) {
                                packages.add(event.packageName)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }

            return packages
        }

        /**
         * 判断应用是否是系统应用
         *
         * @param context
         * @param targetPackageName 被检测的应用包名
         * @return 返回是否是系统应用
         */
        private fun isSystemApp(context: Context, targetPackageName: String): Boolean {
            // A package whose info cannot be read counts as not a system app; otherwise both
            // preinstalled and updated system apps count as system.
            var packageInfo: PackageInfo? = null
            try {
                val packageManager = context.packageManager
                packageInfo = packageManager.getPackageInfo(targetPackageName, 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            if (packageInfo != null) {
                val isSysApp = packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 1
                val isSysUpd = packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
                return isSysApp || isSysUpd
            }
            return false
        }

        fun getLastCleanTime(): Long{
            return lastCleanTime
        }

        fun setLastCleanTime(lastTime: Long) {
            lastCleanTime = lastTime
        }

        /**
         * Takes effect only when more than 30 seconds have passed since the last applied update.
         * It lowers percent by a random 3 to 10 points, with a floor of 35, and stamps the time.
         * E.g. 60 gives 50 to 57; 40 gives 30 to 37, and any result under 35 becomes 35.
         */
        fun updateMemoryPercent(percent: Int) {
            if (System.currentTimeMillis() - getLastCleanTime() > 30 * 1000L){
                setMemoryPercent(percent - Random().nextInt(8) - 3)
                if (getMemoryPercent() < 35){
                    setMemoryPercent(35)
                }
                setLastCleanTime(System.currentTimeMillis())
            }
        }

        fun getMemoryPercent(): Int {
            return memoryPercent
        }

        /**
         * True only on API 21+ when some activity resolves the usage-access settings intent; a
         * failed query counts as unavailable.
         */
        fun isUsageAccessSettingsAvailable(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val packageManager = context.packageManager
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                var list: List<ResolveInfo> = ArrayList()
                try {
                    list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return list.size > 0
            }
            return false
        }

        /**
         * Only MODE_ALLOWED counts as granted, so default or ignored modes and any exception give
         * false. Below API 19 the check is skipped and true is returned.
         */
        fun hasUsageStatsPermission(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
                    val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    val mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName)
                    return mode == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return false
            }
            return true
        }
    }
}
