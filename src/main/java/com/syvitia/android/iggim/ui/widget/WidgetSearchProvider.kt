/*
 * Sets up a search widget whose tap opens DesktopSearchActivity with a "from" extra. Each system
 * onUpdate rebuilds identical views for every passed id. It keeps no stored state and has no
 * refresh path outside onUpdate.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchActivity
import com.syvitia.common.MLog
import com.syvitia.im.core.utils.MLogHelper

class WidgetSearchProvider: AppWidgetProvider() {
    private val tag = WidgetSearchProvider::class.java.simpleName

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // A null argument ends the update without touching any widget.
        if (context == null || appWidgetManager == null || appWidgetIds == null) return
        try {
            appWidgetIds!!.forEach { widgetId ->
                val pendingIntent: PendingIntent =
                        Intent(context, DesktopSearchActivity::class.java).let { it ->
                            it.putExtra("from", "02")
                            // Request code 100002 with flags 0 returns any existing matching
                            // PendingIntent unchanged, so every id shares one.
                            PendingIntent.getActivity(context, 100002, it, 0)
                        }

                val views: RemoteViews = RemoteViews(context?.packageName,
                        R.layout.i9).apply {
                    setOnClickPendingIntent(R.id.Cc, pendingIntent)
                }

                appWidgetManager.updateAppWidget(widgetId, views)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, MLogHelper.getStackTraceString(e))
        }

    }
}
