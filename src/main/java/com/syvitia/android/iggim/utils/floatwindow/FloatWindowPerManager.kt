package com.syvitia.android.iggim.utils.floatwindow

import android.app.Activity
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import com.syvitia.android.iggim.utils.PermissionDetailsUtil
import com.syvitia.app.framework.util.system.RomUtils

/**
 * The overlay ("display over other apps") permission, MIUI's background pop-up permission, and the
 * window type an overlay gets.
 */
object FloatWindowPerManager {

    /** MIUI's app op for starting windows from the background. */
    private const val OP_BACKGROUND_START_ACTIVITY = 10021

    @JvmStatic
    fun hasFloatWindowPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    @JvmStatic
    fun hasPermission(context: Context): Boolean = hasFloatWindowPermission(context)

    /** On the special ROMs both the overlay and the background pop-up must be allowed. */
    @JvmStatic
    fun hasSpecialRomPermission(context: Context): Boolean =
        hasFloatWindowPermission(context) && isBackgroundStartAllowed(context)

    /** MIUI's "display pop-up windows while running in the background"; true elsewhere. */
    @JvmStatic
    fun isBackgroundStartAllowed(context: Context): Boolean {
        if (!RomUtils.isMiui()) return true
        return try {
            val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val method = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
            method.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Binder.getCallingUid(), context.packageName) ==
                AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    /** Whether one of this app's accessibility services is turned on. */
    @JvmStatic
    fun isAccessibilityServiceEnabled(context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        return enabled?.split(':')?.any { it.startsWith(context.packageName + "/") } == true
    }

    /** Opens the system's overlay permission page for this app. */
    @JvmStatic
    fun requestPermission(context: Context) {
        val intent = overlayIntent(context)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            PermissionDetailsUtil.openDetails(context, context.packageName, context !is Activity)
        }
    }

    @JvmStatic
    fun requestOverlayPermissionForResult(activity: Activity, requestCode: Int) {
        try {
            activity.startActivityForResult(overlayIntent(activity), requestCode)
        } catch (e: ActivityNotFoundException) {
            PermissionDetailsUtil.openDetails(activity, activity.packageName, false)
        }
    }

    /** On MIUI its permission editor (overlay and pop-up together), elsewhere the overlay page. */
    @JvmStatic
    fun requestRomPermission(activity: Activity) {
        if (RomUtils.isMiui() && PermissionDetailsUtil.openPermissionDetails(activity, activity.packageName, false)) {
            return
        }
        requestPermission(activity)
    }

    /** The type of a window over other apps. */
    @JvmStatic
    fun getWindowTypeCompat(context: Context?): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE

    /** Over other apps when allowed, else a window on the activity. */
    @JvmStatic
    fun getOverlayType(activity: Activity): Int =
        if (hasFloatWindowPermission(activity)) getWindowTypeCompat(activity)
        else WindowManager.LayoutParams.TYPE_APPLICATION

    private fun overlayIntent(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
}
