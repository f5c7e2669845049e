/*
 * Builds a "startApp" record naming how the app was opened. Reporting is allowed unless
 * isReportBlocked says otherwise.
 */
package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ClientBehaviorEvent;
import com.syvitia.libs.statistics.ServerTime;

/**
 * 启动方式事件上报埋点
 */
public class TagStartAppEvent extends ClientBehaviorEvent {

    public static final String MODE_PUSH = "push";
    public static final String MODE_AUTO = "auto";
    public static final String MODE_DEEPLINK = "deeplink";
    public static final String EVENT_NAME = "startApp";

    /**
     * Fixed at construction; the constructor accepts any string, not just the three constants.
     */
    public final String mode;


    /**
     * @param mode 启动方式：{@link #MODE_PUSH}、{@link #MODE_DEEPLINK} 或 {@link #MODE_AUTO}
     */
    public TagStartAppEvent(String mode) {
        this.mode = mode;
    }

    @Override
    public JsonArray buildReportData(Context context) {
        JsonArray array = new JsonArray();
        try {
            JsonObject root = new JsonObject();
            root.addProperty("event", EVENT_NAME);
            // A null mode is sent as an empty string.
            root.addProperty("mode", mode != null ? mode : "");
            long time = ServerTime.currentTime();
            root.addProperty("timestamp", time);
            array.add(root);
        } catch (Exception e) {
        }
        return array;
    }


    /**
     * Only the block check is applied here.
     */
    @Override
    public boolean canReport(Context context) {
        return !isReportBlocked(context);
    }
}
