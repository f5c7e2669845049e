/*
 * Compares millisecond timestamps by calendar day in the default time zone, and computes a time
 * tomorrow. isYesterday shifts its first timestamp by a day and reuses isSameDay. The getTomorrow
 * functions return seconds, not milliseconds.
 */
package com.syvitia.android.iggim.utils

import java.util.Calendar

class TimeComputeUtil {
    companion object {
        /**
         * Matches year, month and day of month, so 23:59 and 00:01 the next day give false
         * although only two minutes apart.
         */
        fun isSameDay(last: Long, now: Long): Boolean {
            val time = Calendar.getInstance()
            time.timeInMillis = last
            val nowTime = Calendar.getInstance()
            nowTime.timeInMillis = now
            return time.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR)
                    && time.get(Calendar.MONTH) == nowTime.get(Calendar.MONTH)
                    && time.get(Calendar.DAY_OF_MONTH) == nowTime.get(Calendar.DAY_OF_MONTH)

        }
        /**
         * Checks the same thing as isSameDay(time, now), but by year and day of year.
         */
        fun isToday(time: Long): Boolean {
            var ret = false
            val dayBegin = Calendar.getInstance()
            val dayEnd = Calendar.getInstance()
            dayBegin.timeInMillis = time
            dayEnd.timeInMillis = System.currentTimeMillis()
            val dayBeginYear: Int = dayBegin.get(Calendar.YEAR)
            val dayEndYear: Int = dayEnd.get(Calendar.YEAR)
            val dayBeginOfYear: Int = dayBegin.get(Calendar.DAY_OF_YEAR)
            val dayEndOfYear: Int = dayEnd.get(Calendar.DAY_OF_YEAR)
            if (dayBeginYear == dayEndYear) {
                if (dayBeginOfYear == dayEndOfYear) {
                    ret = true
                }
            }
            return ret
        }

        /**
         * Moves time on one day before comparing it with now. Example: time on Jan 1 and now on
         * Jan 2 gives true.
         */
        fun isYesterday(time: Long, now: Long): Boolean {
            val timeInstance = Calendar.getInstance()
            timeInstance.timeInMillis = time
            // Adding to DAY_OF_YEAR rolls over the year, so Dec 31 becomes Jan 1 of the next year.
            timeInstance.add(Calendar.DAY_OF_YEAR, 1)
            return isSameDay(now, timeInstance.timeInMillis)
        }

        fun getTomorrowMidnight(): Long {
            return getTomorrowTime(0, 0, 0)
        }
        /**
         * The parameter order is hour, second, minute. The fields are set on today's date before
         * one day is added. Example: called at 15:30 with (20, 0, 0), it gives tomorrow at
         * 20:00:00.000, divided by 1000. It returns 0 if an exception occurs.
         */
        fun getTomorrowTime(hour:Int, second: Int, minute: Int): Long {
            var timeOut: Long = 0
            try {
                val curDate = Calendar.getInstance()
                curDate[Calendar.HOUR_OF_DAY] = hour
                curDate[Calendar.SECOND] = second
                curDate[Calendar.MINUTE] = minute
                curDate[Calendar.MILLISECOND] = 0
                curDate.add(Calendar.DAY_OF_YEAR, 1)
                timeOut = curDate.timeInMillis / 1000
            } catch (ignore: Exception) {
            }
            return timeOut
        }

        /**
         * Tomorrow at 20:00:00 local time, in epoch seconds.
         */
        fun getTomorrowAt20(): Long {
            return getTomorrowTime(20, 0, 0)
        }
    }

}
