/*
 * Cancels the notification whose id arrives in the intent's int extra under TYPE_KEY. When the
 * action is ACTION_NOTIFICATION_CANCELLED, it also calls CleanUtils.updatePushCleanTime. The two
 * steps are checked separately, so either, both or neither may run.
 */
package com.syvitia.android.iggim.clean.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.syvitia.android.iggim.clean.utils.CleanUtils

class CancelNotificationReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_NOTIFICATION_CANCELLED = "notification_cancelled"
        const val TYPE_CLEAN = "type_clean"
        const val TYPE_KEY = "type"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // A missing extra yields the default -1, which is treated below as "nothing to cancel".
        val notificationId = intent?.getIntExtra(TYPE_KEY, -1)

        if (notificationId != null && notificationId != -1) {
            val notificationManager =
                context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
        }

        if (action == ACTION_NOTIFICATION_CANCELLED) {
            CleanUtils.updatePushCleanTime()
        }

    }

}
