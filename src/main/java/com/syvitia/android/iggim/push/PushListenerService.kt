/*
 * Receives Firebase Cloud Messaging messages and new tokens. onMessageReceived logs every message
 * but builds a system notification only when the message carries a notification payload; data-only
 * messages are just logged. showPCNotification copies each data pair into the extras of an intent
 * for NexusLauncherActivity, logs analytics events for the jump type, and posts the notification
 * under one fixed ID. onNewToken forwards the token to PushHelper.uploadPushToken and to AppsFlyer
 * for uninstall tracking.
 */
package com.syvitia.android.iggim.push

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.appsflyer.AppsFlyerLib
import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.notification.NotificationId
import com.syvitia.android.iggim.notification.NotificationUtils
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent

class PushListenerService : FirebaseMessagingService() {
    private val TAG = "PushListenerService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        MLog.logDebugWithTag(TAG, "From: " + remoteMessage.from)

        val data = remoteMessage.data
        // The JSON text is only used for logging, so any exception from Gson is swallowed and does
        // not stop the notification.
        try {
            MLog.logDebugWithTag(TAG, "Message data payload: " + Gson().toJson(data))
        } catch (e: Exception) {
        }

        // Check if message contains a notification payload.
        val notification = remoteMessage.notification
        if (notification != null) {
            MLog.logDebugWithTag(TAG, "Message Notification Body: " + (notification.body ?: ""))
            showPCNotification(notification, data)
        }
    }

    private fun showPCNotification(notification: RemoteMessage.Notification, map: MutableMap<String, String>) {
        val notificationUtils = NotificationUtils(this)
        val vibrate = longArrayOf(0, 500, 1000, 1500)
        val intent = Intent(this, NexusLauncherActivity::class.java)
        val bundle = Bundle()
        for ((key, value) in map) {
            // A jump type entry is reported to two analytics calls, and it is also copied into the
            // extras like every other pair.
            if (PushHelper.JUMP_TYPE == key) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("sub_behavior_id", value)
                jsonObject?.let {
                    AppTools.logEventWithData("05000044", jsonObject)
                }
                val receiveEventParams = Bundle()
                receiveEventParams.putString(PushHelper.JUMP_TYPE, value)
                FirebaseEvent.logEvent("push_receive", receiveEventParams)
            }
            bundle.putString(key, value)
        }
        intent.putExtras(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val requestCode = 3
        // With a fixed request code and FLAG_UPDATE_CURRENT, each new push rewrites the extras of
        // the same pending intent instead of creating a separate one.
        val pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        var title = notification.title
        // A missing title falls back to the app name, and a missing body falls back to the default
        // push text.
        if (title == null) {
            title = getString(R.string.derived_app_name)
        }

        // ticker是状态栏显示的提示
        val builder = notificationUtils.setContentIntent(pendingIntent)
                .setTicker(title)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setPriority(1)
                .setVibratePattern(vibrate)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
        val n = builder.getNotification(title, notification.body ?: getString(R.string.push_default_content), R.drawable.ic_notification)
        val systemNotificationManager = notificationUtils.getNotificationManager()
        // All pushes share MESSAGE_NOTIFICATION_ID, so a new push replaces the notification
        // already shown.
        systemNotificationManager!!.notify(NotificationId.MESSAGE_NOTIFICATION_ID, n)
    }


    override fun onNewToken(p0: String) {
        super.onNewToken(p0)
        // The upload is subject to PushHelper's one-second throttle and its account and login
        // checks.
        PushHelper.uploadPushToken(this, p0)
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, p0)
    }
}
