/*
 * Sets up a clock widget whose text size is tied to the screen width and whose tap opens the
 * system alarms screen through the SHOW_ALARMS action. onUpdate rebuilds the views for each id in
 * the batch and pushes them per id, keeping no state between calls. formatDate separately builds a
 * date line of the form weekday, two spaces, month, one space, day of month, using string
 * resources chosen by the Calendar fields.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import com.syvitia.android.iggim.R
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import java.util.Calendar

/**
 * 时钟桌面Widget
 */
class WidgetClock2Provider : AppWidgetProvider() {

    val tag = "WidgetClock2Provider"

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (context != null && appWidgetManager != null && appWidgetIds != null) {
                for (appWidgetId in appWidgetIds) {
                    // Request code 100010 keeps this PendingIntent apart from the other clock
                    // widgets, which use the same action with other codes; every instance here
                    // shares this one PendingIntent.
                    val showAlarmsPendingIntent = PendingIntent.getActivity(context, 100010, Intent("android.intent.action.SHOW_ALARMS"), 0)
                    val remoteViews = RemoteViews(context.packageName, R.layout.V8)
                    //设置控件大小
                    val width = DisplayUtil.getScreenWidth() * 0.2f
                    // The size is passed in pixels, so a screen width of 1080 gives text of 216
                    // px.
                    remoteViews.setTextViewTextSize(R.id.Vs, TypedValue.COMPLEX_UNIT_PX, width)
                    //定义PendingIntent跳转到闹钟
                    remoteViews.setOnClickPendingIntent(R.id.Vs, showAlarmsPendingIntent)
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                }
            }
        } catch (e: Exception) {
            // An exception stops the loop, leaving the remaining ids without new views.
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * The return type allows null, yet the code always returns a string; for example, on
         * Wednesday the 5th of March it yields the Wednesday string, two spaces, the March string,
         * a space and 5.
         */
        fun formatDate(context: Context): String? {
            val dateSb = StringBuilder()
            val todayDate = Calendar.getInstance()
            val dayOfMonth = todayDate.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH is zero-based, which matches the Calendar.JANUARY to
            // Calendar.DECEMBER constants compared below.
            val month = todayDate.get(Calendar.MONTH)
            val dayOfWeek = todayDate.get(Calendar.DAY_OF_WEEK)
            MLog.logDebugWithTag("aaa", "getDate month: " + month + "...day: " + dayOfMonth + "...week: " + dayOfWeek)
            //week
            when(dayOfWeek) {
                Calendar.SUNDAY -> dateSb.append(context.getString(R.string.td))
                Calendar.MONDAY -> dateSb.append(context.getString(R.string.Xc))
                Calendar.TUESDAY -> dateSb.append(context.getString(R.string.wd))
                Calendar.WEDNESDAY -> dateSb.append(context.getString(R.string.ee))
                Calendar.THURSDAY -> dateSb.append(context.getString(R.string.vd))
                Calendar.FRIDAY -> dateSb.append(context.getString(R.string.Rc))
                Calendar.SATURDAY -> dateSb.append(context.getString(R.string.id))
            }
            dateSb.append("  ")
            when(month) {
                Calendar.JANUARY -> dateSb.append(context.getString(R.string.Sc))
                Calendar.FEBRUARY -> dateSb.append(context.getString(R.string.Qc))
                Calendar.MARCH -> dateSb.append(context.getString(R.string.Vc))
                Calendar.APRIL -> dateSb.append(context.getString(R.string.Ac))
                Calendar.MAY -> dateSb.append(context.getString(R.string.Wc))
                Calendar.JUNE -> dateSb.append(context.getString(R.string.Uc))
                Calendar.JULY -> dateSb.append(context.getString(R.string.Tc))
                Calendar.AUGUST -> dateSb.append(context.getString(R.string.Bc))
                Calendar.SEPTEMBER -> dateSb.append(context.getString(R.string.sd))
                Calendar.OCTOBER -> dateSb.append(context.getString(R.string.fd))
                Calendar.NOVEMBER -> dateSb.append(context.getString(R.string.ed))
                Calendar.DECEMBER -> dateSb.append(context.getString(R.string.Mc))
            }
            dateSb.append(" ").append(dayOfMonth)
            return dateSb.toString()
        }
    }
}
