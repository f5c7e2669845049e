/*
 * Reports a client exception as an event that is sent immediately and whose success or failure is
 * ignored. getBody builds a one-element array holding the event name, type, code, ad type,
 * optional app id and unit id, build version code, message and timestamp.
 */
package com.syvitia.android.ad.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.android.adlib2.BuildConfig;

/**
 * 客户端异常上报事件
 */

public class TagException extends ADBaseEvent {

    public final String event = "clientException";
    public String type = "error";
    public String code = "initerror";
    public String message;
    public String ad_app_id;
    public String unitId;
    public int adType;

    @Override
    public void success(Context context) {

    }

    @Override
    public void failed(Context context, String errorBody) {
    }

    @Override
    public boolean isReportImmediately(Context context) {
        return true;
    }

    @Override
    public JsonArray getBody(Context context) {

        // Anything thrown while building is swallowed; because the object is added last, the array
        // is then returned empty.
        JsonArray jsonArray = new JsonArray();
        try {

            JsonObject exceptionObject = new JsonObject();
            exceptionObject.addProperty("event", event);
            exceptionObject.addProperty("type", type);  // 错误
            exceptionObject.addProperty("code", code);
            // adType is always written, as 0 when unset; ad_app_id and ad_position are written
            // only when non-empty.
            exceptionObject.addProperty("ad_type", adType);
            if (!TextUtils.isEmpty(ad_app_id)) {
                exceptionObject.addProperty("ad_app_id", ad_app_id);
            }
            if (!TextUtils.isEmpty(unitId)) {
                exceptionObject.addProperty("ad_position", unitId);
            }
            exceptionObject.addProperty("app_version", BuildConfig.VERSION_CODE);
            exceptionObject.addProperty("message", message);//请求内容
            exceptionObject.addProperty("timestamp", System.currentTimeMillis());
            jsonArray.add(exceptionObject);
        } catch (Throwable t) {
        }
        return jsonArray;
    }


}
