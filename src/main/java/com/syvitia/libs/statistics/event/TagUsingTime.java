/*
 * Builds a "usingTime" record with a caller-set duration and the time the data is built.
 */
package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ClientBehaviorEvent;
import com.syvitia.libs.statistics.ServerTime;

/**
 * 请求用户使用时间记录上报接口
 */
public class TagUsingTime extends ClientBehaviorEvent {

    public static final String EVENT_NAME = "usingTime";

    /**
     * Stays 0 unless the caller sets it before reporting.
     */
    public long durationMillis; // 使用时间(毫秒)
    public TagUsingTime() {
    }

    @Override
    public JsonArray buildReportData(Context context) {
        JsonArray array = new JsonArray();
        try {
            JsonObject root = new JsonObject();
            root.addProperty("event", EVENT_NAME);
            root.addProperty("duration", durationMillis);
            // Taken at build time rather than at construction.
            long time =  ServerTime.currentTime();
            root.addProperty("timestamp", time);
            array.add(root);
        } catch (Exception e) {
        }
        return array;
    }
}
