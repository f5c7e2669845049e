/*
 * One HTTP failure report built by RestLogger, sent together with any earlier reports that were
 * held back. isReportImmediately applies a per api-and-exception window and an app-wide gap, and
 * caches this event's body in TagHttpErrorHelper when the gap blocks it. getBody merges every
 * cached body with this one and remembers their keys. onSuccess drops those keys and records the
 * report time, while onFailure caches this event's body for a later send.
 */
package com.syvitia.im.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.common.AppUtil;
import com.syvitia.common.MLog;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.statistics.BaseEvent;

import java.util.List;

/**
 * @ClassName: TagHttpError
 * @Description: HTTP请求日志统计
 */
public class TagHttpError extends BaseEvent {
    public final String tag = "TagHttpError";
    public final String eventName = "clientException";
    public String type = "error";
    public String code = "httperror";
    public String log; //日志内容
    /**
     * Creation time in milliseconds; it is divided by 1000 for the checks in seconds and serves as
     * this event's cache key.
     */
    public long currentTime = System.currentTimeMillis();
    public String serverApi; //API 地址
    public String exceptionType; //异常类型
    public List<Long> pendingKeys;

    /**
     * 上报间隔时间，单位秒
     */
    public final static long SERVER_REPORT_INTERVAL_SECONDS = 60 / 2;
    /**
     * 同一接口同一异常的上报间隔，单位秒
     */
    public final static long ERROR_CACHE_INTERVAL_SECONDS = SERVER_REPORT_INTERVAL_SECONDS * 6;
    public final static String KEY_REPORT_INTERVAL_TIME = "TAGHTTPERROR_REPORT_INTERVAL_TIME";

    private JsonObject buildEvent(Context context) {
        JsonObject obj = new JsonObject();
        obj.addProperty("event", eventName);
        obj.addProperty("type", type);
        obj.addProperty("code", code);
        obj.addProperty("app_version", AppUtil.getVersionCode(context));
        obj.addProperty("message", log);
        obj.addProperty("timestamp", System.currentTimeMillis());
        return obj;
    }

    @Override
    public JsonArray getBody(Context context) {
        JsonArray bodyList = new JsonArray();
        try {
            // pendingKeys lets onSuccess remove the cached entries that this send included.
            List<Long> cachedIds = TagHttpErrorHelper.getInstance().getCachedIds();
            JsonArray cachedBodies = TagHttpErrorHelper.getInstance().getCachedBodies();
            if (cachedBodies != null && cachedBodies.size() > 0) {
                bodyList.addAll(cachedBodies);

                // 记录需要删除的缓存KEY
                pendingKeys = cachedIds;
            }
            // This event's own record is added last; an exception keeps whatever was added before
            // it.
            bodyList.add(buildEvent(context));
        } catch (Exception e) {
        }
        MLog.logDebugWithTag("TagHttpError", "getBody:" + bodyList.size());
        return bodyList;
    }

    /**
     * 上报规则：
     * (1) 同一个接口同一异常类型每隔3分钟最多上报一次
     * (2) 同一个APP客户端，两次上报间隔必须大于30s
     */
    @Override
    public boolean isReportImmediately(Context context) {
        // （1）控制两次上报之间的间隔不小于这个30秒
        boolean report = true;

        if (!TextUtils.isEmpty(serverApi) && !TextUtils.isEmpty(exceptionType)) {
            // （2）每个接口每隔3分钟报一次错误
            long last = TagHttpErrorHelper.getInstance().getReportTime(serverApi, exceptionType);
            if (last > 0) {
                // ERROR_CACHE_INTERVAL_SECONDS is 30 * 6 = 180. With a last report at 1000 s and
                // now at 1100 s, 100 < 180 returns false here without caching, so this event is
                // dropped.
                if (currentTime / 1000 - last < ERROR_CACHE_INTERVAL_SECONDS) {
                    return false;
                }
            }
        }

        long latestUpdate = SharedPref.getLong(context, KEY_REPORT_INTERVAL_TIME, 0);
        // SERVER_REPORT_INTERVAL_SECONDS is 60 / 2 = 30. A stored 1000 with now at 1030 gives 30,
        // which is not more than 30, so the send waits and the body is cached.
        if (latestUpdate != 0 && (currentTime / 1000 - latestUpdate <= SERVER_REPORT_INTERVAL_SECONDS)) {
            report = false;
        }

        if (report) {
            // The time is stored as soon as this returns true, before the outcome of the send is
            // known.
            SharedPref.putLong(context, KEY_REPORT_INTERVAL_TIME, currentTime / 1000);

            MLog.logDebugWithTag("TagHttpError", "isReportImmediately 保存上报时间 currentTime:" + currentTime);
        } else {
            // 本次不上传，缓存数据
            MLog.logDebugWithTag("TagHttpError", "isReportImmediately 缓存 currentTime:" + currentTime + ",serverApi:" + serverApi);

            // The cache key is currentTime, so one event is cached at most once even if it passes
            // through both here and onFailure.
            if (!TagHttpErrorHelper.getInstance().hasCachedBody(currentTime)) {
                TagHttpErrorHelper.getInstance().cacheBody(currentTime, buildEventArray(context));
            }
        }
        return report;
    }

    @Override
    public void onSuccess(Context context) {
        MLog.logDebugWithTag("TagHttpError", "reporthttperror====success" + " currentTime:" + currentTime + ",serverApi:" + serverApi + ",exceptionType:" + exceptionType);

        TagHttpErrorHelper.getInstance().removeCachedBodies(pendingKeys);
        // Report times are kept in seconds to match the currentTime / 1000 comparison in
        // isReportImmediately.
        TagHttpErrorHelper.getInstance().recordReportTime(serverApi, exceptionType, System.currentTimeMillis() / 1000);
    }

    public JsonArray buildEventArray(Context context) {
        JsonArray bodyList = new JsonArray();
        try {
            bodyList.add(buildEvent(context));
        } catch (Exception e) {
        }
        return bodyList;
    }

    @Override
    public void onFailure(Context context, String msg) {
        MLog.logDebugWithTag("TagHttpError", "reporthttperror====failed" + " currentTime:" + currentTime);
        if (!TagHttpErrorHelper.getInstance().hasCachedBody(currentTime)) {
            TagHttpErrorHelper.getInstance().cacheBody(currentTime, buildEventArray(context));
        }
    }
}
