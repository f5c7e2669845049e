/*
 * Sets up the vertical clock widget, pointing three of its views at the same system alarms
 * PendingIntent for each id in the batch and pushing the views to that id.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.syvitia.android.iggim.R
import com.syvitia.common.MLog
import com.syvitia.im.core.utils.MLogHelper

class WidgetClockVerticalProvider : AppWidgetProvider() {

    /**
     * The tag differs from the class name and is used only for the error log below.
     */
    val tag = "WidgetTimeDateProvider"

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (context != null && appWidgetManager != null && appWidgetIds != null) {
                for (appWidgetId in appWidgetIds) {
                    // Request code 100007 keeps this alarms PendingIntent separate from those of
                    // the other clock widgets.
                    val showAlarmsPendingIntent = PendingIntent.getActivity(context, 100007, Intent("android.intent.action.SHOW_ALARMS"), 0)

                    val remoteViews = RemoteViews(context.packageName, R.layout.X8)

                    //定义PendingIntent跳转到闹钟
                    remoteViews.setOnClickPendingIntent(R.id.kr, showAlarmsPendingIntent)
                    remoteViews.setOnClickPendingIntent(R.id.Gr, showAlarmsPendingIntent)
                    remoteViews.setOnClickPendingIntent(R.id.qq, showAlarmsPendingIntent)
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                }
            }
        } catch (e: Exception) {
            // A failure is logged with its stack trace and ends the loop, so later ids keep their
            // old views.
            MLog.logErrorWithTag(tag, MLogHelper.getStackTraceString(e))
        }
    }
}
