/*
 * Wraps one NotificationCompat builder on the push channel so callers can chain options and then
 * build or post. Every setter writes into the same builder and returns this object, so an option
 * stays set for later getNotification or notify calls on the same instance. notify builds first
 * and then fetches the manager, which creates the channel on Android 8 and later if it is missing,
 * before posting.
 */
package com.syvitia.android.iggim.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

/**
 * Builds and posts one notification on the app's push channel: the setters collect the options,
 * getNotification builds it and notify posts it.
 */
class NotificationUtils(private val context: Context) {
    /**
     * Built once per instance and tied to CHANNEL_ID, so on Android 8 and later posting relies on
     * the channel that getNotificationManager creates.
     */
    private val builder = NotificationCompat.Builder(context, CHANNEL_ID)

    fun getNotificationManager(): NotificationManager? {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (Build.VERSION.SDK_INT >= 26 && manager?.getNotificationChannel(CHANNEL_ID) == null) {
            manager?.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_DEFAULT))
        }
        return manager
    }

    fun setContentIntent(intent: PendingIntent?) = apply { builder.setContentIntent(intent) }

    fun setContentView(views: RemoteViews?) = apply { builder.setCustomContentView(views) }

    fun setTicker(ticker: CharSequence?) = apply { builder.setTicker(ticker) }

    fun setSound(sound: Uri?) = apply { builder.setSound(sound) }

    fun setPriority(priority: Int) = apply { builder.priority = priority }

    fun setVibratePattern(pattern: LongArray?) = apply { builder.setVibrate(pattern) }

    fun setAutoCancel(autoCancel: Boolean) = apply { builder.setAutoCancel(autoCancel) }

    fun setWhen(time: Long) = apply { builder.setWhen(time) }

    fun getNotification(title: String?, content: String?, icon: Int): Notification {
        return builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon)
                .build()
    }

    /** Builds the notification and posts it under id, replacing one already shown with that id. */
    fun notify(id: Int, title: String?, content: String?, icon: Int) {
        val notification = getNotification(title, content, icon)
        getNotificationManager()?.notify(id, notification)
    }

    companion object {
        const val CHANNEL_ID = "channel_push"
    }
}
