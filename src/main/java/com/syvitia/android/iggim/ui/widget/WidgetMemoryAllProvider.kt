/*
 * Renders a home-screen widget that shows the memory percent and, when they are positive, battery
 * and CPU values, with three tap targets that open NexusLauncherActivity. The system calls
 * onUpdate, which marks the first id as added in KeyValMng and builds the views through the
 * companion's refreshWidget. Other code can also call refreshWidget directly, but it then pushes
 * views only once that flag is set, and onDeleted removes the flag again. The battery and CPU
 * values come from KeyValMng keys that this file reads but never writes.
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
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.MLogHelper

class WidgetMemoryAllProvider : AppWidgetProvider() {

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
            // Clears only the flag of the first deleted id. The prefix must match the key written
            // in onUpdate and read in refreshWidget.
            KeyValMng.remove("key_widget_memory_all_add_" + appWidgetIds[0])
            MLog.logDebugWithTag(TAG, "onDeleted widgetId:" + appWidgetIds[0])
        }
        MLog.logDebugWithTag(TAG, "onDeleted")

    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        MLog.logDebugWithTag(TAG, "onDisabled")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        MLog.logDebugWithTag(TAG, "onEnabled")
    }

    /**
     * Handles system-driven refreshes. Any exception is caught and logged, so a failure on one id
     * ends the loop for the remaining ids instead of crashing the receiver.
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        try {
            if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
                MLog.logDebugWithTag(TAG, "onUpdate widgetId:" + appWidgetIds[0])
                // Sets the flag that refreshWidget requires when skipCheck is false, so later
                // refreshes from outside onUpdate are allowed through.
                KeyValMng.putBoolean("key_widget_memory_all_add_" + appWidgetIds[0], true)
                super.onUpdate(context, appWidgetManager, appWidgetIds)
                if (context != null && appWidgetManager != null) {
                    for (widgetId in appWidgetIds) {
                        // All three values are read again for each id. A CPU or battery value of 0
                        // or less makes refreshWidget hide that section.
                        val percent = MemoryUtil.refreshMemoryPercent(context)
                        val cpuValue = KeyValMng.getInt("key_int_batteryreceiver_cpu_value")
                        val batteryValue = KeyValMng.getInt("key_int_batteryreceiver_battery_value")
                        // skipCheck is true because the ids come straight from the system here.
                        // refreshWidget also pushes the views to every instance of this
                        // provider, so the per-id update below repeats that.
                        val views = refreshWidget(context, skipCheck = true, percent = percent, cpuValue = cpuValue, batteryValue = batteryValue)
                        views?.let { remoteViews ->
                            appWidgetManager.updateAppWidget(widgetId, remoteViews)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(TAG, MLogHelper.getStackTraceString(e))
        }
    }

    companion object {
        fun getTag(): String {
            return TAG
        }

        private val TAG: String = "MyWidgetMemoryAllProvider"

        /**
         * Builds the views from the passed values and pushes them to all instances through the
         * ComponentName overload. With skipCheck false, it returns null without building anything
         * when no instance exists or the first instance's flag is unset, for example before the
         * system has called onUpdate. It returns the pushed views on success, and null after an
         * exception, which is logged only at debug level.
         */
        fun refreshWidget(context: Context, skipCheck: Boolean = false, percent: Int, batteryValue: Int, cpuValue: Int): RemoteViews? {
            try {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, WidgetMemoryAllProvider::class.java)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                if (!skipCheck) {
                    if (appWidgetIds == null || appWidgetIds.isEmpty()) {
                        return null
                    }
                    if (!KeyValMng.getBoolean("key_widget_memory_all_add_" + appWidgetIds[0], false)) {
                        return null
                    }
                    MLog.logDebugWithTag(getTag(), "updateView widgetId:" + appWidgetIds[0])
                }
                val views = RemoteViews(context.packageName, R.layout.g9)

                // The threshold is strict: 90 selects H1, and 91 selects F1.
                if (percent > 90) {
                    views.setImageViewResource(R.id.z9, R.drawable.F1)
                } else {
                    views.setImageViewResource(R.id.z9, R.drawable.H1)
                }
                views.setTextViewText(R.id.Cr, percent.toString())

                // A value of 0 or below hides both R.id.rp and tv_battery. Values 1 through 19 use
                // F1, and 20 and above use E1; for example, 15 shows F1 with the text "15".
                if (batteryValue > 0) {
                    if (batteryValue < 20) {
                        views.setImageViewResource(R.id.F8, R.drawable.F1)
                    } else {
                        views.setImageViewResource(R.id.F8, R.drawable.E1)
                    }
                    views.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_battery, batteryValue.toString())
                    views.setViewVisibility(R.id.rp, View.VISIBLE)
                    views.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_battery, View.VISIBLE)
                } else {
                    views.setViewVisibility(R.id.rp, View.GONE)
                    views.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_battery, View.GONE)
                }

                // Same pattern with the comparison reversed: above 40 uses F1, 1 through 40 uses
                // I1, and 0 or below hides R.id.mq and tv_cpu.
                if (cpuValue > 0) {
                    if (cpuValue > 40) {
                        views.setImageViewResource(R.id.U8, R.drawable.F1)
                    } else {
                        views.setImageViewResource(R.id.U8, R.drawable.I1)
                    }
                    views.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_cpu, cpuValue.toString())
                    views.setViewVisibility(R.id.mq, View.VISIBLE)
                    views.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_cpu, View.VISIBLE)
                } else {
                    views.setViewVisibility(R.id.mq, View.GONE)
                    views.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_cpu, View.GONE)
                }

                // Each tap target needs its own request code. The intents differ only in extras,
                // which PendingIntent matching ignores, so a shared code would let
                // FLAG_UPDATE_CURRENT overwrite one target's notification type with another's.
                views.setOnClickPendingIntent(com.cylerix.android.skylauncher.R.id.rl_memory, getLaunchPendingIntent(context, 3, 100003))
                views.setOnClickPendingIntent(R.id.sg, getLaunchPendingIntent(context, 1, 100006))
                views.setOnClickPendingIntent(com.cylerix.android.skylauncher.R.id.rl_battery, getLaunchPendingIntent(context, 2, 100011))
                // Updating by component reaches every instance, which is how a caller with
                // skipCheck false updates the widgets without knowing their ids.
                appWidgetManager.updateAppWidget(componentName, views)
                return views
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logDebugWithTag(getTag(), MLogHelper.getStackTraceString(e))
            }
            return null
        }

        /**
         * Wraps an explicit intent for NexusLauncherActivity that carries the notification type, a
         * fixed second type of -1 and source type 3. Calls with the same requestCode share one
         * PendingIntent whose extras are replaced by the latest call.
         */
        fun getLaunchPendingIntent(context: Context, notificationType: Int = -1, requestCode: Int): PendingIntent? {
            val launchIntent = Intent(context, NexusLauncherActivity::class.java)
            launchIntent.putExtra("extras_key_notification_type", notificationType)
            launchIntent.putExtra("extras_key_notification_second_type", -1)
            launchIntent.putExtra("extras_key_intent_source_type", 3)
            return PendingIntent.getActivity(context,
                    requestCode, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
