/*
 * Collects the packages recently in use, skipping a fixed protected list. Before Lollipop it reads
 * the running processes and also drops system packages through isSystemPackage. From Lollipop on
 * it walks UsageEvents over the last duration hours and keeps packages that moved to the
 * foreground, without the system filter. Results keep first-seen order with no duplicates, and any
 * exception returns whatever was gathered up to that point.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu.utils

import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.text.TextUtils

import java.util.ArrayList
import java.util.concurrent.TimeUnit

private val PROTECTED_PACKAGES = listOf("com.cylerix.android.keepclean", "com.cylerix.android.keepclean.lite", "com.pelrivik.android.keeplock", "com.cylerix.android.keepsecurity")

fun getProtectedPackages(): List<String> {
    return PROTECTED_PACKAGES
}

/**
 * Defaults to a one-hour window.
 */
fun getRecentPackages(context: Context): List<String?> {
    return getRecentPackages(context, 1)
}

/**
 * @param duration 小时
 */
fun getRecentPackages(context: Context, duration: Int): List<String?> {
    val activityManager = context
        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val infos = ArrayList<String?>()
    try {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val appProcesses = activityManager
                .runningAppProcesses
            if (appProcesses != null && !appProcesses.isEmpty()) {
                for (processInfo in appProcesses) {
                    val pkgs = processInfo.pkgList
                    // Only the first package listed for each process is considered.
                    val pkg = pkgs[0]
                    if (TextUtils.isEmpty(pkg) || PROTECTED_PACKAGES.contains(pkg)) {
                        continue
                    }
                    val isSystemPackage = isSystemPackage(context, pkg!!)
                    if (!isSystemPackage && !infos.contains(pkg)) {
                        infos.add(pkg)
                    }
                }
            }
        } else {
            val usageStatsManager = context
                .getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val endTime = System.currentTimeMillis()
            // The window ends now; for example, a duration of 2 starts it 7,200,000 ms earlier.
            val beginTime = endTime - TimeUnit.HOURS.toMillis(duration.toLong())
            // A single Event object is reused, and getNextEvent overwrites it on each pass.
            val event = UsageEvents.Event()
            val usageEvents = usageStatsManager.queryEvents(beginTime, endTime)
            if (usageEvents != null) {
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event)
                    // 只统计切换到前台的事件
                    if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        val pkg = event.packageName
                        if (TextUtils.isEmpty(pkg) || PROTECTED_PACKAGES.contains(pkg)) {
                            continue
                        }
                        // This is a linear scan over the list, so the first occurrence keeps its
                        // position.
                        if (!infos.contains(pkg)) {
                            infos.add(event.packageName)
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
    }
    return infos
}

/**
 * 系统包
 */
fun isSystemPackage(context: Context, pkgName: String): Boolean {
    // A package that can't be found yields null, which falls through to non-system.
    val pkgInfo = runCatching { context.packageManager.getPackageInfo(pkgName, 0) }.getOrNull()
    if (pkgInfo != null) {
        // FLAG_SYSTEM is bit value 1, so this equality holds exactly when that bit is set.
        val systemApp = pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 1
        val upgradedSystemApp =
            pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
        if (systemApp || upgradedSystemApp) {
            // 系统应用
            return true
        }
    }
    // 非系统应用
    return false
}
