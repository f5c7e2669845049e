/*
 * Shows the stored scan result size, read from KeyValMng under key_long_scan_result_size, as
 * gigabytes in a home-screen widget whose tap opens NexusLauncherActivity. onUpdate marks the
 * widget as added and draws each id. buildRemoteViews can also be called elsewhere with a fresh
 * size, and then draws only when the first placed instance carries the added flag. isWidgetAdded
 * gives callers that same check.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.syvitia.android.iggim.R
import com.syvitia.app.framework.util.MathUtils
import com.syvitia.common.MLog
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.MLogHelper

/**
 * 显示扫描结果大小的widget
 *
 */
class WidgetLineRamProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        try {
            if (appWidgetIds == null || appWidgetIds.isEmpty()) {
                return
            }

            MLog.logDebugWithTag(tag, "onUpdate widgetId:${appWidgetIds[0]}")
            // Only the first id is flagged, matching the first-id checks in isWidgetAdded and
            // buildRemoteViews.
            KeyValMng.putBoolean("key_widget_line_ram_add_${appWidgetIds[0]}", true)
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (null != context && null != appWidgetManager) {
                for (appWidgetId in appWidgetIds) {
                    // The stored size is read again for each id, and 0 is used when nothing has
                    // been stored yet.
                    val allStorageSize = KeyValMng.getLong("key_long_scan_result_size",0L)
                    val remoteView = buildRemoteViews(context, true, allStorageSize)
                    if (remoteView != null){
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
            // Clears the added flag so later buildRemoteViews calls made outside onUpdate stop
            // drawing.
            KeyValMng.remove("key_widget_line_ram_add_${appWidgetIds[0]}")
            MLog.logDebugWithTag(tag, "onDeleted widgetId:${appWidgetIds[0]}")
        }
        MLog.logDebugWithTag(tag, "onDeleted")
    }

    companion object {
        private val tag = "MyWidgetLineRamProvider"

        /**
         * Returns false when no instance is placed or when the first placed instance was never
         * flagged by onUpdate.
         */
        fun isWidgetAdded(context: Context):Boolean {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, WidgetLineRamProvider::class.java)
            val widgetIds = appWidgetManager.getAppWidgetIds(componentName)

            return if (widgetIds != null && !widgetIds.isEmpty()) {
                KeyValMng.getBoolean("key_widget_line_ram_add_${widgetIds[0]}", false)
            }else{
                false
            }
        }

        fun buildRemoteViews(context: Context, isWidgetUpdate: Boolean = false, allStorageSize:Long): RemoteViews? {
            try {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, WidgetLineRamProvider::class.java)
                val widgetIds = appWidgetManager.getAppWidgetIds(componentName)

                // onUpdate passes true to skip these checks; other callers pass false, so a placed
                // but unflagged widget is left untouched.
                if (!isWidgetUpdate) {
                    if (widgetIds == null || widgetIds.isEmpty()) {
                        return null
                    }
                    if (!KeyValMng.getBoolean("key_widget_line_ram_add_${widgetIds[0]}", false)){
                        MLog.logDebugWithTag(tag, "没有添加过此小部件")
                        return null
                    }

                    MLog.logDebugWithTag(tag, "updateView widgetId:${widgetIds[0]}")
                }

                val remoteViews = RemoteViews(context.packageName, R.layout.e9)

                // Bytes are divided by 1024 three times, so 3221225472 bytes gives 3.0 before
                // two-digit formatting. Zero or negative sizes show the literal 0GB.
                if (allStorageSize > 0L) {
                    remoteViews.setTextViewText(R.id.ks, "${MathUtils.formatFixedDigits(allStorageSize.toDouble() / (1024 * 1024.0 * 1024.0f),2)}GB")
                } else {
                    remoteViews.setTextViewText(R.id.ks, "0GB")
                }


                // Every redraw sets a click that opens the launcher activity with notification
                // type 7.
                remoteViews.setOnClickPendingIntent(R.id.ch, createLauncherPendingIntent(context, 7))
                // Updating by component name redraws every placed instance, not just one id.
                appWidgetManager.updateAppWidget(componentName, remoteViews)
                return remoteViews
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logDebugWithTag(tag, MLogHelper.getStackTraceString(e))
            }
            return null
        }

        /**
         * The fixed request code with FLAG_UPDATE_CURRENT means each call replaces the extras of
         * the previously issued PendingIntent, so the last notificationType passed wins.
         */
        fun createLauncherPendingIntent(context: Context, notificationType: Int = -1): PendingIntent? {
            val intent = Intent(context, NexusLauncherActivity::class.java)
            intent.putExtra("extras_key_notification_type", notificationType)
            intent.putExtra("extras_key_notification_second_type", -1)
            intent.putExtra("extras_key_intent_source_type", 3)
            return PendingIntent.getActivity(context, 1000012, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
