/*
 * Wraps the RxPermissions library in two static helpers. requestPermissions asks for one or more
 * permissions and passes each result to a listener. isPermissionGranted checks a single permission
 * without prompting the user.
 */
package com.syvitia.app.framework.util.permission

import android.annotation.SuppressLint
import android.app.Activity
import com.syvitia.common.MLog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

class RxPermissionsHelp {

    companion object {

        /**
         *  RxPermissions申请权限
         */
        @SuppressLint("CheckResult")
        fun requestPermissions(activity: Activity?, listener: RxPermissionListener?, vararg permissions: String) {
            try {
                var rxPermissions: RxPermissions? = null
                // If the activity is null, the function returns before any request is made, so the
                // listener is never called.
                activity?.let {
                    rxPermissions = RxPermissions(it)
                } ?: return
                //检查权限
                rxPermissions?.run {
                    // requestEach emits one Permission for each requested name, so the listener
                    // runs once per permission. The subscription is not stored, which is why the
                    // CheckResult lint warning is suppressed.
                    requestEach(*permissions).subscribe { granted: Permission ->
                        //返回是否授权
                        listener?.onPermissionResult(granted.granted, granted.name)
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while creating RxPermissions or subscribing are logged here
                // and not rethrown.
                MLog.logErrorWithTag("MLog", "requestPermissions:${e.message}")
            }
        }

        /**
         * 判断权限是否同意
         * true已获得，false 没有获得
         */
        fun isPermissionGranted(activity: Activity, permission: String): Boolean =
                RxPermissions(activity).isGranted(permission)
    }
}
