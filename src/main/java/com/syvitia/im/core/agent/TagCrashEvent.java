/*
 * Reports an app crash whose stack trace was left in a temp log file. reportCrash reads that file
 * in a background task and hands a TagCrashEvent to IGGAgent only when the text is non-empty.
 * getBody wraps the text in one clientException/crash record, and isReportImmediately limits
 * uploads to one per hour through the "crash_upload" key. onSuccess deletes the file so the same
 * trace is not sent again.
 */
package com.syvitia.im.core.agent;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.AppUtil;
import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;
import com.syvitia.common.TimeUtil;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.im.core.thread.AsyncResultCallable;
import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.IGGAgent;

/**
 * @ClassName: TagCrashEvent
 * @Description: 异常统计
 */
public class TagCrashEvent extends BaseEvent {
    /**
     * Whole text of the temp log file; reportCrash submits the event only when this is neither
     * null nor empty.
     */
    public String stackTrace; //异常堆栈

    public static void reportCrash(final Context context) {
        MLog.logDebugWithTag("TagCrashEvent", "reportCrash");
        Task.callInBackground(new AsyncResultCallable<Void, Void>() {
            @Override
            public Void runBackground(Void param) {
                TagCrashEvent event = new TagCrashEvent();
                event.stackTrace = FileUtil.readTextFile(FileUtil.getTempLogFilePath(context));
                if (!TextUtils.isEmpty(event.stackTrace)) {
                    IGGAgent.getInstance().onEvent(event);
                }
                return null;
            }
        });
    }

    @Override
    public JsonArray getBody(Context context) {
        JsonArray bodyList = new JsonArray();

        JsonObject obj = new JsonObject();
        obj.addProperty("event", "clientException");
        obj.addProperty("type", "crash");
        obj.addProperty("module", "Application");
        // A crash carries no code or message of its own, so fixed values are sent and the trace
        // holds the detail.
        obj.addProperty("code", "-1");
        obj.addProperty("message", "");
        obj.addProperty("stack_trace", stackTrace);
        obj.addProperty("timestamp", System.currentTimeMillis());
        obj.addProperty("app_version", AppUtil.getVersionCode(context));

        bodyList.add(obj);

        return bodyList;
    }

    @Override
    public boolean isReportImmediately(Context context) {
        // 距上次上传不足1小时，不上传
        long latestUpdate = KeyValMng.Companion.getLong("crash_upload", 0L);
        // Times are in seconds and 0 means no upload was ever recorded; with a stored 10000 and a
        // current 13000, the gap of 3000 is within 3600, so this upload is skipped.
        if (latestUpdate != 0 && (TimeUtil.currentTimeSeconds() - latestUpdate) <= 60 * 60) {
            // 本次不上传
            MLog.logError("Error: reportCrash, isReportImmediately == false");
            return false;
        }
        // 保存本次上传时间
        KeyValMng.Companion.putLong("crash_upload", TimeUtil.currentTimeSeconds());
        // The time is stored here, before onSuccess or onFailure runs, so the one-hour window
        // counts from the attempt.
        MLog.logError("Error: reportCrash, isReportImmediately == true");
        return true;
    }

    @Override
    public void onSuccess(Context context) {
        MLog.logErrorWithTag("TagCrashEvent", "Error: reportCrash====success");
        // Removing the file keeps the next reportCrash from resending this same trace.
        IOUtil.deleteFileByPath(FileUtil.getTempLogFilePath(context));
    }

    @Override
    public void onFailure(Context context, String msg) {
        MLog.logErrorWithTag("TagCrashEvent", "Error: reportCrash====failed");
    }

}
