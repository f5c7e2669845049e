package com.syvitia.android.iggim.ui.wallpaper

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.os.Bundle
import com.syvitia.common.MLog

/**
 * Locks the screen (the desktop's lock gesture) and closes. Locking needs the app to be an active
 * device administrator; otherwise nothing is locked.
 */
class ScreenLockActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            (getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager).lockNow()
        } catch (e: SecurityException) {
            MLog.logErrorWithTag("ScreenLockActivity", "lockNow: ${e.message}")
        }
        finish()
    }
}
