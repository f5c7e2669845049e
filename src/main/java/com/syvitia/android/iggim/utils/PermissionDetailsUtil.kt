package com.syvitia.android.iggim.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.syvitia.app.framework.util.system.RomUtils

/**
 * Opens the system pages where the user grants this app's permissions.
 */
object PermissionDetailsUtil {

    /** The ROM's permission editor for the package (MIUI), else its app details page. */
    @JvmStatic
    fun openPermissionDetails(context: Context, packageName: String, newTask: Boolean): Boolean {
        if (RomUtils.isMiui()) {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", packageName)
            if (start(context, intent, newTask)) return true
        }
        return openDetails(context, packageName, newTask)
    }

    /** The system's app details page for the package. */
    @JvmStatic
    fun openDetails(context: Context, packageName: String, newTask: Boolean): Boolean {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        return start(context, intent, newTask)
    }

    private fun start(context: Context, intent: Intent, newTask: Boolean): Boolean {
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }
}
