/*
 * Date helpers that format a time given in seconds as month-day when it falls in the current year,
 * and as year-month-day otherwise.
 */
package com.syvitia.android.iggim.clean.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeUtilExpanded {
    companion object {

        /**
         * @param timeMillis 毫秒
         * @return 是否同年
         */
        fun isSameYear(timeMillis: Long): Boolean {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeMillis
            val yearOther = calendar.get(Calendar.YEAR)
            calendar.time = Date()
            val yearMe = calendar.get(Calendar.YEAR)
            return yearOther == yearMe
        }

        /**
         * 格式化日期，同年时不显示年份
         * @param timeSeconds 秒
         */
        fun formatDate(timeSeconds: Long): String {
            // Zero is treated as no date and yields an empty string.
            if (timeSeconds == 0L) return ""

            var sdf: SimpleDateFormat? = null
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = 1000L * timeSeconds
            val date = calendar.time
            // Seconds are converted to milliseconds before the year check, which compares calendar
            // years in the default time zone against the current clock.
            if (isSameYear(1000L * timeSeconds)) {
                // Both patterns format in the default locale and time zone.
                sdf = SimpleDateFormat("MM-dd")
            } else {
                sdf = SimpleDateFormat("yyyy-MM-dd")
            }

            return sdf!!.format(date)
        }
    }
}
