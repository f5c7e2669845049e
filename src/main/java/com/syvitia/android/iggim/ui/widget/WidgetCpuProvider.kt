/*
 * Shows a CPU temperature widget with the same flag scheme as the battery widget: onUpdate marks
 * the first instance as added in KeyValMng and draws the stored temperature, while calls to
 * refreshWidget with update=false only draw once that mark exists. refreshWidget picks an icon
 * from the temperature, shows or hides the number, attaches a click to NexusLauncherActivity and
 * pushes the views to every instance of the component. onDeleted clears the mark, while onEnabled
 * and onDisabled only log.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.syvitia.android.iggim.R
import com.syvitia.common.MLog
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.MLogHelper

class WidgetCpuProvider : AppWidgetProvider() {

    /**
     * Only the first deleted id's flag key is removed, and a null or empty array removes none.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
            KeyValMng.remove("key_widget_cpu_add_" + appWidgetIds[0])
            MLog.logDebugWithTag(logTag, "onDeleted widgetId:" + appWidgetIds[0])
        }

        MLog.logDebugWithTag(logTag, "onDeleted")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        MLog.logDebugWithTag(logTag, "onDisabled")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        MLog.logDebugWithTag(logTag, "onEnabled")
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        try {
            // Returning here, before the flag is written, leaves an empty batch unmarked and
            // undrawn.
            if (appWidgetIds == null || appWidgetIds.isEmpty()) return
            MLog.logDebugWithTag(logTag, "onUpdate widgetId:" + appWidgetIds[0])
            // Written first so that later refreshWidget calls with update=false accept the refresh.
            KeyValMng.putBoolean("key_widget_cpu_add_" + appWidgetIds[0], true)
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (context != null && appWidgetManager != null) {
                for (widgetId in appWidgetIds) {
                    // The temperature is read from a key stored under the battery receiver's name,
                    // once per id.
                    val cpuTemperature = KeyValMng.getInt("key_int_batteryreceiver_cpu_value")
                    // update=true bypasses the flag check. refreshWidget already pushes to all
                    // instances, and this repeats the push for one id.
                    refreshWidget(context, true, cpuTemperature)?.also {
                        appWidgetManager.updateAppWidget(widgetId, it)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions from updateAppWidget end the whole batch, since refreshWidget catches its
            // own.
            MLog.logErrorWithTag(logTag, MLogHelper.getStackTraceString(e))
        }
    }

    companion object {

        private val logTag = "MyWidgetCpuProvider"

        /**
         * Returns null on any exception, or if update is false and either no instance exists or
         * the first instance's flag is unset. A cpuTemperature of 0 or below hides the value views.
         */
        fun refreshWidget(context: Context, update: Boolean = false, cpuTemperature: Int): RemoteViews? {
            return try {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, WidgetCpuProvider::class.java)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                if (!update) {
                    // The flag of the first instance alone decides whether an update=false call
                    // draws anything.
                    if (appWidgetIds == null || appWidgetIds.isEmpty()) return null else if (!KeyValMng.getBoolean("key_widget_cpu_add_" + appWidgetIds[0], false)) return null
                    MLog.logDebugWithTag(logTag, "updateView widgetId:" + appWidgetIds[0])
                }
                val remoteViews = RemoteViews(context.packageName, R.layout.Y8)
                if (cpuTemperature > 0) {
                    // For example, cpuTemperature 41 selects F1, and cpuTemperature 40 or below
                    // selects I1.
                    if (cpuTemperature > 40) remoteViews.setImageViewResource(R.id.U8, R.drawable.F1) else remoteViews.setImageViewResource(R.id.U8, R.drawable.I1)
                    // The temperature is shown as a bare number with no unit appended.
                    remoteViews.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_cpu, cpuTemperature.toString())
                    remoteViews.setViewVisibility(R.id.mq, View.VISIBLE)
                    remoteViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_cpu, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.mq, View.GONE)
                    remoteViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_cpu, View.GONE)
                }
                // Type 1 is passed as the notification type extra for this widget's tap.
                remoteViews.setOnClickPendingIntent(R.id.sg, buildPendingIntent(context, 1))
                // The same views go to every instance of the component, not only the first.
                appWidgetManager.updateAppWidget(componentName, remoteViews)
                remoteViews
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logDebugWithTag(logTag, MLogHelper.getStackTraceString(e))
                null
            }
        }

        /**
         * Request code 100006 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
         * extras on each call, keeping it apart from the battery widget's 100011.
         */
        fun buildPendingIntent(context: Context, notificationType: Int = -1): PendingIntent? {
            val intent = Intent(context, NexusLauncherActivity::class.java)
            intent.putExtra("extras_key_notification_type", notificationType)
            intent.putExtra("extras_key_notification_second_type", -1)
            intent.putExtra("extras_key_intent_source_type", 3)
            return PendingIntent.getActivity(context, 100006, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
