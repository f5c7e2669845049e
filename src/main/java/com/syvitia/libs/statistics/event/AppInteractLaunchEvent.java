/*
 * Builds the daily "interact_launch" report for the current user. createIfNotThrottled hands out
 * at most one event per 2 seconds through the shared lastLaunchTime. isReportImmediately then lets
 * an event through only when today's date in the configured time zone differs from the day stored
 * for this user, and it writes the new day before the send. A failed send removes that day; a
 * successful one submits a fresh AppRunEvent.
 */
package com.syvitia.libs.statistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.common.MLog;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.IGGAgent;
import com.syvitia.libs.statistics.ServerTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 互动启动上报埋点，每天上报一次
 */
public class AppInteractLaunchEvent extends BaseCoreEvent {
    public static final String TAG = "AppInteractLaunchEvent";

    public static final String EVENT_NAME = "interact_launch";

    public final String launchTimestamp; // 启动时间
    /**
     * Shared by all instances; 0 lets the next createIfNotThrottled call through at once, which is
     * the state resetLastLaunchTime restores.
     */
    public static volatile long lastLaunchTime;

    public String recordDayKey;
    /**
     * Kept when the constructor gets a null or empty id; TimeZone.getTimeZone treats an id it
     * doesn't recognise as GMT.
     */
    public String timeZoneId = "GMT-5";

    public static void resetLastLaunchTime(){
        lastLaunchTime = 0;
    }

    public static void clearRecordDay(Context context){
        String userId = IGGAgent.getUserId(context);
        SharedPref.remove(context, "RECORD_DAY_INTERACT_" + userId);
    }

    /**
     * Example: last launch at 10,000 ms and a call at 11,500 gives 1,500 < 2,000, so it returns
     * null; a call at 12,000 creates the event and moves lastLaunchTime to 12,000.
     */
    public static AppInteractLaunchEvent createIfNotThrottled(Context context) {
        final String timeZoneId = IGGAgent.getInstance().getTimeZone();
        long laTime = lastLaunchTime;
        long crTime = System.currentTimeMillis();
        if (crTime - laTime >= 2000) {
            lastLaunchTime = crTime;
            return new AppInteractLaunchEvent(timeZoneId);
        } else {
            MLog.logDebugWithTag(TAG, "间隔时间 小于于2秒");
            return null;
        }
    }

    /**
     * True only when nothing at all is stored for this user; the stored day is not compared with
     * today.
     */
    public static boolean isNotRecordedToday(Context context) {
        String userId = IGGAgent.getUserId(context);
        String recordDay = SharedPref.getString(context, "RECORD_DAY_INTERACT_" + userId, "");
        return TextUtils.isEmpty(recordDay);
    }

    public AppInteractLaunchEvent(String timeZoneId) {
        if (!TextUtils.isEmpty(timeZoneId)) {
            this.timeZoneId = timeZoneId;
        }
        // Taken once at construction, so a delayed or repeated send still carries the creation
        // time.
        this.launchTimestamp = String.valueOf(ServerTime.currentTime());
    }

    @Override
    public JsonArray buildReportData(Context context) {
        JsonArray array = new JsonArray();
        try {
            JsonObject root = buildEventJson(context);
            array.add(root);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return array;
    }

    @Override
    public boolean isReportImmediately(Context context) {
        if (isReportBlocked(context)) {
            return false;
        }

        // 每天上报
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        format.setTimeZone(timeZone);

        String day = format.format(Calendar.getInstance().getTime());
        MLog.logDebugWithTag(TAG, "day = " + day);
        // onReportFailed reads this field, so it holds a key only once this method has got past
        // the block check.
        recordDayKey = "RECORD_DAY_INTERACT_" + IGGAgent.getUserId(context);
        String recordDay = SharedPref.getString(context, recordDayKey, "");
        MLog.logDebugWithTag(TAG, "recordDay = " + recordDay);
        // This is a plain string match, so the stored day must come from this same format. Writing
        // it before the send keeps a second event on the same day from passing.
        if (!day.equals(recordDay)) {
            SharedPref.putString(context, recordDayKey, day);
            MLog.logErrorWithTag(TAG, "AppInteractLaunchEvent ReportImmediately");
            return true;
        }
        MLog.logDebugWithTag(TAG, "report time < 1 day");
        return false;
    }

    /**
     * createAndResetRecord clears the run event's stored time, so that run event passes its
     * interval check.
     */
    @Override
    public void onReportSuccess(Context context) {
        // 重置run event上报标记
        IGGAgent.getInstance().onEvent(AppRunEvent.createAndResetRecord(context));
    }

    public JsonObject buildEventJson(Context context) {
        JsonObject root = new JsonObject();
        root.addProperty("event", EVENT_NAME);

        BaseEvent.appendCommonFields(context, root);

        root.addProperty("timestamp", launchTimestamp);
        return root;
    }

    @Override
    public void onReportFailed(Context context, String message) {
        MLog.logDebugWithTag(TAG, "failed");
        // Undoing the day written in isReportImmediately lets the next event on the same day be
        // sent.
        SharedPref.remove(context, recordDayKey);
    }
}
