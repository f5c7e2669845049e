/*
 * Builds a "pageView" record holding the page name, stay time and build time, with no common
 * fields.
 */
package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ClientBehaviorEvent;
import com.syvitia.libs.statistics.ServerTime;

public class TagPageView extends ClientBehaviorEvent {

    public static final String USING_TIME_TAG = "TagUsingTime";
    public static final String EVENT_NAME = "pageView";
    /**
     * Set by the caller before reporting; null and 0 until then.
     */
    public String pageName; // 页面名称
    public long durationMillis; // 页面停留时间(毫秒)

    @Override
    public JsonArray buildReportData(Context context) {
        JsonArray array = new JsonArray();
        try {
            JsonObject root = new JsonObject();
            root.addProperty("event", EVENT_NAME);
            root.addProperty("page", pageName);
            root.addProperty("duration", durationMillis);
            long time = ServerTime.currentTime();
            // Taken when the data is built, not when the event was created.
            root.addProperty("timestamp", time);
            array.add(root);
        } catch (Exception e) {
        }
        return array;
    }

}
