/*
 * Permission checks for the cleaning feature; both functions accept a null context and then use
 * the one from CoreService.
 */
package com.syvitia.android.iggim.clean.utils

import android.Manifest
import android.content.Context
import android.os.Build
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.PermissionsHelper
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.app.framework.util.system.RomUtils
import com.syvitia.im.core.module.CoreService

/**
 * 获取缺失的权限
 */
fun getMissingPermissions(ctx: Context?): ArrayList<String> {
    val context = ctx ?: CoreService.getInstance().context
    val mList = ArrayList<String>()
    // Only the usage-stats permission is checked, and only on API 21 and above. It is listed only
    // when it is not granted and the usage access settings screen is available, so the result is
    // empty or holds one entry.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (!PermissionsHelper.hasUsageStatsPermission(context) && PermissionsHelper.isUsageAccessSettingsAvailable(
                context
            )
        ) {
            mList.add(Manifest.permission.PACKAGE_USAGE_STATS)
        }
    }
    return mList
}

/**
 * 悬浮窗权限是否已打开，非MIUI时视为已打开
 */
fun hasFloatWindowPermission(ctx: Context?): Boolean {
    val context = ctx ?: CoreService.getInstance().context
    var showHint = true
    // Only on MIUI is the result from FloatWindowPerManager used; any exception there is swallowed
    // and leaves the result true.
    try {
        if (RomUtils.isMiui()) {
            showHint = FloatWindowPerManager.isBackgroundStartAllowed(context)
        }
    } catch (throwable: Exception) {
    }
    return showHint
}
