/*
 * A register statistics event that asks to be sent immediately only until one send succeeds,
 * tracked by a boolean stored in KeyValMng under this class's name. getBody builds the payload,
 * and reportRegister creates and submits an event.
 */
package com.syvitia.im.core.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.common.MLog;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.IGGAgent;

/**
 * 注册事件
 */
public class RegisterEvent extends BaseEvent {

    public String timeZone = "GMT-5";
    public int isNew = 1;

    @Override
    public JsonArray getBody(Context context) {
        JsonArray bodyArray = new JsonArray();
        JsonObject object = new JsonObject();
        object.addProperty("event", "register");
        object.addProperty("is_new", this.isNew);
        object.addProperty("register_type", -1);
        // The body is a one-element array whose object carries is_new and the millisecond time at
        // which the body is built.
        object.addProperty("timestamp", System.currentTimeMillis());

        bodyArray.add(object);
        return bodyArray;
    }

    @Override
    public boolean isReportImmediately(Context context) {
        MLog.logDebug("RegisterEvent");
        // True until onSuccess has stored true under the class-name key, after which later events
        // are no longer flagged immediate.
        return !KeyValMng.INSTANCE.getBoolean(RegisterEvent.class.getName(),
                false);
    }

    @Override
    public void onFailure(Context context, String message) {
    }

    @Override
    public void onSuccess(Context context) {
        KeyValMng.INSTANCE.putBoolean(RegisterEvent.class.getName(), true);
    }

    public static void reportRegister(int isNew) {
        try {
            RegisterEvent event = new RegisterEvent();
            event.isNew = isNew;
            IGGAgent.getInstance().onEvent(event);
        } catch (Exception e) {
            MLog.logErrorWithTag("MLog", "onEvent:" + e.getMessage());
        }
    }
}
