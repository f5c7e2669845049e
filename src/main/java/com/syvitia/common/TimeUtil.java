/*
 * Reads the system clock, formats and parses wall-clock times with fixed US-locale patterns, and
 * turns second counts into clock-style strings such as "1:02:05". Each formatting call builds its
 * own SimpleDateFormat, so no formatter is shared between threads. The helpers take plain seconds
 * or milliseconds and keep no state, so they can be called in any order.
 */
package com.syvitia.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间处理
 *
 */
public class TimeUtil {

	/**
	 * 含义: 得到自某时间至现在这段时间经过了多少分钟
	 * @param time：历史时间
	 * @return int： 历史时间距现在的分钟数
	 */
	public static int minutesSince(long time) {
		// time is in seconds, and the absolute value makes future times count too; 90 seconds
		// either way gives 1.
		return (int) Math.abs(((currentTimeSeconds() - time) / 60));
	}

	/**
	 * @return: 返回当前时间的毫秒数
	 */
	public static long nowMillis(){
		return System.currentTimeMillis();
	}
	/**
	 * example: 2013-09-29 10:15
	 * @return: 返回当前的日期时间，格式为：yyyy-MM-dd HH:mm
	 */
	public static String formatNowMinute(){
		Date nowDate = new Date(System.currentTimeMillis() );
		// Formats in the device's default time zone.
		SimpleDateFormat datefFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
		return datefFormat.format(nowDate);
	}

	/**
	 * @return: 当前时间的以秒为单位的时间戳
	 */
	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * example: 2013-09-29
	 * @return: 返回当前的日期，格式为：yyyy-MM-dd
	 */
	public static String formatToday(){
		Date nowDate = new Date(System.currentTimeMillis() );
		SimpleDateFormat datefFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		return datefFormat.format(nowDate);
	}

	/**
	 * example: GMT+8
	 * @return: 得到当前时区的描述字符串
	 */
	public static String getTimeZoneOffsetString(){
		TimeZone timeZoneCurrent = TimeZone.getDefault();
		// The raw offset leaves out daylight saving, and integer division drops fractions: +5:30
		// gives 330 minutes, then 5, so "GMT+5".
		int offsetMinutes = timeZoneCurrent.getRawOffset() / 60000;
		offsetMinutes = offsetMinutes / 60;
		// For negative offsets the minus sign comes from the number itself, e.g. -3 becomes
		// "GMT-3".
		return offsetMinutes >= 0 ? "GMT+" + offsetMinutes : "GMT" + offsetMinutes;
	}
	/**
	 * example: 2013-09-29 11:02:40
	 * @return: 返回当前的日期时间，格式为：yyyy-MM-dd HH:mm:ss
	 */
	public static String formatNowFull(){
		SimpleDateFormat datefFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		return datefFormat.format(System.currentTimeMillis() );
	}

	/**
	 * 函数含义: 得到时间毫秒数表示的两个时间相差的分钟数
	 * @param nowTime: 毫秒数
	 * @param oldTime: 毫秒数
	 * @return long：两个时间相差的分钟数
	 */
	public static long minutesBetween(long nowTime,long oldTime){
		// Both inputs are milliseconds and division truncates toward zero: 150000 ms gives 2, and
		// it turns negative when oldTime is later.
		return (nowTime - oldTime) / (60 * 1000);
	}
	
    /**
     * 取得获取N秒之后的小时
     */
    public static int getHourOfDay(int seconds) {
        // Hours wrap at 24: 90000 seconds is 25 hours, so 1.
        return (seconds / 3600) % 24;
    }
    
    /**
     * 把时长转换为对应的字符串
     * @param seconds 时长
     * @return 格式化后的时长字符串，时长为负时返回null
     */
    public static String formatDuration(final int seconds) {
        return formatDuration(seconds, false);
    }

	/**
	 * example: 2013-01-01 11:22:12
	 * dateTimeString 为字符串，要求符合格式：yyyy-MM-dd HH:mm:ss
	 * Parse the standard dateTimeString to milliseconds
	 * @return 返回 以毫秒为单位的时间
	 */
	public static long parseFullDateTime(String dateTimeString){
		Date date;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			// Parses in the default time zone; any parse failure returns 0, which cannot be told
			// apart from the epoch.
			date = sdf.parse(dateTimeString);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String formatMinuteSecond(int time){
		String second = "";
		// 125 gives "2:05 ", 7 gives "0:07 ", and a negative value gives " "; a trailing space is
		// always added.
		if (time >= 60) {
			int temp = time % 60;
			second = time / 60 + ":" + (temp >= 10 ? temp : "0" + temp);
		} else if (time >= 0) {
			second = "0:" +  (time >= 10 ? time : "0" + time);
		} else {
			second = "";
		}
		return second + " ";
	}

	/**
	 * Whole hours are removed first, e.g. 3700 gives 1.
	 */
	public static int getMinutesPart(int duration) {
		// A negative duration skips the hour branch, so -90 gives -1.
		int hourOfDay = duration / 3600;
		if (hourOfDay > 0) {
			duration -= hourOfDay * 3600;
			return duration / 60;
		} else {
			return duration / 60;
		}
	}

    public static long hoursBetween(long nowTime,long oldTime){
        // Milliseconds, truncated: 5400000 gives 1.
        return (nowTime - oldTime) / (60 * 60 * 1000);
    }

    public static String padTwoDigits(final int i) {
        // Negative values are not padded, so -5 stays "-5".
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    public static String formatDuration(final int seconds, final boolean forceHours) {
        if (seconds < 0) {
            return null;
        } else if (seconds >= 3600 || forceHours) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600,
                    seconds % 3600 / 60, seconds % 60);
        } else {
            return String.format(Locale.ENGLISH, "%02d:%02d", seconds % 3600 / 60, seconds % 60);
        }
    }

	public static int toSeconds(int hours, int minutes) {
		// 1 hour 30 minutes gives 5400.
		return hours * 60 * 60 + minutes * 60;
	}
}
