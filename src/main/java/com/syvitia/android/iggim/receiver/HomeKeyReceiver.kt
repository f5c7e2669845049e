/*
 * Listens for the close-system-dialogs broadcast and calls the app module's onHomeKey only when
 * the reason extra equals "homekey". Every other reason, including null, is only logged.
 */
package com.syvitia.android.iggim.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService

/**
 * 监听Home键
 */
class HomeKeyReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent!!.action) {
            val reason = intent.getStringExtra("reason")
            MLog.logDebugWithTag("HomeKeyReceiver", reason)
            if ("homekey" == reason) {
                CoreService.getInstance()
                    .appModule
                    .onHomeKey()
            }
        }
    }
}
