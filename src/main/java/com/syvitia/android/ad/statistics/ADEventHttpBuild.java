package com.syvitia.android.ad.statistics;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.Utils;
import com.syvitia.libs.base.utils.IGGLibUtils;

/**
 * Builds the signed body of an ad statistics upload for one statistics app (by default the ad
 * library's own): who sends, the events, and a sign over app, nonce and time with the app's key.
 */
public class ADEventHttpBuild {
    public final Context context;
    public final int appId;
    public final String appKey;

    public ADEventHttpBuild(Context context) {
        this(context, ADIGGAgent.getIGGAgent().getAppId(), ADIGGAgent.getIGGAgent().getAppKey());
    }

    public ADEventHttpBuild(Context context, int appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getBody(JsonArray events) {
        long timestamp = System.currentTimeMillis();
        String nonce = IGGLibUtils.randomString(10);
        JsonObject body = new JsonObject();
        body.addProperty("app_id", appId);
        body.addProperty("channel", ADIGGAgent.getIGGAgent().getChannel());
        body.addProperty("device_id", DeviceUtil.getDeviceId(context));
        body.addProperty("app_version", AppUtil.getVersionCode(context));
        body.addProperty("timestamp", timestamp);
        body.addProperty("nonce", nonce);
        body.addProperty("sign", Utils.digest("app_id=" + appId + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&key=" + appKey).toUpperCase());
        body.add("events", events);
        return body.toString();
    }
}
