/*
 * Sets up a widget whose tap opens SettingActivity. onUpdate builds the same views for every id
 * the system passes and keeps no state between calls. The companion's className holds this class's
 * fully qualified name as a compile-time constant, for code that refers to the provider by name.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.setting.SettingActivity
import com.syvitia.common.MLog
import com.syvitia.im.core.utils.MLogHelper

class WidgetSettingProvider: AppWidgetProvider() {
    private val tag = WidgetSettingProvider::class.java.simpleName

    companion object {
        /**
         * This is a plain string, so it must be kept equal to the real package and class name by
         * hand and will not follow a rename.
         */
        const val className = "com.syvitia.android.iggim.ui.widget.WidgetSettingProvider"
    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (context == null || appWidgetManager == null || appWidgetIds == null) return
        try {
            for (widgetId in appWidgetIds) {
                // Built inside the loop but identical for each id. Request code 100001 with flags
                // 0 returns any existing matching PendingIntent as it is.
                val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 100001, Intent(context, SettingActivity::class.java), 0)

                val views: RemoteViews = RemoteViews(context?.packageName,
                        R.layout.j9).apply {
                    setOnClickPendingIntent(R.id.V7, pendingIntent)
                }

                appWidgetManager.updateAppWidget(widgetId, views)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, MLogHelper.getStackTraceString(e))
        }

    }
}
