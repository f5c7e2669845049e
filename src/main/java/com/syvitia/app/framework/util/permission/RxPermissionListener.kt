package com.syvitia.app.framework.util.permission

/**
 * Receives a grant result together with the name of the permission it concerns.
 */
interface RxPermissionListener {
    /**
     * @param granted true 同意， false不同意
     * @param name    申请的权限
     */
    fun onPermissionResult(granted: Boolean, name: String)
}
