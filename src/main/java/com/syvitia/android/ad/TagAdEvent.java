/*
 * Carries one ad event and sends it together with events cached for its channel. getBody saves the
 * event to the cache, fills jaEvents with cached events and appends this event. success and failed
 * then hand that same jaEvents back to AdEventCache, so getBody must run before either one.
 * Failures other than "NetWorkError" also ask for a channel retry with the current retry count.
 */
package com.syvitia.android.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.android.ad.model.AdBodyParam;
import com.syvitia.android.ad.statistics.ADBaseEvent;
import com.syvitia.android.ad.statistics.AdEventCache;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;

public class TagAdEvent extends ADBaseEvent{
    public static final String TAG = "TagAdEvent";
    public AdBodyParam adBodyParam;
    /**
     * Holds the array last returned by getBody; success and failed pass it to removeEventCache.
     */
    public JsonArray jaEvents;

    @Override
    public boolean isReportImmediately(Context context) {
        // Returns true for every context.
        return true;
    }

    @Override
    public void success(Context context) {
        MLog.logDebugWithTag(TAG, "success");
        AdEventCache.removeEventCache(context, jaEvents, eventChannel, true);
    }

    @Override
    public void failed(Context context, String str) {
        MLog.logDebugWithTag(TAG, "failed: " + str);
        AdEventCache.removeEventCache(context, jaEvents, eventChannel, false);
        // The constant comes first, so a null message also leads to a retry; only "NetWorkError"
        // skips it.
        if (!"NetWorkError".equals(str)) {
            AdEventCache.retryChannel(eventChannel, getRetryCount());
        }
    }

    public void setAdBodyParam(AdBodyParam adBodyParam) {
        this.adBodyParam = adBodyParam;
    }
    public AdBodyParam getAdBodyParam() {
        return adBodyParam;
    }
    /**
     * Returns null when no body param is set. Fixed keys are always written, even when their
     * values are null; addNoNullProperty keys are left out when null; the payment keys are written
     * only when paid_value is non-empty.
     */
    private JsonObject getEventJson() {
        if (adBodyParam == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("event", adBodyParam.getEvent());
        jo.addProperty("ad_id", adBodyParam.getAdId());
        jo.addProperty("ad_app_id", adBodyParam.getAd_app_id());
        jo.addProperty("ad_type", adBodyParam.getAd_type());
        jo.addProperty("ad_name", adBodyParam.getAdName());
        jo.addProperty("source", adBodyParam.getSource());
        jo.addProperty("ad_position", adBodyParam.getAdUnitid());
        jo.addProperty("uuid", adBodyParam.getUuid());
        jo.addProperty("pos_name", adBodyParam.getPos_name());

        addNoNullProperty(jo, "show_length", adBodyParam.getShow_length());
        addNoNullProperty(jo, "code", adBodyParam.getCode());
        addNoNullProperty(jo, "ad_feature", adBodyParam.getAd_feature());
        addNoNullProperty(jo, "app_feature", adBodyParam.getApp_feature());
        addNoNullProperty(jo, "app_ad_position", adBodyParam.getApp_ad_position());

        if (!TextUtils.isEmpty(adBodyParam.getPaid_value())) {
            jo.addProperty("paid_value", adBodyParam.getPaid_value());
            jo.addProperty("currency", adBodyParam.getCurrency());
            jo.addProperty("precision", adBodyParam.getPrecision());
            jo.addProperty("ad_network", adBodyParam.getAd_network());
        }

        addNoNullProperty(jo, "is_finish", adBodyParam.getIs_finish());
        jo.addProperty("online_time", adBodyParam.getOnline_time());
        jo.addProperty("category", adBodyParam.getCategory());
        jo.addProperty("timestamp", adBodyParam.getTimestamp());

        addNoNullProperty(jo, "game_id", adBodyParam.getGame_id());
        addNoNullProperty(jo, "game_ad_position", adBodyParam.getGame_ad_position());
        addNoNullProperty(jo, "game_cp_ad_position", adBodyParam.getGame_cp_ad_position());

        return jo;
    }
    /**
     * Omits the key entirely for a null value instead of writing a JSON null; the Number overload
     * below does the same for numeric fields.
     */
    public static void addNoNullProperty(JsonObject json, String property, String value) {
        if (value != null) {
            json.addProperty(property, value);
        }
    }
    public static void addNoNullProperty(JsonObject json, String property, Number value) {
        if (value != null) {
            json.addProperty(property, value);
        }
    }

    @Override
    public JsonArray getBody(Context context) {
        // A new array on each call replaces the one that success and failed will use.
        jaEvents = new JsonArray();

        JsonObject jsonObject = getEventJson();
        // Cached events are added before the current one, so the current event is always last;
        // with no body param the array holds only cached events.
        AdEventCache.saveEvent(context, jsonObject, eventChannel);
        AdEventCache.fillCacheEvents(jaEvents, eventChannel);
        if (jsonObject != null) {
            jaEvents.add(jsonObject);
            if (BuildCfg.debugEnabled) MLog.logDebugWithTag(TAG, "send: " + jaEvents.toString());
        }
        if (BuildCfg.debugEnabled) MLog.logDebugWithTag(TAG, "send list: " + jaEvents.size() + " - " + jaEvents.toString());
        return jaEvents;
    }
}
