/*
 * Home-screen widget provider that gives each instance, on every update broadcast, a fresh layout.
 * The layout's one clickable view launches NexusLauncherActivity with an extra that asks it to
 * open the all-apps list. createOpenAllAppsIntent builds that PendingIntent and onUpdate binds it
 * for each widget id. Exceptions are printed and logged, not rethrown.
 */
package com.syvitia.android.iggim.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.syvitia.android.iggim.R
import com.syvitia.common.MLog
import com.syvitia.im.core.utils.MLogHelper

class WidgetDrawerProvider : AppWidgetProvider() {

    private val tag = WidgetDrawerProvider::class.java.simpleName

    companion object {
        const val CLASS_NAME = "com.syvitia.android.iggim.ui.widget.WidgetDrawerProvider"
    }

    fun createOpenAllAppsIntent(context: Context): PendingIntent? {
        val intent = Intent(context, NexusLauncherActivity::class.java)
        intent.putExtra("action_open_all_apps", 1)
        // The request code is fixed at 100005 and FLAG_UPDATE_CURRENT is set, so repeated calls
        // reuse one PendingIntent and refresh its extras rather than creating a new one per
        // widget.
        return PendingIntent.getActivity(context, 100005, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // If any platform argument is null, the update is skipped silently.
        if (context != null && appWidgetManager != null && appWidgetIds != null) {
            try {
                for (widgetId in appWidgetIds) {

                    val updateViews = RemoteViews(context.packageName, R.layout.Z8)

                    updateViews.setOnClickPendingIntent(R.id.Q7, createOpenAllAppsIntent(context))

                    appWidgetManager.updateAppWidget(widgetId, updateViews)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logErrorWithTag(tag, MLogHelper.getStackTraceString(e))
            }
        }
    }

}
