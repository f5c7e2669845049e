/*
 * Reports HTTP errors as "clientException" events. isReportImmediately first drops errors that
 * RestLogger.recordError flags, then allows one immediate send per 30 s across all instances
 * through a SharedPref time. It caches held-back events in RestLogger keyed by createdTime.
 * buildReportData keeps the ids from parseTagIds so that a successful send can remove them, while
 * a failed send caches this event if it isn't cached yet.
 */
package com.syvitia.libs.statistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.common.AppUtil;
import com.syvitia.common.MLog;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.base.http.RestLogger;
import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.ServerTime;

import java.util.List;

/**
 * 错误事件上报埋点
 */
public class TagHttpError extends BaseEvent {

    public static final String TAG = "TagHttpError";
    public static final long REPORT_INTERVAL_MILLIS = 30 * 1000L;
    public static final String INTERVAL_KEY = "HTTPERROR_REPORT_INTERVAL_TIME";
    public static final String EVENT_NAME = "clientException";
    public static final String ERROR_TYPE = "error";
    public static final String ERROR_CODE = "httperror";
    /**
     * Set at construction; serves as the cache key and as the time compared with the stored
     * interval, so time spent before the check does not count.
     */
    public final long createdTime = System.currentTimeMillis();
    public final RestLogger restLogger;

    public String message; // 数据信息
    /**
     * Filled by buildReportData; removeTags gets these ids after a successful send.
     */
    public List<Long> cachedTimestamps;
    public String errorTag;
    public String errorDetail;

    public TagHttpError() {
        this.restLogger = null;
    }

    public TagHttpError(RestLogger restLogger) {
        this.restLogger = restLogger;
    }

    @Override
    public int getRetryDelay(int requestsCount) {
        // Counts 6 and above return -1 instead of the inherited delay.
        if (requestsCount > 5) {
            return -1;
        } else {
            return super.getRetryDelay(requestsCount);
        }
    }

    @Override
    public boolean isReportImmediately(Context context) {
        boolean isReportImmediately = false;

        // 记录错误事件，去重窗口内的重复错误不上报
        if (restLogger != null) {
            // The duplicate check only runs when a logger exists and both tag and detail are
            // non-empty; otherwise saveError still runs.
            if (!TextUtils.isEmpty(errorTag)
                    && !TextUtils.isEmpty(errorDetail)
                    && this.restLogger.recordError(errorTag, errorDetail, createdTime)) {
                return false;
            }
            // Uses the current time rather than createdTime.
            this.restLogger.saveError(errorTag, errorDetail, System.currentTimeMillis());
        }

        // 错误事件间隔30s限制
        long lastUploadTime = SharedPref.getLong(context, INTERVAL_KEY, 0L);
        // Example: stored 100,000 and created 125,000 gives 25,000 < 30,000, so the event is held
        // back; created 130,000 sends it and stores 130,000.
        if (lastUploadTime == 0 || createdTime - lastUploadTime >= REPORT_INTERVAL_MILLIS) {
            isReportImmediately = true;
            SharedPref.putLong(context, INTERVAL_KEY, createdTime);
            MLog.logDebugWithTag(TAG, "save currentTime: " + createdTime);
        }

        // 不能即时上报并且没有缓存过，那么缓存此次事件
        if (!isReportImmediately && restLogger != null && !restLogger.containsTag(createdTime)) {
            restLogger.saveTags(createdTime, buildErrorArray(context));
            MLog.logDebugWithTag(TAG, "cache currentTime: " + createdTime + ": " + errorTag + ", " + errorDetail);
        }

        return isReportImmediately;
    }

    @Override
    public void onReportSuccess(Context context) {
        if (restLogger != null) {
            restLogger.removeTags(cachedTimestamps);
        }
    }

    @Override
    public void onReportFailed(Context context, String message) {
        // 上报失败并且没有缓存过，那么进行缓存
        if (restLogger != null && !restLogger.containsTag(createdTime)) {
            restLogger.saveTags(createdTime, buildErrorArray(context));
        }
    }

    @Override
    public JsonArray buildReportData(Context context) {
        // Holds only this event's own object; parseTagIds works on this array.
        JsonArray arrayRoot = buildErrorArray(context);
        // 获取缓存的事件id集群
        if (restLogger != null) {
            cachedTimestamps = restLogger.parseTagIds(arrayRoot);
        }
        return arrayRoot;
    }

    public JsonArray buildErrorArray(Context context) {
        JsonArray arrayRoot = new JsonArray();
        try {
            JsonObject gameStartObj = buildErrorJson(context);
            arrayRoot.add(gameStartObj);
        } catch (Exception e) {
        }
        return arrayRoot;
    }

    private JsonObject buildErrorJson(Context context) {
        JsonObject root = new JsonObject();

        root.addProperty("event", EVENT_NAME);
        root.addProperty("type", ERROR_TYPE);
        root.addProperty("code", ERROR_CODE);
        root.addProperty("app_version", AppUtil.getVersionCode(context));
        root.addProperty("message", message);

        long time = ServerTime.currentTime();
        root.addProperty("timestamp", time);
        return root;
    }

}
