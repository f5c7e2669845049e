/*
 * Shows the device's current download and upload rate in a home-screen widget, refreshed once per
 * second. One RxJava interval timer held in the companion object ticks on a background thread.
 * Each tick turns the change in the TrafficStats byte counters since the previous tick into rate
 * text and posts a redraw to the main thread. The timer, handler and last counter values are
 * shared by every widget instance. A per-widget flag in KeyValMng, set in onUpdate and cleared in
 * onDeleted, gates timer-driven redraws and startIfWidgetAdded.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.RemoteViews

import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.syvitia.android.iggim.R
import com.syvitia.app.framework.util.MathUtils
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.MLogHelper

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 网速的widget
 *
 */
class WidgetLineNetSpeedProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        try {
            // The system can pass an empty id array, in which case there is nothing to mark or
            // draw.
            if (appWidgetIds == null || appWidgetIds.isEmpty()) {
                return
            }

            MLog.logDebugWithTag(tag, "onUpdate widgetId:${appWidgetIds[0]}")
            // Only the first id gets the added flag, and only the first installed id is checked
            // later, so the flag effectively tracks a single instance.
            KeyValMng.putBoolean("key_widget_line_net_speed_add${appWidgetIds[0]}", true)
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (null != context && null != appWidgetManager) {
                for (appWidgetId in appWidgetIds) {
                    // Passing true skips the added-flag check, and null speeds leave both rate
                    // fields blank until the first timer tick fills them.
                    val remoteView = updateWidgetViews(context, true, null, null)
                    if (remoteView != null){
                        // startSpeedTimer returns early if a timer already exists, so calling it
                        // once per widget id still creates only one timer.
                        startSpeedTimer()
                        appWidgetManager.updateAppWidget(appWidgetId, remoteView)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, MLogHelper.getStackTraceString(e))
        }
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        MLog.logDebugWithTag(tag, "onDisabled")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        MLog.logDebugWithTag(tag, "onEnabled")
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds != null && !appWidgetIds.isEmpty()) {
            KeyValMng.remove("key_widget_line_net_speed_add${appWidgetIds[0]}")
            MLog.logDebugWithTag(tag, "onDeleted widgetId:${appWidgetIds[0]}")
        }
        // The timer stops only when no instance of this widget remains.
        val remainingIds = context?.let {
            AppWidgetManager.getInstance(it).getAppWidgetIds(ComponentName(it, WidgetLineNetSpeedProvider::class.java))
        }
        if (remainingIds == null || remainingIds.isEmpty()) stopSpeedTimer()
        MLog.logDebugWithTag(tag, "onDeleted")
    }

    companion object {
        private val tag = "MyWidgetLineNetSpeedProvider"
        /**
         * Counter values from the previous tick; 0 means no reading yet, so the next delta is 0
         * rather than the whole counter total.
         */
        private var lastTxBytes: Long = 0L
        private var lastRxBytes: Long = 0L

        /**
         * Non-null exactly while the timer runs; startSpeedTimer and stopSpeedTimer use it as the
         * running flag.
         */
        var timerDisposable: Disposable? = null
        /**
         * Moves tick results from the interval thread onto the main thread; set on start and
         * cleared on stop.
         */
        private var uiHandler: Handler? = null
        private const val KILOBYTE = 1024
        private const val MEGABYTE = KILOBYTE * KILOBYTE

        fun startIfWidgetAdded(context: Context) {
            // The timer is never started when this setting is off, even if the widget is placed.
            if (!CoreService.getInstance().settingModule.config.isActiveNotificationTip()){
                return
            }
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, WidgetLineNetSpeedProvider::class.java)
            val widgetIds = appWidgetManager.getAppWidgetIds(componentName)
            if (widgetIds != null && !widgetIds.isEmpty()) {
                // Restarts the timer only if the first installed instance carries the flag written
                // in onUpdate.
                if (KeyValMng.getBoolean("key_widget_line_net_speed_add${widgetIds[0]}", false)){
                    startSpeedTimer()
                }
            }
        }

        fun createLauncherPendingIntent(context: Context): PendingIntent? {
            val intent = Intent(context, NexusLauncherActivity::class.java)
            // The intent has no type set here, so this extra carries whatever Intent.type returns
            // for a fresh intent.
            intent.putExtra("extras_key_notification_type", intent.type)
            intent.putExtra("extras_key_notification_second_type", -1)
            intent.putExtra("extras_key_intent_source_type", 3)
            // FLAG_UPDATE_CURRENT makes a later call with the same request code replace the extras
            // of an existing PendingIntent.
            return PendingIntent.getActivity(context, 100014, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        fun startSpeedTimer() {
            if (timerDisposable != null) {
                return
            }
            try {
                uiHandler = Handler(Looper.getMainLooper())
                // Observable.interval emits 0, 1, 2, ... once per second on RxJava's computation
                // scheduler, so onTimerTick does not run on the main thread.
                timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                        .doOnDispose {
                        }
                        .subscribe {
                            onTimerTick(it)
                        }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun stopSpeedTimer() {
            if (timerDisposable != null) {
                timerDisposable!!.dispose()
                timerDisposable = null
                uiHandler = null
                // Zeroing both counters makes the first tick after a restart report 0 instead of
                // the traffic accumulated while stopped.
                lastTxBytes = 0L
                lastRxBytes = 0L
            }
        }

        private fun getTotalTxBytes(): Long {
            return TrafficStats.getTotalTxBytes()
        }

        private fun getRxBytes(context: Context): Long {
            // The per-app uid counter is used only as a support test; when it is supported, the
            // device-wide receive total is returned.
            return if (TrafficStats.getUidRxBytes(context.applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getTotalRxBytes()
        }

        fun updateWidgetViews(context: Context, isWidgetUpdate: Boolean = false, netDownloadSpeed: String?, netUploadSpeed: String?): RemoteViews? {
            try {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, WidgetLineNetSpeedProvider::class.java)
                val widgetIds = appWidgetManager.getAppWidgetIds(componentName)

                // Timer-driven calls pass false and draw nothing unless a widget is placed and
                // flagged; onUpdate passes true to bypass both checks.
                if (!isWidgetUpdate) {
                    if (widgetIds == null || widgetIds.isEmpty()) {
                        return null
                    }
                    if (!KeyValMng.getBoolean("key_widget_line_net_speed_add${widgetIds[0]}", false)){
                        return null
                    }
                }

                MLog.logDebugWithTag(tag, "updateView widgetId:${widgetIds[0]}")

                // A fresh RemoteViews is built each call, so both text fields are always set,
                // using an empty string when a speed is null or empty.
                val remoteViews = RemoteViews(context.packageName, R.layout.d9)
                if (!TextUtils.isEmpty(netDownloadSpeed)) {
                    remoteViews.setTextViewText(R.id.Bq, netDownloadSpeed)
                } else {
                    remoteViews.setTextViewText(R.id.Bq, "")
                }

                if (!TextUtils.isEmpty(netUploadSpeed)) {
                    remoteViews.setTextViewText(R.id.tt, netUploadSpeed)
                } else {
                    remoteViews.setTextViewText(R.id.tt, "")
                }

                // Updating by component name redraws every placed instance at once; the return
                // value lets onUpdate also push it per id.
                appWidgetManager.updateAppWidget(componentName, remoteViews)
                return remoteViews
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logDebugWithTag(tag, MLogHelper.getStackTraceString(e))
            }
            return null
        }

        fun onTimerTick(t: Long?) {
            val netDownloadSpeed = formatSpeed(getRxDelta())
            val netUploadSpeed = formatSpeed(getTxBytesDelta())
            MLog.logDebugWithTag(tag, "netDownloadSpeed:${netDownloadSpeed},netUploadSpeed:${netUploadSpeed}")
            // Speeds are computed on the timer thread; if the timer was stopped and the handler
            // cleared, the redraw is skipped.
            uiHandler?.post {
                pushSpeedToWidget(netDownloadSpeed, netUploadSpeed)
            }
        }

        private fun pushSpeedToWidget(netDownloadSpeed: String, netUploadSpeed: String) {
            val context: Context = CoreService.getInstance().appContext
            updateWidgetViews(context, false, netDownloadSpeed, netUploadSpeed)
        }


        /**
         * Units step at 1024 and 1048576 bytes: a delta of 2048 divides to 2.0 and takes the KB/s
         * branch. A negative delta falls through to the b/s branch.
         */
        private fun formatSpeed(bandWidth: Long): String {
            return if (bandWidth == 0L) {
                "0KB/s"
            } else if (bandWidth >= MEGABYTE) {
                "${MathUtils.formatFixedDigits(bandWidth.toDouble() / MEGABYTE.toDouble(),2)}MB/s"
            } else if (bandWidth >= KILOBYTE) {
                "${MathUtils.formatFixedDigits(bandWidth.toDouble() / KILOBYTE.toDouble(),2)}KB/s"
            } else {
                "${MathUtils.formatFixedDigits(bandWidth.toDouble(),2)}b/s"
            }
        }

        fun getRxDelta(): Long {
            val context: Context = CoreService.getInstance().appContext
            val value = getRxBytes(context)
            // On the first tick after start or reset the baseline equals the current value, so the
            // delta is 0. For example, with 5000 then 7048 bytes read one second apart, the next
            // delta is 2048.
            if (lastRxBytes == 0L) {
                lastRxBytes = value
            }
            val delta = value - lastRxBytes
            lastRxBytes = value
            return delta
        }

        /**
         * Same baseline-then-difference scheme as getRxDelta, applied to the device-wide transmit
         * counter.
         */
        fun getTxBytesDelta(): Long {
            val currentBytes = getTotalTxBytes()
            if (lastTxBytes == 0L) {
                lastTxBytes = currentBytes
            }
            val result: Long = currentBytes - lastTxBytes
            lastTxBytes = currentBytes
            return result
        }

    }
}
