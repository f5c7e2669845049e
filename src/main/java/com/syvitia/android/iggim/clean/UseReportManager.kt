package com.syvitia.android.iggim.clean

import com.syvitia.android.iggim.clean.bean.AppCache
import com.syvitia.android.iggim.clean.utils.JsonUtil
import com.syvitia.android.iggim.utils.TimeComputeUtil
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.module.system.KeyValMng

/**
 * Keeps per-day usage data in the KeyValMng store. reportDailyUsage merges each app's size into a
 * list kept under a key that contains today's formatted date, and rewrites that list. It then
 * calls recordUsageTime, which adds the report's total to a running record under a fixed key and
 * resets that record whenever its timestamp is not today.
 */
object UseReportManager {
    /**
     * 按天记录各应用的数据，并累计总量
     */
    fun reportDailyUsage(appCacheModel: AppCache) {
        val datas: MutableList<AppCleanData?> = ArrayList()
        //按日期区分的 key
        val dailyUsageKey: String = String.format("key_string_%s_usereport_daily_data", TimeUtil.formatToday())
        var dailyUsage = KeyValMng.getString(dailyUsageKey, "")
        if (dailyUsage == null) {
            dailyUsage = ""
        }
        // A missing entry is read as an empty string before parsing.
        val dailyAppCleanDatas = JsonUtil.parseList(AppCleanData::class.java, dailyUsage)
        for (appInfo in appCacheModel.apps) {
            if (appInfo?.type == 0) {
                continue
            }
            // appInfo.size is changed in place on the caller's AppCache: a stored 100 plus an
            // incoming 20 leaves 120, and 120 is what gets stored.
            for (cleanData in dailyAppCleanDatas) {
                if (cleanData.name == appInfo.packageName) {
                    appInfo.size = appInfo.size + cleanData.size
                }
            }
            if (appInfo?.packageName != null) {
                val data = AppCleanData()

                data.size = appInfo.size
                data.name = appInfo.packageName
                data.path = appInfo.appName
                datas.add(data)
            }
        }
        // The stored list is replaced by the apps in this report only, so an app stored earlier
        // today but absent now is no longer in the list.
        KeyValMng.putString(dailyUsageKey, JsonUtil.toJson(datas))
        recordUsageTime(appCacheModel.size)
    }



    /**
     * 累计总量和次数
     */
    private fun recordUsageTime(appUseTime: Long) {
        var contentDataStr = KeyValMng.getString("key_string_use_report_content", "")
        if (contentDataStr == null) {
            contentDataStr = ""
        }
        val contentData: UseReportContentData = JsonUtil.parseJson(UseReportContentData::class.java, contentDataStr)
        // On a new day the timestamp, total and count are reset on the object. The stored entry
        // is removed, then rewritten below.
        resetIfExpired(contentData)
        // For example, a stored total of 500 with a count of 2 from today, plus 30, becomes 530
        // with a count of 3; a record from an earlier day gives 30 and 1.
        contentData.totalDuration = contentData.totalDuration + appUseTime
        contentData.dailyCount++
        val actions = JsonUtil.toJson(contentData)
        KeyValMng.putString("key_string_use_report_content", actions)
    }

    private fun resetIfExpired(useReportContentData: UseReportContentData) {
        if (!TimeComputeUtil.isToday(useReportContentData.timestamp)) {
            useReportContentData.timestamp = System.currentTimeMillis()
            useReportContentData.totalDuration = 0
            useReportContentData.dailyCount = 0
            KeyValMng.remove("key_string_use_report_content")
        }
    }

}
