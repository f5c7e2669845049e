package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.IGGAgent;
import com.syvitia.libs.statistics.ServerTime;

/**
 * App启动上报
 */
public class AppRunEvent extends BaseCoreEvent {
    public static final String EVENT_NAME = "launch";
    /**
     * Creation time used by the 2-second throttle. 0 means none yet.
     */
    public static long lastRunTime = 0;

    /**
     * 86,400,000 ms.
     */
    public int reportIntervalMillis = 1000 * 60 * 60 * 24; // default report interval one day

    public String recordDayKey;


    /**
     * Create an {@link AppRunEvent} If the time between calls is less than 2 seconds, no event
     * will be created, unless the forceEvent is true
     *
     * @param forceEvent Whether or not, you want every event to be uploaded
     * @return Null if an event is not created due to throttling, else returns the created event
     */
    public static AppRunEvent createRunEvent(Context context, boolean forceEvent) {
        long laTime = lastRunTime;
        long crTime = System.currentTimeMillis();
        if (forceEvent || crTime - laTime >= 2000) {
            lastRunTime = crTime;
            return new AppRunEvent();
        } else {
            return null;
        }
    }

    /**
     * Allow an run event to be reported only after 2 seconds of the previous
     */
    public static AppRunEvent createThrottled(Context context) {
        return createRunEvent(context, false);
    }

    /**
     * Clearing the stored time makes the next isReportImmediately return true. Setting lastRunTime
     * makes throttled creation in the next 2 seconds return null.
     */
    public static AppRunEvent createAndResetRecord(Context context) {
        lastRunTime = System.currentTimeMillis();
        String userId = IGGAgent.getUserId(context);
        SharedPref.remove(context, "RECORD_DAY_TIME_1_" + userId);
        return new AppRunEvent();
    }

    @Override
    public JsonArray buildReportData(Context context) {
        JsonArray array = new JsonArray();
        try {
            JsonObject gameStartObj = buildEventJson(context);
            array.add(gameStartObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public boolean isReportImmediately(Context context) {
        if (isReportBlocked(context)) {
            return false;
        }
        // 心跳逻辑 如果为间隔上报 在这做过滤处理
        recordDayKey = "RECORD_DAY_TIME_1_" + IGGAgent.getUserId(context);
        // 0 when nothing is stored, so the first check always reports.
        long lastTime = SharedPref.getLong(context, recordDayKey, 0L);
        long currentTime = System.currentTimeMillis();

        // Math.abs also reports when the clock has moved back by a day or more.
        if (Math.abs(currentTime - lastTime) >= reportIntervalMillis) {
            // Saved before sending. onReportFailed removes it so the next check reports again.
            SharedPref.putLong(context, recordDayKey, currentTime);
            return true;
        }

        return false;
    }

    @Override
    public void onReportSuccess(Context context) {

    }

    @Override
    public void onReportFailed(Context context, String message) {
        SharedPref.remove(context, recordDayKey);
    }

    public JsonObject buildEventJson(Context context) {
        JsonObject root = new JsonObject();
        root.addProperty("event", EVENT_NAME);

        BaseEvent.appendCommonFields(context, root);

        // Server time when the report is built, not when the event was created.
        long time = ServerTime.currentTime();
        root.addProperty("timestamp", time);
        return root;
    }

}
