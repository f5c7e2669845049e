/*
 * Widget provider that, on each update, binds a click on the widget root to a calendar view
 * intent. It then pushes that layout to every widget id it receives. Any exception is caught and
 * logged, including one thrown by the super call, so an update never fails outward.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.widget.RemoteViews
import com.syvitia.android.iggim.R
import com.syvitia.common.MLog
import com.syvitia.im.core.utils.MLogHelper

class WidgetGoodDateProvider : AppWidgetProvider() {

    val tag = WidgetGoodDateProvider::class.java.simpleName

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds)
            if (context != null && appWidgetManager != null && appWidgetIds != null) {
                for (widgetId in appWidgetIds) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Appending the "time" segment to the calendar content URI gives the form used
                    // to open a calendar view; no timestamp follows it here.
                    val builder = CalendarContract.CONTENT_URI.buildUpon()
                    builder.appendPath("time")
                    intent.data = builder.build()
                    // Every loop pass builds the same intent, so each id gets an equivalent
                    // PendingIntent under request code 100015.
                    val pendingIntent = PendingIntent.getActivity(context, 100015, intent, 0)
                    val remoteViews = RemoteViews(context.packageName, R.layout.a9)
                    remoteViews.setOnClickPendingIntent(com.cylerix.android.skylauncher.R.id.rl_root, pendingIntent)
                    appWidgetManager.updateAppWidget(widgetId, remoteViews)
                }
            }
        } catch (e: Exception) {
            MLog.logErrorWithTag(tag, MLogHelper.getStackTraceString(e))
        }
    }


}
