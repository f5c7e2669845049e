/*
 * Builds and posts a persistent launcher status panel (memory percent, CPU temperature, battery
 * level and an optional junk-size alert), a dismissible junk-cleaning notification, and timed
 * theme, live photo and server pushes. The panel's last readings, its ring bitmap and its alert
 * texts are kept in companion fields shared by every caller. Junk scans feed
 * checkAndUpdateRomStatus, which sets the alert text through updateRemoteViewRom; that rebuilds
 * the panel through buildRemoteNotificationForced, which also refreshes the home-screen widgets
 * before deciding whether to post. Timestamps and dated counters in KeyValMng limit how often each
 * push can fire per interval and per day.
 */
package com.syvitia.android.iggim.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.clean.TrashCleanGlobalManager
import com.syvitia.android.iggim.clean.bean.StorageSize
import com.syvitia.android.iggim.clean.receiver.CancelNotificationReceiver
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil
import com.syvitia.android.iggim.clean.utils.StorageUtil
import com.syvitia.android.iggim.clean.utils.getAutoJunkThresholdMb
import com.syvitia.android.iggim.clean.utils.getDailyJunkAlarmPushLimit
import com.syvitia.android.iggim.clean.utils.getDailyJunkScanLimit
import com.syvitia.android.iggim.clean.utils.getJunkAlertUsedStoragePercent
import com.syvitia.android.iggim.clean.utils.getManualJunkThresholdMb
import com.syvitia.android.iggim.clean.utils.getRomAlertThresholdBytes
import com.syvitia.android.iggim.clean.utils.getRomAlertUsedStoragePercent
import com.syvitia.android.iggim.notification.NotificationId
import com.syvitia.android.iggim.notification.NotificationUtils
import com.syvitia.android.iggim.push.TimingPushHelper
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil
import com.syvitia.android.iggim.ui.widget.WidgetBatteryProvider
import com.syvitia.android.iggim.ui.widget.WidgetCpuProvider
import com.syvitia.android.iggim.ui.widget.WidgetLineAllProvider
import com.syvitia.android.iggim.ui.widget.WidgetLineBatteryProvider
import com.syvitia.android.iggim.ui.widget.WidgetMemoryAllProvider
import com.syvitia.android.iggim.ui.widget.WidgetMemoryProvider
import com.syvitia.android.iggim.view.ProgressCircleHelper
import com.syvitia.app.common.global.AppSwitch
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.LanguageUtils

import java.util.Calendar
import java.util.Locale

/**
 * 桌面常驻通知栏及垃圾清理通知
 */
class NotificationRemoteUtils {

    /**
     * Everything lives in the companion, so the cached readings and alert texts persist between
     * rebuilds and are the same for every caller in the process.
     */
    companion object {

        /**
         * Both the panel and the junk notification post under CHANNEL_ID; recreating a channel
         * with the same id on each build does not add a second channel.
         */
        const val TAG = "NotificationRemoteUtils"
        const val CHANNEL_ID = "channel_sky_launcher"
        /**
         * Fixed ids mean each notify call with the same id replaces the notification already shown
         * under it rather than adding another.
         */
        const val WIDGET_NOTIFICATION_ID = -10001
        const val ROM_NOTIFICATION_ID = -10000

        /**
         * Ring image shown on the panel outside the Nougat branch; refreshCircleBitmap and
         * refreshMemoryPercent re-render it from memoryPercent.
         */
        private var circleBitmap: Bitmap? = null

        /**
         * Zero doubles as "not known yet": a zero memoryPercent makes the builder read memory
         * again, and a zero CPU or battery argument makes it load both stored values.
         */
        private var memoryPercent = 0
        private var cpuTemperature = 0
        private var batteryLevel = 0

        /**
         * 桌面Rom状态栏是否可见
         */
        var remoteShown = false
        /**
         * Empty means the panel shows no alert line; updateRemoteViewRom is the only writer, and
         * it maps "0G" and "0M" to empty.
         */
        private var romAlertContent: String = ""
        /**
         * Set by updateRomAlertAndRefresh just before the launcher desk is refreshed; empty for
         * "0G", "0M" or junk below 3 GB.
         */
        var romStatus: String = ""

        /**
         * Must run after memoryPercent has its new value, since the ring is drawn from that field.
         */
        private fun refreshCircleBitmap() {
            val context = CoreService.getInstance().appContext
            val progressCircleHelper = ProgressCircleHelper(context)
            progressCircleHelper.setProgress(memoryPercent.toFloat())
            circleBitmap = progressCircleHelper.renderBitmap
        }

        /**
         * Returns 0 until showJunkNotification first stamps the current time here.
         */
        fun getRomClanTime(): Long {
            return KeyValMng.getLong("key_long_rom_clan_time", 0L)
        }

        fun setRomClanTime(clanTime: Long) {
            KeyValMng.putLong("key_long_rom_clan_time", clanTime)
        }

        /**
         * Reuses the cached memory percent and the stored CPU and battery values, since passing
         * false does not force a memory read.
         */
        fun refreshRemoteNotification() {
            buildCurrentNotification(false)
        }

        /**
         * 屏幕是否亮着
         */
        fun isScreenOn(context: Context?): Boolean {
            // canShowNotification uses this so a panel that is already visible is re-posted only
            // while the screen is on.
            val powerManager = context?.getSystemService(Context.POWER_SERVICE) as PowerManager
            return powerManager.isScreenOn
        }

        /**
         * Passing 0 for both readings makes the builder load CPU temperature and battery level
         * from KeyValMng; bRefresh true forces a new memory reading.
         */
        fun buildCurrentNotification(bRefresh: Boolean): Notification? {
            return buildRemoteNotificationForced(0, 0, bRefresh)
        }

        /**
         * Yields 0 to 999; for example a random value of 0.4237 gives 423. It is used as a request
         * code so that successive cancel intents rarely share a PendingIntent.
         */
        fun randomNotificationId(): Int {
            return (Math.random() * 1000).toInt()
        }

        /**
         * Delete intent for the junk notification: swiping it away broadcasts to
         * CancelNotificationReceiver with type_clean. FLAG_ONE_SHOT lets the PendingIntent be sent
         * only once.
         */
        fun createCancelPendingIntent(context: Context): PendingIntent? {
            val cancelIntent = Intent(context, CancelNotificationReceiver::class.java)
            cancelIntent.action = "notification_cancelled"
            cancelIntent.putExtra("type", "type_clean")
            return PendingIntent.getBroadcast(context, randomNotificationId(), cancelIntent, PendingIntent.FLAG_ONE_SHOT)
        }

        /**
         * Called with fresh readings; if either is 0, both are replaced by the stored values, for
         * example cpuTemp 38 with batterylevel 0 shows the stored pair, not 38.
         */
        fun buildRemoteNotification(cpuTemp: Int, batterylevel: Int): Notification? {
            return buildRemoteNotificationForced(cpuTemp, batterylevel, false)
        }

        /**
         * 绘制下桌面通知栏
         */
        private fun buildRemoteNotificationForced(cpuTemp: Int, batterylevel: Int, forceRefreshMemory: Boolean): Notification? {
            // Any Exception or IncompatibleClassChangeError below ends in a null return with
            // nothing posted; widgets refreshed before the failure stay refreshed.
            try {
                val context = CoreService.getInstance().appContext
                // The pair is taken together: one zero argument is enough to discard both
                // arguments.
                if (cpuTemp == 0 || batterylevel == 0) {
                    cpuTemperature = KeyValMng.getInt("key_int_batteryreceiver_cpu_value")
                    batteryLevel = KeyValMng.getInt("key_int_batteryreceiver_battery_value")
                } else {
                    cpuTemperature = cpuTemp
                    batteryLevel = batterylevel
                }
                // Memory is read only when forced or when nothing is cached, so plain refreshes
                // keep showing the last percent.
                if (forceRefreshMemory || memoryPercent == 0) {
                    memoryPercent = MemoryUtil.refreshMemoryPercent(context)
                }
                // The widgets are refreshed before the visibility check, so they update even when
                // the panel is not re-posted.
                WidgetMemoryAllProvider.refreshWidget(context, false, memoryPercent, batteryLevel, cpuTemperature)
                WidgetMemoryProvider.refreshWidget(context, false, memoryPercent)
                WidgetBatteryProvider.refreshWidget(context, false, batteryLevel)
                WidgetCpuProvider.refreshWidget(context, false, cpuTemperature)
                WidgetLineBatteryProvider.refreshWidget(context, false, batteryLevel, cpuTemperature)
                WidgetLineAllProvider.refreshWidget(context)
                // An already active panel with the screen off is left as it is, and null is
                // returned.
                if (!canShowNotification(WIDGET_NOTIFICATION_ID)) {
                    return null
                }
                val intent = Intent(context, NexusLauncherActivity::class.java)
                // Request code -1 keeps this content intent apart from the area intents of
                // createNotificationIntent, which for these calls fall between 1099 and 1599.
                val mIntent = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val mRemoteViews = RemoteViews(context.packageName, R.layout.f6)
                // The tv_cpu and tv_battery texts set in this block are replaced further down by
                // the numeric readings; the other labels stay.
                mRemoteViews.setTextViewText(R.id.gq, context.getString(R.string.Gc))
                if (AppSwitch.isRomEnabled) {
                    mRemoteViews.setTextViewText(R.id.lt, context.getString(R.string.f))
                }
                mRemoteViews.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_cpu, context.getString(R.string.ud))
                mRemoteViews.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_battery, context.getString(R.string.cc))
                mRemoteViews.setTextViewText(R.id.Xq, context.getString(R.string.Zb))
                // When DeviceUtils.isAndroidNougat() is true a static drawable is shown and the
                // percent text is blanked; otherwise the ring bitmap is rendered and the percent
                // shown beside it.
                if (DeviceUtils.isAndroidNougat()) {
                    mRemoteViews.setImageViewResource(R.id.ju, R.drawable.p9)
                    mRemoteViews.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_clear_percent, "")
                } else {
                    refreshCircleBitmap()
                    circleBitmap?.let {
                        mRemoteViews.setImageViewBitmap(R.id.ju, it)
                    }
                    mRemoteViews.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_clear_percent, memoryPercent.toString())
                }
                // Each reading chooses between two drawable and color sets: memory above 90, CPU
                // above 40 and battery below 20 take the first set. For example memoryPercent 90
                // takes the else branch and 91 the first.
                if (memoryPercent > 90) {
                    mRemoteViews.setInt(R.id.ju, "setBackgroundResource", R.drawable.a1)
                    mRemoteViews.setTextColor(com.cylerix.android.skylauncher.R.id.tv_clear_percent, ContextCompat.getColor(CoreService.getInstance().appContext, R.color.H6))
                    mRemoteViews.setTextColor(R.id.gq, ContextCompat.getColor(context, R.color.F6))
                } else {
                    mRemoteViews.setInt(R.id.ju, "setBackgroundResource", R.drawable.J1)
                    mRemoteViews.setTextColor(com.cylerix.android.skylauncher.R.id.tv_clear_percent, ContextCompat.getColor(CoreService.getInstance().appContext, R.color.G6))
                    mRemoteViews.setTextColor(R.id.gq, ContextCompat.getColor(context, R.color.z3))
                }
                if (cpuTemperature > 40) {
                    mRemoteViews.setImageViewResource(com.cylerix.android.skylauncher.R.id.iv_cpu, R.drawable.c9)
                    mRemoteViews.setInt(com.cylerix.android.skylauncher.R.id.iv_cpu, "setBackgroundResource", R.drawable.a1)
                    mRemoteViews.setTextColor(com.cylerix.android.skylauncher.R.id.tv_cpu, ContextCompat.getColor(context, R.color.F6))
                } else {
                    mRemoteViews.setImageViewResource(com.cylerix.android.skylauncher.R.id.iv_cpu, R.drawable.sd)
                    mRemoteViews.setInt(com.cylerix.android.skylauncher.R.id.iv_cpu, "setBackgroundResource", R.drawable.J1)
                    mRemoteViews.setTextColor(com.cylerix.android.skylauncher.R.id.tv_cpu, ContextCompat.getColor(context, R.color.z3))
                }
                if (batteryLevel < 20) {
                    mRemoteViews.setImageViewResource(com.cylerix.android.skylauncher.R.id.iv_battery, R.drawable.f9)
                    mRemoteViews.setInt(com.cylerix.android.skylauncher.R.id.iv_battery, "setBackgroundResource", R.drawable.a1)
                    mRemoteViews.setTextColor(com.cylerix.android.skylauncher.R.id.tv_battery, ContextCompat.getColor(context, R.color.F6))
                } else {
                    mRemoteViews.setImageViewResource(com.cylerix.android.skylauncher.R.id.iv_battery, R.drawable.Gd)
                    mRemoteViews.setInt(com.cylerix.android.skylauncher.R.id.iv_battery, "setBackgroundResource", R.drawable.J1)
                    mRemoteViews.setTextColor(com.cylerix.android.skylauncher.R.id.tv_battery, ContextCompat.getColor(context, R.color.z3))
                }
                // With the ROM switch on, the alert line is hidden and remoteShown reset when
                // there is no alert text, or shown with the text otherwise; with it off, the whole
                // R.id.nh area is hidden and gets no click intent.
                if (AppSwitch.isRomEnabled) {
                    if (TextUtils.isEmpty(romAlertContent)) {
                        remoteShown = false
                        mRemoteViews.setViewVisibility(R.id.me, View.GONE)
                        mRemoteViews.setImageViewResource(R.id.ua, R.drawable.pd)
                        mRemoteViews.setInt(R.id.ua, "setBackgroundResource", R.drawable.J1)
                        mRemoteViews.setTextColor(R.id.lt, ContextCompat.getColor(context, R.color.z3))
                    } else {
                        if (!remoteShown) {
                            remoteShown = true
                        }
                        mRemoteViews.setViewVisibility(R.id.me, View.VISIBLE)
                        mRemoteViews.setTextViewText(R.id.me, romAlertContent)
                        mRemoteViews.setInt(R.id.ua, "setBackgroundResource", R.drawable.a1)
                        mRemoteViews.setImageViewResource(R.id.ua, R.drawable.qd)
                        mRemoteViews.setTextColor(R.id.lt, ContextCompat.getColor(context, R.color.F6))
                    }
                } else {
                    mRemoteViews.setViewVisibility(R.id.nh, View.GONE)
                }
                // For example 38 and 75 give "38℃" and "75%".
                mRemoteViews.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_cpu, "$cpuTemperature℃")
                mRemoteViews.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_battery, "$batteryLevel%")


                //clear
                createNotificationIntent(context, 3)?.let {
                    mRemoteViews.setOnClickPendingIntent(com.cylerix.android.skylauncher.R.id.ll_clear, it)
                }
                createNotificationIntent(context, 4)?.let {
                    mRemoteViews.setOnClickPendingIntent(com.cylerix.android.skylauncher.R.id.ll_game, it)
                }
                createNotificationIntent(context, 1)?.let {
                    mRemoteViews.setOnClickPendingIntent(com.cylerix.android.skylauncher.R.id.ll_cpu, it)
                }
                createNotificationIntent(context, 2)?.let {
                    mRemoteViews.setOnClickPendingIntent(com.cylerix.android.skylauncher.R.id.ll_battery, it)
                }
                if (AppSwitch.isRomEnabled) {
                    createNotificationIntent(context, 6)?.let {
                        mRemoteViews.setOnClickPendingIntent(R.id.nh, it)
                    }
                }
                val mNotificationManager = context.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
                var notification: Notification? = null
                // API 26 and up needs a channel before posting; its sound is cleared so panel
                // refreshes stay silent. A failure while setting up the channel or builder returns
                // null before notify.
                if (Build.VERSION.SDK_INT >= 26) {
                    val mChannel = NotificationChannel(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_DEFAULT)
                    // 设置通知渠道
                    try {
                        mChannel.setSound(null, null)
                    } catch (e: Exception) {
                        return null
                    } catch (ex: IncompatibleClassChangeError) {
                        return null
                    }

                    mNotificationManager.createNotificationChannel(mChannel)
                    val notificationBuilder = try {
                        NotificationCompat.Builder(context, CHANNEL_ID)
                                .setContent(mRemoteViews).setSound(null as Uri?).setSmallIcon(R.drawable.B8)
                    } catch (e: Exception) {
                        return null
                    } catch (ex: IncompatibleClassChangeError) {
                        return null
                    }
                    mIntent?.run {
                        notificationBuilder.setContentIntent(mIntent)
                    }
                    notification = notificationBuilder.build()
                } else {
                    val builder = try {
                        NotificationCompat.Builder(context)
                                .setSound(null as Uri?)
                    } catch (e: Exception) {
                        return null
                    } catch (ex: IncompatibleClassChangeError) {
                        return null
                    }
                    builder.setContent(mRemoteViews).setSmallIcon(R.drawable.B8)
                    mIntent?.run {
                        builder.setContentIntent(mIntent)
                    }
                    notification = builder.build()
                }
                // FLAG_NO_CLEAR keeps "clear all" from removing the panel; notify under
                // WIDGET_NOTIFICATION_ID replaces the previous panel.
                notification!!.flags = notification.flags or Notification.FLAG_NO_CLEAR

                mNotificationManager.notify(WIDGET_NOTIFICATION_ID, notification)
                return notification
            } catch (e: Exception) {
            } catch (e: IncompatibleClassChangeError) {
                return null
            }
            return null
        }

        /**
         * 更新Rom提示并刷新桌面
         */
        fun updateRomAlertAndRefresh(result: String) {
            // A zero size in either unit counts as no junk. The desk refresh is skipped when
            // AppTools.getLauncher() returns null.
            if (result == "0G" || "0M" == result) {
                romStatus = ""
            } else {
                romStatus = result
            }
            AppTools.getLauncher()?.freshDeskByCleaner()
        }

        /**
         * 更新Rom提示并刷新通知栏
         */
        fun updateRemoteViewRom(result: String) {
            // After storing the text, the panel is rebuilt so the alert line appears or hides at
            // once.
            if (result == "0G" || "0M" == result) {
                romAlertContent = ""
            } else {
                romAlertContent = result
            }
            MLog.logDebug("updateRemoteViewRom checkAndUpdateRemoteStatusNotification 4 romAlertContent ： $romAlertContent")
            buildCurrentNotification(false)
        }

        /**
         * 垃圾大小是否超过提醒阈值
         */
        fun isJunkOverThreshold(junkSize: Long, isAuto: Boolean): Boolean {
            // The RAM portion tracked by TrashCleanGlobalManager is removed first; for example 300
            // MB of junk with 50 MB RAM leaves 250 MB. Megabyte thresholds become bytes, so 100 MB
            // is 104,857,600 bytes.
            val junkSizeWithoutRam = junkSize - TrashCleanGlobalManager.getInstance().ramSize
            val storageInfo = StorageUtil.getDataStorageInfo()
            return if (isAuto) {
                junkSizeWithoutRam > getAutoJunkThresholdMb() * 1024L * 1024
            } else {
                // This is also true when the used share of storage is at or below
                // getJunkAlertUsedStoragePercent() percent. If totalBytes is 0, the ratio is NaN or
                // Infinity and this part is false.
                junkSizeWithoutRam > getManualJunkThresholdMb() * 1024L * 1024 || storageInfo.usedBytes.toDouble() / storageInfo.totalBytes.toDouble() <= getJunkAlertUsedStoragePercent().toDouble() / 100
            }
        }

        /**
         * Key is the prefix plus the id, so ROM_NOTIFICATION_ID gives
         * "key_long_notification_event_up-10000"; shouldSendEventPush reads the same key.
         */
        private fun saveEventUpTime(notificatioId: Int? = null) {
            val key = "key_long_notification_event_up" + (notificatioId ?: "")
            KeyValMng.putLong(key, System.currentTimeMillis())
        }

        /**
         * Integer division truncates: 119,999 ms gives 1 minute.
         */
        fun toMinutes(milliSeconds: Long): Int {
            return (milliSeconds / (1000 * 60)).toInt()
        }

        /**
         * Caches the value and re-renders the ring before rebuilding. Passing 0 makes the rebuild
         * read memory again, since zero counts as unknown.
         */
        fun refreshMemoryPercent(memoryPercent: Int) {
            this.memoryPercent = memoryPercent
            val context = CoreService.getInstance().appContext
            var progressCircleHelper = ProgressCircleHelper(context)
            progressCircleHelper.setProgress(memoryPercent.toFloat())
            circleBitmap = progressCircleHelper.renderBitmap
            buildCurrentNotification(false)
        }

        /**
         * NexusLauncherActivity receives the type, second type and source 1 as extras. The request
         * code is 1000 + type × 100 + second type, for example type 7 with second type 2 gives
         * 1702.
         */
        fun createNotificationIntent(context: Context, notificationType: Int = -1, notificationAction: Int = -1): PendingIntent? {
            val mIntent = Intent(context, NexusLauncherActivity::class.java)
            mIntent.putExtra("extras_key_notification_type", notificationType)
            mIntent.putExtra("extras_key_notification_second_type", notificationAction)
            mIntent.putExtra("extras_key_intent_source_type", 1)
            // The request code is derived from the type and second type, so intents built in one
            // pass differ. FLAG_UPDATE_CURRENT replaces the extras when a code repeats.
            val requestCode = 1000 + notificationType * 100 + notificationAction
            return PendingIntent.getActivity(context, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Before API 23 this is always true. On later versions it is false only when the given id
         * is already active and the screen is off.
         */
        fun canShowNotification(id: Int): Boolean {
            val context = CoreService.getInstance().appContext
            val mNotificationManager = context.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNotifications = mNotificationManager.activeNotifications
                val isGroupNotification = activeNotifications.any { it.id == id }
                if (isGroupNotification) {
                    return isScreenOn(context)
                }
            }
            return true
        }

        /**
         * 检查并发送主题推送通知
         */
        fun checkAndSendThemePush(context: Context) {
            // Fires at most once per stored time: the key is removed before the push is shown, and
            // a missing or zero value never fires. The stored value is compared against
            // TimeUtil.currentTimeSeconds().
            val isPushOpen = CoreService.getInstance().settingModule.appSettings.isClientPushEnabled()
            if (!isPushOpen) return

            val timeMillis = KeyValMng.getLong("key_long_notification_client_themes_time", 0L)
            if (timeMillis > 0 && TimeUtil.currentTimeSeconds() > timeMillis) {
                KeyValMng.remove("key_long_notification_client_themes_time")
                showThemeNotification(context)
            }
        }

        /**
         * 检查并发送实况推送通知
         */
        fun checkAndSendLivePhotoPush(context: Context) {
            // Same once-only flow as checkAndSendThemePush, using the wallpaper time key and the
            // live photo push.
            val isPushOpen = CoreService.getInstance().settingModule.appSettings.isClientPushEnabled()
            if (!isPushOpen) return

            val timeMillis = KeyValMng.getLong("key_long_notification_client_wallpaper_time", 0L)
            if (timeMillis > 0 && TimeUtil.currentTimeSeconds() > timeMillis) {
                KeyValMng.remove("key_long_notification_client_wallpaper_time")
                showLivePhotoNotification(context)
            }
        }

        /**
         * 调度服务器推送
         */
        fun scheduleDailyServerPush(context: Context) {
            // currentTimeMillis is taken before the calendar is moved to 12:00:00.000 today. For
            // example, with no stored time, a call at 09:00 on day D stores noon of D+1 and sends
            // nothing.
            val lastTime = CoreService.getInstance().settingModule.appSettings.lastDailyPushTime
            val calendar = Calendar.getInstance()
            val currentTimeMillis = calendar.timeInMillis
            calendar.set(Calendar.HOUR_OF_DAY, 12)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            if (lastTime == 0L) {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                CoreService.getInstance().settingModule.appSettings.setDailyPushTime(calendar.timeInMillis)
            } else if (currentTimeMillis >= lastTime) {
                if (!AppTools.shouldSkipServerPush(context)) {
                    sendServerPush(context)
                    calendar.add(Calendar.DAY_OF_YEAR, 7)
                    CoreService.getInstance().settingModule.appSettings.setDailyPushTime(calendar.timeInMillis)
                }
            }
        }

        // 检查存储是否满足条件
        private fun isStorageLow(junkSize: Long): Boolean {
            // Only logRomThreshold uses this; it is true when the junk exceeds the byte threshold
            // or the ratio test holds.
            val storageInfo = StorageUtil.getDataStorageInfo()
            // The used-storage ratio is compared against getRomAlertUsedStoragePercent() as a
            // percent, in the same way as isJunkOverThreshold.
            return junkSize > getRomAlertThresholdBytes() || (storageInfo.usedBytes.toDouble() / storageInfo.totalBytes.toDouble() <= getRomAlertUsedStoragePercent().toDouble() / 100)
        }

        /**
         * 显示垃圾清理通知
         * auto 是否是后台定时查垃圾之后推送
         */
        fun showJunkNotification(size: StorageSize? = null, auto: Boolean = false) {
            // isSendNotify only gates the daily counters and the time record; unless a daily limit
            // returns early, the notification is built and posted either way.
            try {
                if (!(canShowNotification(ROM_NOTIFICATION_ID))) {
                    return
                }
                val context = CoreService.getInstance().appContext
                var isSendNotify = false
                // On API 23 and up it counts when no junk notification is active; below that, when
                // at least 60 minutes have passed since the last recorded post.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isSendNotify = !NotificationRemoteUtils.isAnyNotificationShown(ROM_NOTIFICATION_ID)
                } else {
                    isSendNotify = NotificationRemoteUtils.shouldSendEventPush(ROM_NOTIFICATION_ID)
                }
                if (isSendNotify) {
                    val today = TimeUtil.formatToday()

                    // Both counters are keyed by today's date, so they start again from zero each
                    // day. Only the pushed counter is incremented here; for example, with a limit
                    // of 3 the fourth manual alert of a day returns before posting.
                    if (!auto) {
                        //被动每天推送次数上限
                        var usedThreshold = KeyValMng.getInt("x_real_junkfiles_alarm_today_used_threshold" + today, 0)
                        if (usedThreshold >= getDailyJunkScanLimit()) {
                            return
                        }

                        //被动闹钟推送个数
                        var pushedThreshold = KeyValMng.getInt("y_real_junkfiles_alarm_pushed_threshold" + today, 0)
                        if (pushedThreshold >= getDailyJunkAlarmPushLimit()) {
                            return
                        }
                        pushedThreshold += 1
                        KeyValMng.putInt("y_real_junkfiles_alarm_pushed_threshold" + today, pushedThreshold)
                    }
                    //记录本次推送时间
                    saveEventUpTime(ROM_NOTIFICATION_ID)

                    // 每日曝光次数
                    if (!auto) {
                        // Counts manual junk-notification exposures per day through
                        // updateDailyCounter.
                        updateDailyCounter(context, "key_string_show_rom_notification_last_day", "key_int_show_rom_notification_index", "Notificationbar_Junkfiles_Show")
                    }
                }
                // Stamped on every call that gets past the checks above, whether or not
                // isSendNotify was true.
                setRomClanTime(System.currentTimeMillis())

                val remoteViews = RemoteViews(context.packageName, R.layout.y6)
                remoteViews.setTextViewText(R.id.le, context.getString(R.string.d))
                // With no size, a localized text from the app database is used, falling back to
                // R.string.N when it is empty or "unknow".
                if (size == null) {
                    var language = CoreService.getInstance().appDbModule.getLocalizedString(LanguageUtils.currentLanguage(), "Notification_Junkfiles_9_fromnet")
                    if (TextUtils.isEmpty(language) || language == "unknow") {
                        language = context.getString(R.string.N)
                    }
                    remoteViews.setTextViewText(R.id.ke, language)
                } else {
                    // Byte sizes are shown as 1.0 KB, for example 512 B becomes "1.0KB"; this
                    // changes the StorageSize object that was passed in.
                    if (size.unit == "B") {
                        size.size = 1.0
                        size.unit = "KB"
                    }
                    // Locale.ENGLISH keeps the decimal point a '.', for example 2.345 GB becomes
                    // "2.3GB". The span then colors the first occurrence of that text inside the
                    // formatted message.
                    val f = String.format(Locale.ENGLISH, "%.1f", size.size)
                    val result = f + size.unit
                    val string = context.getString(R.string.O, result)
                    val builder = SpannableString(string)
                    if (!TextUtils.isEmpty(result)) {
                        val from = string.indexOf(result)
                        val to = from + result.length
                        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.F6)), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    remoteViews.setTextViewText(R.id.ke, builder)
                }

                // Second type 2 marks a timed background scan and 1 a manual one, giving request
                // codes 1702 and 1701.
                val pendingIntent = createNotificationIntent(context, 7, if (auto) 2 else 1)

                //取消逻辑
                val cancelPendingIntent = createCancelPendingIntent(context)

                val mNotificationManager = context.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
                // The channel is set up again with no sound and with a badge; both branches attach
                // the same content and delete intents.
                val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val mChannel = NotificationChannel(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_DEFAULT)
                    // 设置通知渠道
                    mChannel.setSound(null, null)
                    mChannel.setShowBadge(true)
                    mNotificationManager.createNotificationChannel(mChannel)
                    val builder = NotificationCompat.Builder(context, CHANNEL_ID).setContent(remoteViews).setSound(null as Uri?).setSmallIcon(R.drawable.D8)
                    pendingIntent?.run {
                        builder.setContentIntent(this)
                    }
                    cancelPendingIntent?.let {
                        builder.setDeleteIntent(it)
                    }
                    builder.build()
                } else {
                    val builder = NotificationCompat.Builder(context).setContent(remoteViews).setSound(null as Uri?).setSmallIcon(R.drawable.D8)
                    pendingIntent?.run {
                        builder.setContentIntent(this)
                    }
                    cancelPendingIntent?.let {
                        builder.setDeleteIntent(it)
                    }
                    builder.build()
                }

                // FLAG_AUTO_CANCEL removes the notification when tapped; the fixed
                // ROM_NOTIFICATION_ID replaces any earlier junk notification.
                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                mNotificationManager.notify(ROM_NOTIFICATION_ID, notification)
            } catch (e: Exception) {
            }
        }

        /**
         * Two independent steps: the panel alert follows isJunkOverThreshold, then a separate 3 GB
         * check drives the desk status and the clean push.
         */
        fun checkAndUpdateRomStatus(junkSize: Long, isAuto: Boolean) {
            val storageSize = StorageUtil.toStorageSize(junkSize)
            val unitSize = CleanUnitUtil.formatNumber(storageSize.size)
            if (isJunkOverThreshold(junkSize, isAuto)) {
                MLog.logDebug("checkAndUpdateRemoteStatusNotification  2： $unitSize${storageSize.unit}")
                val rom = CleanUnitUtil.formatSize(storageSize.size, storageSize.unit)
                updateRemoteViewRom(rom)
            } else {
                MLog.logDebug("checkAndUpdateRemoteStatusNotification 3,小于100mb")
                updateRemoteViewRom("")
            }
            //检查垃圾是否大于3GB
            val junkSizeGb = junkSize / (1024 * 1024.0 * 1024.0F)
            MLog.logDebugWithTag(TAG, "checkAndUpdateRemoteViewRom: $junkSizeGb")
            if (junkSizeGb >= 3.0) {
                val rom = CleanUnitUtil.formatSize(storageSize.size, storageSize.unit)
                updateRomAlertAndRefresh(rom)
                // The counter key starts with the day of the year, for example day 45 reads
                // "45key_send_clean_notification_frequency".
                val mCurrentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                var frequency = KeyValMng.getInt(mCurrentDay.toString() + "key_send_clean_notification_frequency", 0)
                // A counter left from this day of an earlier year is stale: no clean push went out today.
                if (!android.text.format.DateUtils.isToday(KeyValMng.getLong("key_send_clean_notification_time", 0L))) frequency = 0
                // A push needs a stored count of 0 to 3, more than 30 minutes since the battery
                // time and more than 3 hours since the last clean push. For example, a clean push
                // 2 hours ago skips this one; sending stamps both times with the same instant.
                if (frequency <= 3) {
                    val batteryTime = KeyValMng.getLong("key_send_battery_notification_time", 0L)
                    if ((System.currentTimeMillis() - batteryTime) > (30 * 60 * 1000)) {
                        val cleanTime = KeyValMng.getLong("key_send_clean_notification_time", 0L)
                        val currentTimeMillis = System.currentTimeMillis()
                        if ((currentTimeMillis - cleanTime) > (3 * 60 * 60 * 1000)) {
                            KeyValMng.putLong("key_send_clean_notification_time", currentTimeMillis)
                            frequency++
                            KeyValMng.putInt(mCurrentDay.toString() + "key_send_clean_notification_frequency", frequency)
                            KeyValMng.putLong("key_send_battery_notification_time", currentTimeMillis)
                            AppTools.logCode("05000066")
                            FirebaseEvent.logEvent("push_garbage_detection_display")
                            TimingPushHelper.sendCleanNotification(AppTools.getLauncher(), AppTools.getLauncher()?.getString(R.string.tl), 10)
                        }
                    }
                }
            } else {
                updateRomAlertAndRefresh("")
            }
        }

        /**
         * Only logs whether isStorageLow holds; nothing is posted or stored.
         */
        fun logRomThreshold(junkSize: Long) {
            val storageSize = StorageUtil.toStorageSize(junkSize)
            if (isStorageLow(junkSize)) {
                MLog.logInfoWithTag(TAG, "rom超过1.5G")
            } else {
                MLog.logInfoWithTag(TAG, "rom没超过1.5G")
            }
        }

        /**
         * Starts at 1 on first use or on a new day and otherwise adds one; for example a stored
         * last day of yesterday resets the index to 1.
         */
        private fun updateDailyCounter(context: Context, lastDayKey: String, indexKey: String, eventName: String) {
            val today = TimeUtil.formatToday()
            val lastDay = KeyValMng.getString(lastDayKey, "")
            if (TextUtils.isEmpty(lastDay)) {
                KeyValMng.putString(lastDayKey, today)
                KeyValMng.putInt(indexKey, 1)
            } else if (lastDay != today) {
                KeyValMng.putString(lastDayKey, today)
                KeyValMng.putInt(indexKey, 1)
            } else {
                val index = KeyValMng.getInt(indexKey, 0)
                KeyValMng.putInt(indexKey, index + 1)
            }
        }


        /**
         * True when any active notification matches the first id, or the second or third when
         * given. Below API 23, or on an exception, it is false. When false, the fourth and fifth
         * ids, if given, are cancelled; showJunkNotification passes only the first.
         */
        private fun isAnyNotificationShown(notificationId: Int, notificationId2: Int? = null, notificationId3: Int? = null, notificationId4: Int? = null, notificationId5: Int? = null): Boolean {
            try {
                var isGroupNotification = false
                val context = CoreService.getInstance().appContext
                val mNotificationManager = context.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val activeNotifications = mNotificationManager.activeNotifications
                    for (sbn in activeNotifications) {
                        if (sbn.id == notificationId
                                || notificationId2 != null && sbn.id == notificationId2
                                || notificationId3 != null && sbn.id == notificationId3) {
                            isGroupNotification = true
                            break
                        }
                    }
                }
                if (!isGroupNotification) {
                    if (notificationId4 != null) {
                        cancelNotification(notificationId4)
                    }
                    if (notificationId5 != null) {
                        cancelNotification(notificationId5)
                    }
                }
                return isGroupNotification
            } catch (e: Exception) {

            }
            return false
        }

        /**
         * True when no time was ever saved, or when at least 60 whole minutes have passed; for
         * example 59 min 59 s truncates to 59 and gives false.
         */
        private fun shouldSendEventPush(notificatioId: Int? = null): Boolean {
            val key = "key_long_notification_event_up" + (notificatioId ?: "")
            val mEventTime = KeyValMng.getLong(key, -1L)
            return -1L == mEventTime || toMinutes(System.currentTimeMillis() - mEventTime) >= 60
        }

        /**
         * 取消显示
         */
        fun cancelNotification(id: Int, context: Context? = CoreService.getInstance().appContext) {
            try {
                val mNotificationManager = context?.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager.cancel(id)
            } catch (e: Exception) {
            }
        }

        /**
         *  发送通知推送皮肤
         */
        private fun showThemeNotification(context: Context) {
            // Opens NexusLauncherActivity with client-push extras and jump_type "4". Request codes
            // 4, 5 and 3 keep the theme, live photo and server intents apart under
            // FLAG_UPDATE_CURRENT.
            val notificationUtils = NotificationUtils(context)
            val intent = Intent(context, NexusLauncherActivity::class.java)
            val bundle = Bundle()
            bundle.putString("push_key_is_client", "1")
            bundle.putString("jump_type", "4")
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val themeTip = context.getString(R.string.Ul)
            // The vibration pattern waits 0 ms, vibrates 500 ms, pauses 1000 ms, then vibrates
            // 1500 ms; unlike the panel, this push uses the default sound and high priority.
            val notification = notificationUtils
                    .setContentIntent(pendingIntent)
                    .setTicker(themeTip)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVibratePattern(longArrayOf(0, 500, 1000, 1500))
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .getNotification(themeTip, context.getString(R.string.Ml), R.mipmap.a)
            try {
                if (notificationUtils.getNotificationManager() != null) {
                    notificationUtils.getNotificationManager()?.notify(NotificationId.NOTIFICATION_ID_SECONDARY, notification)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The analytics events are logged even when notify failed or no manager was returned.
            AppTools.logCode("06000010")
            FirebaseEvent.logEvent("theme_push1_display")
        }

        /**
         *  发送通知推送实况
         */
        private fun showLivePhotoNotification(context: Context) {
            // Same flow as showThemeNotification, with jump_type "5", request code 5 and its own
            // NotificationId constant.
            val notificationUtils = NotificationUtils(context)
            val intent = Intent(context, NexusLauncherActivity::class.java)
            val bundle = Bundle()
            bundle.putString("push_key_is_client", "1")
            bundle.putString("jump_type", "5")
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val wallpaperTip = context.getString(R.string.Ol)
            val notification = notificationUtils
                    .setContentIntent(pendingIntent)
                    .setTicker(wallpaperTip)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVibratePattern(longArrayOf(0, 500, 1000, 1500))
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .getNotification(wallpaperTip, context.getString(R.string.Ml), R.mipmap.a)
            try {
                if (notificationUtils.getNotificationManager() != null) {
                    notificationUtils.getNotificationManager()?.notify(NotificationId.NOTIFICATION_ID_TERTIARY, notification)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AppTools.logCode("06000008")
            FirebaseEvent.logEvent("livephoto_push1_display")
        }


        /**
         *  发送服务器服务推送
         */
        private fun sendServerPush(context: Context) {
            // Opens NexusLauncherActivity with server_push_type "10001" under request code 3; the
            // message text embeds the R.string.n2 text.
            val notificationUtils = NotificationUtils(context)
            val intent = Intent(context, NexusLauncherActivity::class.java)
            val bundle = Bundle()
            bundle.putString("server_push_type", "10001")
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationTitle = context.getString(R.string.g6)
            val notificationContent = context.getString(R.string.Rl, context.getString(R.string.n2))
            val notification = notificationUtils
                    .setContentIntent(pendingIntent)
                    .setTicker(notificationTitle)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVibratePattern(longArrayOf(0, 500, 1000, 1500))
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .getNotification(notificationTitle, notificationContent, R.mipmap.a)
            try {
                if (notificationUtils.getNotificationManager() != null) {
                    notificationUtils.getNotificationManager()?.notify(NotificationId.MESSAGE_NOTIFICATION_ID, notification)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Logged whether or not notify succeeded; scheduleDailyServerPush moves the next time
            // forward after this returns.
            AppTools.logCode("05000000")
        }

    }

}
