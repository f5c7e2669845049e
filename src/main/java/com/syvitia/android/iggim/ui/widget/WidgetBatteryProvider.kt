/*
 * Shows a battery level widget: onUpdate marks the first instance as added in KeyValMng and
 * rebuilds the views from the stored battery value, while other code can call refreshWidget with
 * update=false to push a new value only once that mark exists. refreshWidget builds one
 * RemoteViews, sets an icon, the number and its visibility from the level, attaches a click that
 * opens NexusLauncherActivity, and applies it to every instance of the component. onDeleted clears
 * the mark, so later update=false refreshes draw nothing until onUpdate writes it again. The other
 * lifecycle callbacks only log.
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

class WidgetBatteryProvider : AppWidgetProvider() {

    /**
     * Only the first id in the deleted batch has its flag removed; a null or empty array leaves
     * every flag as it is.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
            KeyValMng.remove("key_widget_battery_add_" + appWidgetIds[0])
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
            // An empty batch returns before the flag is written, so nothing is marked or drawn.
            if (appWidgetIds == null || appWidgetIds.isEmpty()) return
            MLog.logDebugWithTag(logTag, "onUpdate widgetId:" + appWidgetIds[0])
            // The flag is written first so that later refreshWidget calls with update=false accept
            // the refresh.
            KeyValMng.putBoolean("key_widget_battery_add_" + appWidgetIds[0], true)
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (context != null && appWidgetManager != null) {
                for (widgetId in appWidgetIds) {
                    // The value is read from KeyValMng on each pass, so each id gets the level
                    // stored at that moment.
                    val batteryLevel = KeyValMng.getInt("key_int_batteryreceiver_battery_value")
                    // update=true bypasses the flag check. refreshWidget already pushes to all
                    // instances by component name; this call repeats the push for one id.
                    refreshWidget(context, true, batteryLevel)?.also {
                        appWidgetManager.updateAppWidget(widgetId, it)
                    }
                }
            }
        } catch (e: Exception) {
            // refreshWidget catches its own exceptions, so a failure here comes from the rest of
            // the method and ends the whole batch, leaving later ids without new views.
            e.printStackTrace()
            MLog.logErrorWithTag(logTag, MLogHelper.getStackTraceString(e))
        }
    }

    companion object {

        private val logTag = "MyWidgetBatteryProvider"

        /**
         * Returns null if anything throws, or if update is false and either no instance exists or
         * the first instance's flag is unset. A batteryLevel of 0 or below hides the value views.
         */
        fun refreshWidget(context: Context, update: Boolean = false, batteryLevel: Int): RemoteViews? {
            return try {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, WidgetBatteryProvider::class.java)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                if (!update) {
                    // With update=false only the first instance's flag decides; the flags of other
                    // instances are not checked.
                    if (appWidgetIds == null || appWidgetIds.isEmpty()) return null else if (!KeyValMng.getBoolean("key_widget_battery_add_" + appWidgetIds[0], false)) return null
                    MLog.logDebugWithTag(logTag, "updateView widgetId:" + appWidgetIds[0])
                }
                // A fresh RemoteViews is built on each call, so views not set below keep the
                // layout's defaults.
                val remoteViews = RemoteViews(context.packageName, R.layout.R8)
                if (batteryLevel > 0) {
                    // For example, batteryLevel 15 selects F1, and batteryLevel 20 or above selects
                    // E1.
                    if (batteryLevel < 20) remoteViews.setImageViewResource(R.id.F8, R.drawable.F1) else remoteViews.setImageViewResource(R.id.F8, R.drawable.E1)
                    remoteViews.setTextViewText(com.cylerix.android.skylauncher.R.id.tv_battery, batteryLevel.toString())
                    remoteViews.setViewVisibility(R.id.rp, View.VISIBLE)
                    remoteViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_battery, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.rp, View.GONE)
                    remoteViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_battery, View.GONE)
                }
                // Type 2 is passed as the notification type extra; the CPU widget passes 1 through
                // its own buildPendingIntent.
                remoteViews.setOnClickPendingIntent(com.cylerix.android.skylauncher.R.id.rl_battery, buildPendingIntent(context, 2))
                // Pushing by component name updates every placed instance at once with the same
                // views.
                appWidgetManager.updateAppWidget(componentName, remoteViews)
                remoteViews
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logDebugWithTag(logTag, MLogHelper.getStackTraceString(e))
                null
            }
        }

        /**
         * Request code 100011 with FLAG_UPDATE_CURRENT means repeated calls reuse one
         * PendingIntent and replace its extras with the latest notificationType; the default of -1
         * applies when no type is given.
         */
        fun buildPendingIntent(context: Context, notificationType: Int = -1): PendingIntent? {
            val intent = Intent(context, NexusLauncherActivity::class.java)
            intent.putExtra("extras_key_notification_type", notificationType)
            intent.putExtra("extras_key_notification_second_type", -1)
            intent.putExtra("extras_key_intent_source_type", 3)
            return PendingIntent.getActivity(context, 100011, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
