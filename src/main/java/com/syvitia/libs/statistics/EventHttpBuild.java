/*
 * Wraps a context and builds the JSON text for an upload: the app, user and device ids, the app
 * version, the channel, the given market, a server timestamp and the events array.
 */
package com.syvitia.libs.statistics;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;

/**
 * Builds the body of a statistics upload: who sends (app, user, device, version) and the events.
 */
public class EventHttpBuild {
    public final Context context;

    public EventHttpBuild(Context context) {
        this.context = context;
    }

    public String buildPostBody(JsonArray events, int market) {
        JsonObject body = new JsonObject();
        body.addProperty("app_id", IGGAgent.getAppId(context));
        body.addProperty("user_id", IGGAgent.getUserId(context));
        body.addProperty("device_id", DeviceUtil.getDeviceId(context));
        body.addProperty("app_version", AppUtil.getVersionCode(context));
        body.addProperty("channel", IGGAgent.getChannel(context));
        body.addProperty("market", market);
        // The time is taken when the body is built, so rebuilding a body for a retry stamps a new
        // time.
        body.addProperty("timestamp", ServerTime.currentTime());
        // The array is embedded as passed; an empty array still gives an events key.
        body.add("events", events);
        return body.toString();
    }
}
