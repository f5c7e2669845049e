/*
 * Widget provider that shows battery level and CPU temperature, with a click on the battery area
 * opening NexusLauncherActivity. The companion's refreshWidget is the one render path. Callers
 * pass the readings, and it checks a per-widget added flag unless told to skip it, then builds the
 * layout and applies it to every instance. onUpdate sets that flag for the first id and renders
 * from readings stored by the battery receiver. onDeleted removes the flag, after which outside
 * refreshWidget calls return null.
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

class WidgetLineBatteryProvider : AppWidgetProvider() {

    companion object {
        private const val TAG = "MyWidgetBatteryProvider"
        /**
         * Returns null if isAdded is false and either no instance exists or the first id lacks its
         * flag, and also if building throws. Otherwise it returns views that have already been
         * applied to all instances.
         */
        fun refreshWidget(
            context: Context,
            isAdded: Boolean = false,
            battery: Int,
            temperature: Int

        ): RemoteViews? {
            try {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, WidgetLineBatteryProvider::class.java)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                if (!isAdded) {
                    if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
                        // Example: ids [7] with "key_widget_line_battery_add_7" stored as true
                        // lets rendering go on.
                        val isAdded = KeyValMng.getBoolean("key_widget_line_battery_add_" + appWidgetIds[0], false)
                        if(!isAdded){
                            //没有添加
                            return null
                        }
                        MLog.logDebugWithTag(TAG, "updateView widgetId:${appWidgetIds[0]}")
                    }else{
                        return null
                    }
                }
                // 构建通用 RemoteViews
                val updateViews = RemoteViews(context.packageName, R.layout.c9)
                //电池和CPU温度
                if (battery > 0) {
                    updateViews.setTextViewText(
                        com.cylerix.android.skylauncher.R.id.tv_battery,
                        "${context.getString(R.string.P7)} $battery%"
                    )
                    updateViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_battery, View.VISIBLE)
                } else {
                    updateViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_battery, View.GONE)
                }
                if (temperature > 0) {
                    updateViews.setTextViewText(
                        com.cylerix.android.skylauncher.R.id.tv_temperature,
                        "${context.getString(R.string.c8)} ${temperature}℃"
                    )
                    updateViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_temperature, View.VISIBLE)
                } else {
                    updateViews.setViewVisibility(com.cylerix.android.skylauncher.R.id.tv_temperature, View.GONE)
                }


                // 点击电池区域跳转
                updateViews.setOnClickPendingIntent(
                    com.cylerix.android.skylauncher.R.id.rl_battery,
                    createNotificationIntent(context, 2)
                )

                appWidgetManager.updateAppWidget(componentName, updateViews)
                return updateViews
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logDebugWithTag(TAG, MLogHelper.getStackTraceString(e))
            }
            return null
        }

        /**
         * 为电池小部件创建打开目标页面的 PendingIntent
         */
        fun createNotificationIntent(context: Context, type: Int = -1): PendingIntent? {
            val intent = Intent(context, NexusLauncherActivity::class.java)
            intent.putExtra("extras_key_notification_type", type)
            intent.putExtra("extras_key_notification_second_type", -1)
            intent.putExtra("extras_key_intent_source_type", 3)
            // Request code 100013 with FLAG_UPDATE_CURRENT refreshes the extras on any
            // PendingIntent with the same code and an equivalent intent. That includes the
            // battery-area intent that WidgetLineAllProvider builds with type 2.
            return PendingIntent.getActivity(context, 100013, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }



    }


    /**
     * 小部件被删除时触发
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
            // Only the first id's flag is removed, so when several instances are deleted at once
            // the flags of the others remain.
            KeyValMng.remove("key_widget_line_battery_add_" + appWidgetIds[0])
            MLog.logDebugWithTag(TAG, "onDeleted widgetId:${appWidgetIds[0]}")
        }
        MLog.logDebugWithTag(TAG, "onDeleted")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        MLog.logDebugWithTag(TAG, "onDisabled")
    }

    /**
     * 当 App Widget 的第一个实例被创建时调用
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        MLog.logDebugWithTag(TAG, "onEnabled")
    }

    /** 当桌面重绘小部件时回调，比如新增小部件 */
    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        try {
            if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
                MLog.logDebugWithTag(TAG, "onUpdate widgetId:${appWidgetIds[0]}")
                // 记录已被系统加入过
                KeyValMng.putBoolean("key_widget_line_battery_add_" + appWidgetIds[0], true)
                super.onUpdate(context, appWidgetManager, appWidgetIds)
                if (context != null && appWidgetManager != null) {
                    for (widgetId in appWidgetIds) {
                        // The readings are fetched inside the loop, so each id renders with the
                        // latest stored values.
                        val battery = KeyValMng.getInt("key_int_batteryreceiver_battery_value")
                        val temperature = KeyValMng.getInt("key_int_batteryreceiver_cpu_value")
                        val updateViews = refreshWidget(context, true, battery, temperature)
                        if (updateViews != null ) {
                            // refreshWidget has already applied these views to every instance;
                            // this call repeats it for the single id.
                            appWidgetManager.updateAppWidget(widgetId, updateViews)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(TAG, MLogHelper.getStackTraceString(e))
        }
    }

}
