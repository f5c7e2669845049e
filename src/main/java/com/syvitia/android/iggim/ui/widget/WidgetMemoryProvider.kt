/*
 * Renders a memory-only widget that shows the memory percent and opens NexusLauncherActivity when
 * tapped. It follows the same flow as WidgetMemoryAllProvider: onUpdate records the first id under
 * its own KeyValMng key and calls the companion refreshWidget. External callers can use
 * refreshWidget too, but only after that key is set, and onDeleted removes the key again.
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
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.MLogHelper

class WidgetMemoryProvider : AppWidgetProvider() {

    /**
     * The key_widget_memory_add_ prefix must stay in step with onUpdate and refreshWidget. Only
     * the first deleted id is cleared.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
            KeyValMng.remove("key_widget_memory_add_" + appWidgetIds[0])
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
     * Any exception ends the loop and is logged rather than rethrown.
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        try {
            if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
                MLog.logDebugWithTag(TAG, "onUpdate widgetId:" + appWidgetIds[0])
                // This flag lets later refreshWidget calls with skipCheck false go through.
                KeyValMng.putBoolean("key_widget_memory_add_" + appWidgetIds[0], true)
                super.onUpdate(context, appWidgetManager, appWidgetIds)
                if (context != null && appWidgetManager != null) {
                    for (widgetId in appWidgetIds) {
                        val percent = MemoryUtil.refreshMemoryPercent(context)
                        // refreshWidget already updates all instances, so the per-id update
                        // repeats that work.
                        val views = refreshWidget(context, skipCheck = true, percent = percent)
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

        private val TAG: String = "MyWidgetMemoryProvider"
        /**
         * With skipCheck false, it returns null before building anything if there are no instances
         * or the first id's flag is unset. Otherwise it returns the views it pushed, or null after
         * a logged exception.
         */
        fun refreshWidget(context: Context, skipCheck: Boolean = false, percent: Int): RemoteViews? {
            try {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, WidgetMemoryProvider::class.java)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                if (!skipCheck) {
                    if (appWidgetIds == null || appWidgetIds.isEmpty()) {
                        return null
                    }
                    if (!KeyValMng.getBoolean("key_widget_memory_add_" + appWidgetIds[0], false)) {
                        return null
                    }
                    MLog.logDebugWithTag(getTag(), "updateView widgetId:" + appWidgetIds[0])
                }
                val views = RemoteViews(context.packageName, R.layout.h9)

                // The threshold is strict: 90 gives H1, and 91 gives F1.
                if (percent > 90) {
                    views.setImageViewResource(R.id.z9, R.drawable.F1)
                } else {
                    views.setImageViewResource(R.id.z9, R.drawable.H1)
                }
                views.setTextViewText(R.id.Cr, percent.toString())

                // Type 3 with request code 100003 is the same pair WidgetMemoryAllProvider uses
                // for its rl_memory target. Both therefore resolve to one PendingIntent with
                // identical extras.
                views.setOnClickPendingIntent(com.cylerix.android.skylauncher.R.id.rl_memory, getLaunchPendingIntent(context, 3))
                // Pushes the views to every instance of this provider, not only the ids passed to
                // onUpdate.
                appWidgetManager.updateAppWidget(componentName, views)
                return views
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logDebugWithTag(getTag(), MLogHelper.getStackTraceString(e))
            }
            return null
        }

        /**
         * The request code is fixed at 100003, so every call returns the same PendingIntent with
         * its extras replaced by the latest notificationType.
         */
        fun getLaunchPendingIntent(context: Context, notificationType: Int = -1): PendingIntent? {
            val launchIntent = Intent(context, NexusLauncherActivity::class.java)
            launchIntent.putExtra("extras_key_notification_type", notificationType)
            launchIntent.putExtra("extras_key_notification_second_type", -1)
            launchIntent.putExtra("extras_key_intent_source_type", 3)
            return PendingIntent.getActivity(context,
                    100003, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
