/*
 * Builds a clock widget with a search bar: for each id it sizes the clock text from the screen
 * width, makes the clock open the system alarms screen and makes the search view open
 * DesktopSearchActivity, then pushes the views to that id.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.TypedValue
import android.widget.RemoteViews
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchActivity
import com.syvitia.common.DisplayUtil

/**
 * 时钟桌面Widget
 *
 * 带搜索栏
 */
class WidgetClockProvider : AppWidgetProvider() {

    val tag = "WidgetClockProvider"

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (context != null && appWidgetManager != null && appWidgetIds != null) {
                for (appWidgetId in appWidgetIds) {
                    // Request code 100008 separates this alarms PendingIntent from the other clock
                    // widgets' ones.
                    val showAlarmsPendingIntent = PendingIntent.getActivity(context, 100008, Intent("android.intent.action.SHOW_ALARMS"), 0)

                    val searchIntent = Intent(context, DesktopSearchActivity::class.java)
                    searchIntent.putExtra("from", "02")
                    // Request code 0 is used for every instance, so they all share the same search
                    // PendingIntent.
                    val searchPendingIntent = PendingIntent.getActivity(context, 0, searchIntent, 0)

                    val remoteViews = RemoteViews(context.packageName, R.layout.W8)
                    //设置控件大小
                    val width = DisplayUtil.getScreenWidth() * 0.2f
                    // With the pixel unit, a screen width of 720 gives text of 144 px.
                    remoteViews.setTextViewTextSize(R.id.Vs, TypedValue.COMPLEX_UNIT_PX, width)
                    //定义PendingIntent跳转到闹钟
                    remoteViews.setOnClickPendingIntent(R.id.Vs, showAlarmsPendingIntent)
                    remoteViews.setOnClickPendingIntent(R.id.Bc, searchPendingIntent)
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                }
            }
        } catch (e: Exception) {
            // A failure is logged and stops the loop for the remaining ids.
            Log.e(tag, "Widget update failed", e)
        }
    }
}
