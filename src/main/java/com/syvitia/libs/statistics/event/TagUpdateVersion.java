/*
 * Builds an "updateVersion" record that carries only the event name and a timestamp.
 */
package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ClientBehaviorEvent;
import com.syvitia.libs.statistics.ServerTime;

/**
 * 更新版本事件上报埋点
 */
public class TagUpdateVersion extends ClientBehaviorEvent {

    public static final String EVENT_NAME = "updateVersion";

    public TagUpdateVersion() {
    }

    @Override
    public JsonArray buildReportData(Context context) {
        JsonArray array = new JsonArray();
        try {
            JsonObject root = new JsonObject();
            root.addProperty("event", EVENT_NAME);
            // Taken when the data is built, so a resend carries the resend time.
            long time =  ServerTime.currentTime();
            root.addProperty("timestamp", time);
            array.add(root);
        } catch (Exception e) {
        }
        return array;
    }

}
