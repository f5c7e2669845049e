/*
 * Widget provider that shows network speed, battery level, CPU temperature and a stored
 * scan-result size. Its polling state lives in the companion object and is shared by all provider
 * instances. onUpdate flags the first widget id as added in KeyValMng, renders through
 * buildWidgetViews and starts a one-second Rx interval. Each tick takes byte deltas since the
 * previous tick, formats them and posts a rebuild to the main looper. onDeleted clears the flag
 * and stops polling once no instance remains, which also resets the byte baselines.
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
import android.view.View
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

class WidgetLineAllProvider : AppWidgetProvider() {


    companion object {
        private const val TAG = "MyWidgetLineAllSpeedProvider"

        private const val MEGABYTE = 1024 * 1024
        private const val KILOBYTE = 1024


        /**
         * These are the counters from the previous tick, where 0 means no baseline yet, so the
         * first delta after a start or stop is 0.
         */
        private var lastTxBytes: Long = 0L
        private var lastRxBytes: Long = 0L

        /** 用于测速的轮询状态 */
        var speedDisposable: Disposable? = null
        /**
         * startSpeedTimer creates this main-looper handler so that rebuilds run on the main
         * thread, not on the interval's scheduler thread.
         */
        private var handler: Handler? = null

        /**
         * 判断本 Provider 的 Widget 是否已添加
         */
        private fun isWidgetAdded(appWidgetManager: AppWidgetManager, provider: ComponentName): Boolean {
            val widgetIds = appWidgetManager.getAppWidgetIds(provider)
            return if (widgetIds != null && widgetIds.isNotEmpty()) {
                // Only the first id's flag counts: with ids [12, 15], the result is the stored
                // value under "key_widget_line_all_add12".
                KeyValMng.getBoolean("key_widget_line_all_add" + widgetIds[0], false)
            } else {
                false
            }
        }

        /** 读取总上传字节数（TxBytes） */
        private fun readTotalTxBytes(): Long {
            return TrafficStats.getTotalTxBytes()
        }

        /** 读取总接收字节数，不支持流量统计时返回 0 */
        private fun readAppRxBytes(context: Context): Long {
            // Support is probed with this app's UID counter, but the value returned is the
            // device-wide receive total.
            return if (TrafficStats.getUidRxBytes(context.applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) {
                0L
            } else {
                TrafficStats.getTotalRxBytes()
            }
        }

        /** 供外部在需要时刷新一次小组件 */
        fun refreshViews(context: Context) {
            // Passing isAdded=false renders only when the stored flag is set; null speeds leave
            // the speed texts at whatever the layout defines.
            buildWidgetViews(context, false, null, null)
        }

        fun refreshWidget(context: Context) {
            buildWidgetViews(context, false, null, null)
        }

        /**
         * 启动测速轮询，每秒更新一次网速
         */
        fun startSpeedTimer() {
            // This guard makes repeat calls do nothing while polling runs, so onUpdate may call it
            // once per widget id.
            if (speedDisposable != null) return
            try {
                handler = Handler(Looper.getMainLooper())
                // Each tick reads the download delta before the upload delta, and each read moves
                // its own baseline. At one-second spacing, a delta of N bytes reads as N bytes per
                // second.
                speedDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                    .doOnDispose { }
                    .subscribe {
                        // 每一轮取网速数据，并推送到主线程更新小组件
                        val netDownloadSpeed = formatSpeed(getRxBytesDelta())
                        val netUploadSpeed = formatSpeed(getTxBytesDelta())
                        MLog.logDebugWithTag(TAG, "netDownloadSpeed:$netDownloadSpeed,netUploadSpeed:$netUploadSpeed")
                        // handler is read when the tick fires, so once stopSpeedTimer has nulled
                        // it a late tick posts nothing.
                        handler?.post {
                            val context: Context = CoreService.getInstance().appContext
                            buildWidgetViews(context, false, netDownloadSpeed, netUploadSpeed)
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** 停止测速轮询 */
        fun stopSpeedTimer() {
            if (speedDisposable != null) {
                speedDisposable!!.dispose()
                speedDisposable = null
                handler = null
                // Zeroing both baselines makes the next start report 0 on its first tick, not a
                // delta spanning the stopped period.
                lastTxBytes = 0L
                lastRxBytes = 0L
            }
        }

        /** 计算并更新上传速度（byte/s） */
        fun getTxBytesDelta(): Long {
            val currentTx = readTotalTxBytes()
            if (lastTxBytes == 0L) lastTxBytes = currentTx
            // Example: with baseline 0 and a counter of 5000 the delta is 0; at 7048 on the next
            // tick the delta is 2048 and the baseline becomes 7048.
            val delta = currentTx - lastTxBytes
            lastTxBytes = currentTx
            return delta
        }

        /** 计算并更新下载速度（byte/s） */
        fun getRxBytesDelta(): Long {
            val context: Context = CoreService.getInstance().appContext
            val currentRx = readAppRxBytes(context)
            // The baseline rule matches getTxBytesDelta, and when statistics are unsupported the
            // reading is always 0, so every delta is 0.
            if (lastRxBytes == 0L) lastRxBytes = currentRx
            val delta = currentRx - lastRxBytes
            lastRxBytes = currentRx
            return delta
        }

        /**
         * 格式化网速文本
         * - 0 => 0KB/s
         * - <1KB => 以 b/s 显示
         * - <1MB => 以 KB/s 显示
         * - >=1MB => 以 MB/s 显示
         */
        private fun formatSpeed(deltaBytes: Long): String {
            // Examples: 1536 divides to 1.5 with KB/s, 2097152 to 2.0 with MB/s, and 500 stays 500
            // with b/s. A negative delta, as after a counter reset, falls through to b/s.
            if (deltaBytes == 0L) return "0KB/s"
            if (deltaBytes >= MEGABYTE) {
                val mb = deltaBytes.toDouble() / MEGABYTE
                return MathUtils.formatDecimalFast(mb, 2) + "MB/s"
            }
            if (deltaBytes >= KILOBYTE) {
                val kb = deltaBytes.toDouble() / KILOBYTE
                return MathUtils.formatDecimalFast(kb, 2) + "KB/s"
            }
            return MathUtils.formatDecimalFast(deltaBytes.toDouble(), 2) + "b/s"
        }

        /**
         * Rebuilds the whole layout and pushes it to every instance. It returns the views, or null
         * when the added check fails or anything throws. isAdded=true skips the stored-flag check.
         */
        fun buildWidgetViews(
            context: Context,
            isAdded: Boolean = false,
            netDownloadSpeed: String?,
            netUploadSpeed: String?
        ): RemoteViews? {
            try {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, WidgetLineAllProvider::class.java)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                if (!isAdded && !isWidgetAdded(appWidgetManager, componentName)) {
                    //没有添加小部件
                    return null
                }
                // With isAdded=true and no ids, indexing [0] throws; the catch then turns that
                // into a null result.
                MLog.logDebugWithTag(TAG, "updateView widgetId:${appWidgetIds[0]}")
                // 构建通用 RemoteViews
                val updateViews = RemoteViews(context.packageName, R.layout.b9)
                if(!TextUtils.isEmpty(netDownloadSpeed))updateViews.setTextViewText(
                    R.id.Bq,
                    netDownloadSpeed
                )
                if(!TextUtils.isEmpty(netUploadSpeed))updateViews.setTextViewText(R.id.tt, netUploadSpeed)
                //电池和CPU温度
                val battery = KeyValMng.getInt("key_int_batteryreceiver_battery_value")
                val temperature = KeyValMng.getInt("key_int_batteryreceiver_cpu_value")
                if (battery > 0) {
                    updateViews.setTextViewText(
                        com.cylerix.android.skylauncher.R.id.tv_battery,
                        "${context.getString(R.string.P7)} $battery%"
                    )
                    updateViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_battery, View.VISIBLE)
                } else {
                    updateViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_battery, View.GONE)
                }
                if (temperature > 0) {
                    updateViews.setTextViewText(
                        com.cylerix.android.skylauncher.R.id.tv_temperature,
                        "${context.getString(R.string.c8)} ${temperature}℃"
                    )
                    updateViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_temperature, View.VISIBLE)
                } else {
                    updateViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_temperature, View.GONE)
                }
                //扫描结果大小
                val clearSize = KeyValMng.getLong("key_long_scan_result_size", 0L)
                if (clearSize > 0L) {
                    updateViews.setTextViewText(
                        R.id.ks,
                        MathUtils.formatDecimalFast(clearSize / (1024 * 1024.0 * 1024.0), 2) + "GB"
                    )
                } else {
                    updateViews.setTextViewText(R.id.ks, "0GB")
                }

                // 点击跳转
                updateViews.setOnClickPendingIntent(
                    com.cylerix.android.skylauncher.R.id.rl_battery,
                    createNotificationIntent(context, 2, 100013)
                )
                // The two request codes differ, so the targets get separate PendingIntents; with
                // equal codes and FLAG_UPDATE_CURRENT, the second would overwrite the first one's
                // extras.
                updateViews.setOnClickPendingIntent(
                    R.id.ch,
                    createNotificationIntent(context, 7, 1000012)
                )

                // Updating by component name applies these views to every instance of this
                // provider, not just one id.
                appWidgetManager.updateAppWidget(componentName, updateViews)
                return updateViews
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logDebugWithTag(TAG, MLogHelper.getStackTraceString(e))
            }
            return null
        }

        /**
         * 创建打开 NexusLauncherActivity 的 PendingIntent
         */
        fun createNotificationIntent(context: Context, type: Int = -1, requestCode : Int): PendingIntent? {
            // type picks the target inside NexusLauncherActivity; the second type is always -1 and
            // the source type always 3.
            val intent = Intent(context, NexusLauncherActivity::class.java)
            intent.putExtra("extras_key_notification_type", type)
            intent.putExtra("extras_key_notification_second_type", -1)
            intent.putExtra("extras_key_intent_source_type", 3)
            return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * 若存在本组件下的小部件，则启动网速轮询
         */
        fun startTimerIfWidgetAdded(context: Context) {
            val globalConfig = CoreService.getInstance().settingModule.appSettings
            // Polling starts only if the speed-widget setting is on and the first widget id
            // carries its stored added flag.
            if (!globalConfig.isSpeedWidgetEnabled()) {
                return
            }
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val name = ComponentName(context, WidgetLineAllProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(name)
            if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
                val isAdded =
                    KeyValMng.getBoolean("key_widget_line_all_add" + appWidgetIds[0], false)
                if (isAdded) {
                    startSpeedTimer()
                }
            }
        }

    }


    /**
     * 小部件被删除时触发
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
            // Only the first deleted id's flag is removed.
            KeyValMng.remove("key_widget_line_all_add" + appWidgetIds[0])
            MLog.logDebugWithTag(TAG, "onDeleted widgetId:${appWidgetIds[0]}")
        }
        // The timer stops only when no instance of this widget remains.
        val remainingIds = context?.let {
            // With a null context, remainingIds is null and polling stops anyway.
            AppWidgetManager.getInstance(it).getAppWidgetIds(ComponentName(it, WidgetLineAllProvider::class.java))
        }
        if (remainingIds == null || remainingIds.isEmpty()) stopSpeedTimer()
        MLog.logDebugWithTag(TAG, "onDeleted")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        MLog.logDebugWithTag(TAG, "onDisabled")
    }

    /**
     * 当 App Widget 的第一个实例被创建时调用
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        MLog.logDebugWithTag(TAG, "onEnabled")
    }

    /** 当桌面重绘小部件时回调，比如新增小部件 */
    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        try {
            if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
                MLog.logDebugWithTag(TAG, "onUpdate widgetId:${appWidgetIds[0]}")
                // 记录已被系统加入过
                KeyValMng.putBoolean("key_widget_line_all_add" + appWidgetIds[0], true)
                super.onUpdate(context, appWidgetManager, appWidgetIds)
                if (context != null && appWidgetManager != null) {
                    for (widgetId in appWidgetIds) {
                        // buildWidgetViews already pushes the views to all instances, and the loop
                        // rebuilds and reapplies them once per id.
                        val updateViews = buildWidgetViews(context, true, null, null)
                        if (updateViews != null) {
                            // 新增小部件时开始测速
                            startSpeedTimer()
                            appWidgetManager.updateAppWidget(widgetId, updateViews)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(TAG, MLogHelper.getStackTraceString(e))
        }
    }


}
