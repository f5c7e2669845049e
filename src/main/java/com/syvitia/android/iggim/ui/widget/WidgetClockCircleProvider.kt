/*
 * Attaches a tap that opens the system alarms screen to the circular clock widget, building fresh
 * views for each id in the update batch and pushing them to that id.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.syvitia.android.iggim.R

/**
 * 时钟桌面Widget
 *
 * 圆形桌面插件
 */
class WidgetClockCircleProvider : AppWidgetProvider() {

    val tag = "WidgetClockCircleProvider"

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (context != null && appWidgetManager != null && appWidgetIds != null) {
                for (appWidgetId in appWidgetIds) {
                    // Request code 100009 sets this PendingIntent apart from the other clock
                    // widgets that use the same alarms action.
                    val showAlarmsPendingIntent = PendingIntent.getActivity(context, 100009, Intent("android.intent.action.SHOW_ALARMS"), 0)
                    // The inner catch makes a failure for one id skip only that id, while the loop
                    // goes on to the rest.
                    try {
                        val remoteViews = RemoteViews(context.packageName, R.layout.U8)
                        //定义PendingIntent跳转到闹钟
                        remoteViews.setOnClickPendingIntent(R.id.l1, showAlarmsPendingIntent)
                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
