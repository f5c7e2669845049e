package com.syvitia.libs.statistics;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;

/**
 * An event that reports itself. Subclasses override one of two forms: buildReportData /
 * isReportImmediately / onReportSuccess / onReportFailed (getBody / onSuccess / onFailure), or
 * assembleParams / isOutOfDate / onEventSuccess / onEventFail; each default hands on to the other.
 */
public abstract class BaseEvent {

    public JsonArray buildReportData(Context context) {
        return getBody(context);
    }

    public JsonArray getBody(Context context) {
        return assembleParams(context);
    }

    public JsonArray assembleParams(Context context) {
        return new JsonArray();
    }

    public boolean isReportImmediately(Context context) {
        return isOutOfDate(context);
    }

    /** True when the event is due to be reported. */
    public boolean isOutOfDate(Context context) {
        return true;
    }

    public void onReportSuccess(Context context) {
        onSuccess(context);
    }

    public void onSuccess(Context context) {
        onEventSuccess(context);
    }

    public void onEventSuccess(Context context) {
    }

    public void onReportFailed(Context context, String message) {
        onFailure(context, message);
    }

    public void onFailure(Context context, String message) {
        onEventFail(context, message);
    }

    public void onEventFail(Context context, String message) {
    }

    /**
     * Milliseconds before the next try after requestsCount failed sends, or -1 for no more tries:
     * 1000, 2000, 4000, then none.
     */
    public int getRetryDelay(int requestsCount) {
        return requestsCount > 3 ? -1 : 1000 << (requestsCount - 1 < 0 ? 0 : requestsCount - 1);
    }

    public String getAppVersion(Context context) {
        return String.valueOf(AppUtil.getVersionCode(context));
    }

    /** Reporting is off until IGGAgent.setEnabled(true). */
    public boolean isReportBlocked(Context context) {
        return !IGGAgent.getInstance().getEnabled();
    }

    public JsonArray toJsonArray(Context context) {
        return buildReportData(context);
    }

    public void send(Context context) {
        EventController.getInstance().send(context, this);
    }

    public static void appendCommonFields(Context context, JsonObject root) {
        root.addProperty("user_id", IGGAgent.getUserId(context));
        root.addProperty("device_id", DeviceUtil.getDeviceId(context));
        root.addProperty("app_version", AppUtil.getVersionCode(context));
        root.addProperty("language", IGGAgent.getLanguage(context));
        root.addProperty("channel", IGGAgent.getChannel(context));
    }
}
