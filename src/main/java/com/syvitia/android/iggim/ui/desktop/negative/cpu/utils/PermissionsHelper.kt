/*
 * Checks and requests usage-stats access and runtime permissions through static companion methods.
 * getMissingPermissions combines hasUsageStatsPermission with isUsageAccessSettingsAvailable, so
 * PACKAGE_USAGE_STATS is reported as missing only when a settings screen exists to grant it.
 * openRequestPermissionsBottomView shows a dialog that can't be cancelled, and its buttons dismiss
 * it before forwarding to OnPermissionDialogListener. getUsagePermissionLabel picks the display
 * text by checking which ROM type DeviceUtils reports.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu.utils

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.syvitia.android.iggim.ui.autostart.RequestPermissionsBottomView
import com.syvitia.app.framework.util.DialogUtils

import java.util.ArrayList

/**
 * 权限 管理工具
 */
class PermissionsHelper {
    companion object {

        /**
         * 跳到查看应用使用情况的权限页面
         *
         * @param context
         * @param requestCode
         */
        fun openUsageAccessSettings(context: Activity, requestCode: Int) {
            try {
                // If no activity resolves the intent, nothing starts, so the caller receives no
                // result for requestCode.
                if (isUsageAccessSettingsAvailable(context)) {
                    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    context.startActivityForResult(intent, requestCode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * 获取缺少的权限
         * *
         * @param context
         * @return
         */
        fun getMissingPermissions(context: Context): ArrayList<String> {
            val needPermissions = ArrayList<String>()
            // This runs only on API 21 and above; below that, the returned list is always empty.
            if (Build.VERSION.SDK_INT >= 21 && !hasUsageStatsPermission(context)) {
                if (isUsageAccessSettingsAvailable(context)) {
                    needPermissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
                }
            }
            return needPermissions
        }

        /**
         * 判断是否存在可以打开界面的Activity
         *
         * @param context
         * @return
         */
        fun isUsageAccessSettingsAvailable(context: Context): Boolean {
            var hasSettingsActivity = false
            if (Build.VERSION.SDK_INT >= 21) {
                val packageManager = context.packageManager
                val settingsIntent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                val resolveInfoList = ArrayList<ResolveInfo>()
                try {
                    // MATCH_DEFAULT_ONLY keeps only activities that accept an implicit start. If
                    // the query throws, the list stays empty and the result is false.
                    resolveInfoList.addAll(packageManager.queryIntentActivities(settingsIntent, PackageManager.MATCH_DEFAULT_ONLY))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (resolveInfoList.size > 0) {
                    hasSettingsActivity = true
                }
            }
            return hasSettingsActivity
        }

        /**
         * 查看统计权限(需要异常捕获)
         * *
         * @param context
         * @return
         */
        fun hasUsageStatsPermission(context: Context): Boolean {
            var hasPermission = true
            // Below KitKat there is no app-op to query, so access is treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    val packageManager = context.packageManager
                    val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
                    val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    var mode = 0
                    // The op is looked up by its string name for this app's own uid. Any mode
                    // other than MODE_ALLOWED, MODE_DEFAULT included, counts as denied.
                    mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName)

                    hasPermission = mode == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed lookup counts as no access.
                    hasPermission = false
                }

                return hasPermission
            }
            return hasPermission
        }

        fun getUsagePermissionLabel(context: Context): String {
            // The ROM checks run in order and the first match picks the label; anything unmatched
            // falls to the final default text.
            if (DeviceUtils.isReadAppUsageRom()) {
                return "读取应用使用情况权限"
            } else if (DeviceUtils.isViewUsageAppsRom()) {
                return "有权查看使用情况的应用权限"
            } else if (DeviceUtils.isUsageAccessRom()) {
                return "使用情况访问权限"
            } else if (DeviceUtils.isUsageAccessVariantRom()) {
                return "使用情况访问权限"
            } else if (DeviceUtils.isUsageDataAccessRom()) {
            }
            return "使用量数据访问权限"
        }

        fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
            // This is true only if every permission passes. The scan stops at the first denied
            // permission, and an empty argument list yields true.
            return permissions.firstOrNull { !hasPermission(context, it) } == null
        }

        fun hasPermission(context: Context?, permission: String): Boolean {
            // A null context counts as not granted.
            context ?: return false
            // If the check throws, result stays at -1, which never equals PERMISSION_GRANTED.
            var result = -1
            try {
                result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.checkSelfPermission(context, permission)
                } else {
                    // PermissionChecker can also report a denial by app-op, which likewise fails
                    // the comparison below.
                    PermissionChecker.checkSelfPermission(context, permission)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return result == PermissionChecker.PERMISSION_GRANTED
        }

        /**
         * 需要权限申请界面
         */
        fun openRequestPermissionsBottomView(context: Activity, permissionStr: String, listener: OnPermissionDialogListener?) {
            val v = RequestPermissionsBottomView(context, permissionStr)
            val dialog = DialogUtils.createViewDialogWithGravity(context, v,true,true)
            // Outside taps and the back key are both blocked, so the dialog closes only through
            // the view's onOpen or onClose.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)

            v.setOnRequestPermissionsBottomViewListener(object : RequestPermissionsBottomView.OnRequestPermissionsBottomViewListener {
                override fun onOpen() {
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    // The dialog is dismissed before the listener runs; with a null listener, the
                    // button only closes the dialog.
                    listener?.onConfirm()
                }

                override fun onClose() {
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    listener?.onClose()
                }
            })
            try {
                // If show throws, the error is printed and neither listener method ever fires.
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * onConfirm follows the view's open button and onClose its close button, each after the dialog
     * is dismissed.
     */
    interface OnPermissionDialogListener {
        fun onConfirm()
        fun onClose()
    }
}
