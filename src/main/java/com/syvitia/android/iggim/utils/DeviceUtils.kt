/*
 * Static helpers for device facts. They cover the maker, read from Build, and the Android version.
 * They convert dp to pixels and read screen and navigation bar sizes. They report free and total
 * memory, and whether other apps' packages and activities are present.
 */
package com.syvitia.android.iggim.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import java.io.File
import java.util.Locale

/**
 * The phone's maker, memory, screen and installed activities.
 */
object DeviceUtils {

    /**
     * Brand and manufacturer are lower-cased with Locale.ROOT and matched by substring. For
     * example, a phone with brand "Redmi" and maker "Xiaomi" passes isXiaomi through either field.
     */
    private fun brandIs(vararg names: String): Boolean {
        val brand = Build.BRAND.lowercase(Locale.ROOT)
        val maker = Build.MANUFACTURER.lowercase(Locale.ROOT)
        return names.any { brand.contains(it) || maker.contains(it) }
    }

    @JvmStatic
    fun isXiaomi(): Boolean = brandIs("xiaomi", "redmi")

    @JvmStatic
    fun isOppo(): Boolean = brandIs("oppo", "realme", "oneplus")

    @JvmStatic
    fun isVivo(): Boolean = brandIs("vivo")

    @JvmStatic
    fun isHuaweiOrHonor(): Boolean = brandIs("huawei", "honor")

    /**
     * This is true only for API levels 24 and 25.
     */
    @JvmStatic
    fun isAndroidNougat(): Boolean =
        Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1

    /**
     * The conversion uses the system display metrics and truncates the result. At density 2.75, 10
     * dp gives 27.5, which becomes 27 px.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The navigation bar's height, 0 where the system has none. */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity?): Int {
        // The size is read from the framework's "navigation_bar_height" resource, so it does not
        // depend on whether the bar is currently shown.
        val res = (activity ?: return 0).resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Free memory in bytes. */
    @JvmStatic
    fun getFreeRamSize(context: Context): Long {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // This is the figure ActivityManager reports as available memory.
        return info.availMem
    }

    /** Free memory in GB. */
    @JvmStatic
    fun getAvailRamGb(context: Context): Float = getFreeRamSize(context) / (1024f * 1024f * 1024f)

    /** Total memory in bytes, from the first line of /proc/meminfo (in kB); 0 if unreadable. */
    @JvmStatic
    fun getTotalMemory(): Float = try {
        // Every non-digit is stripped from the first line before the kB value is multiplied by
        // 1024. A line "MemTotal: 3809036 kB" gives 3809036 × 1024 bytes.
        File("/proc/meminfo").bufferedReader().use { it.readLine() }
            .replace(Regex("\\D+"), "").toFloat() * 1024f
    } catch (e: Exception) {
        0f
    }

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        // This throws NameNotFoundException when the package is absent, which becomes false.
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Whether the given activity of another app exists and can be started. */
    @JvmStatic
    fun isActivityAvailable(context: Context, packageName: String, className: String): Boolean {
        // An explicit component resolves only if that exact package and class exist.
        val intent = Intent().setComponent(ComponentName(packageName, className))
        return context.packageManager.resolveActivity(intent, 0) != null
    }
}
