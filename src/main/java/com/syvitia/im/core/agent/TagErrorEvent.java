/*
 * Builds one clientException/error record from fields the caller sets before handing the event on.
 * The module name is sent as both module and code, and a null stack trace is sent as an empty
 * string.
 */
package com.syvitia.im.core.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.AppUtil;
import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;
import com.syvitia.libs.statistics.BaseEvent;

/**
 * @ClassName: TagErrorEvent
 * @Description: 错误统计
 */
public class TagErrorEvent extends BaseEvent {
    public String module;
    public String message;
    public String stackTrace; //堆栈
    public int errorLevel;

    @Override
    public JsonArray getBody(Context context) {
        JsonArray bodyList = new JsonArray();
        JsonObject obj = new JsonObject();
        obj.addProperty("event", "clientException");
        obj.addProperty("type", "error");
        obj.addProperty("module", module);
        obj.addProperty("code", module);
        obj.addProperty("message", message);
        obj.addProperty("stack_trace", stackTrace != null ? stackTrace : "");
        obj.addProperty("timestamp", System.currentTimeMillis());
        obj.addProperty("app_version", AppUtil.getVersionCode(context));
        bodyList.add(obj);
        return bodyList;
    }

    @Override
    public boolean isReportImmediately(Context context) {
        // getBody always adds exactly one object, so this returns true whenever getBody completes;
        // the body is built here only to be measured.
        JsonArray array = getBody(context);
        return (array != null && array.size() > 0);
    }

    @Override
    public void onSuccess(Context context) {
        MLog.logDebug("Error: reportError====success");
        // Success deletes the same temp log file that TagCrashEvent reads, so a pending crash
        // trace is removed as well.
        IOUtil.deleteFileByPath(FileUtil.getTempLogFilePath(context));
    }

    @Override
    public void onFailure(Context context, String msg) {
        MLog.logDebug("Error: reportError====failed");
    }

}
