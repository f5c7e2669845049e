/*
 * Builds one combined "register" and "install" report that goes out until a success is stored.
 * isReportImmediately accepts an event only when no REGISTER_TIME is stored and no send is
 * pending. The static registerPending flag holds off other events between acceptance and outcome.
 * Success stores the time and ends further reports; failure clears both so a later event retries.
 */
package com.syvitia.libs.statistics.event;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.ServerTime;

/**
 * 注册及安装埋点上报
 */
public class TagInstallRegisterEvent extends BaseCoreEvent {

    public static final String TAG = "TagInstallRegisterEvent";

    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_INSTALL = "install";
    /**
     * 默认的register_type
     */
    public static final int REGISTER_TYPE_UNKNOWN = -1;

    /**
     * Set when an event is accepted and cleared by either outcome.
     */
    public static volatile boolean registerPending = false;


    @Override
    public JsonArray buildReportData(Context context) {
        JsonArray array = new JsonArray();
        try {
            // An exception here leaves the array empty; one while building the install object
            // leaves only the register object.
            JsonObject registerObj = buildRegisterJson(context);
            array.add(registerObj);
            JsonObject installObj = buildInstallJson(context);
            array.add(installObj);
        } catch (Throwable throwable) {
        }
        return array;
    }

    @Override
    public boolean isReportImmediately(Context context) {
        if (isReportBlocked(context)) {
            return false;
        }
        // 只在尚未上报过且没有正在上报时上报
        long registerTime = SharedPref.getLong(context, "REGISTER_TIME", 0L);
        if (registerTime == 0 && !registerPending) {
            registerPending = true;
            return true;
        }
        return false;
    }

    @Override
    public void onReportSuccess(Context context) {
        registerPending = false;
        SharedPref.putLong(context, "REGISTER_TIME", System.currentTimeMillis());
    }

    @Override
    public void onReportFailed(Context context, String message) {
        registerPending = false;
        SharedPref.remove(context, "REGISTER_TIME");
    }

    public JsonObject buildRegisterJson(Context context) {
        JsonObject root = new JsonObject();
        root.addProperty("event", EVENT_REGISTER);
        // Always the -1 default.
        root.addProperty("register_type", REGISTER_TYPE_UNKNOWN);
        BaseEvent.appendCommonFields(context, root);
        long time = ServerTime.currentTime();
        root.addProperty("timestamp", time);
        return root;
    }

    public JsonObject buildInstallJson(Context context) {
        JsonObject root = new JsonObject();
        root.addProperty("event", EVENT_INSTALL);
        // Stays 0 when the package lookup fails.
        long installTimestamp = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installTimestamp = packageInfo.firstInstallTime;
        } catch (Throwable throwable) {
        }
        BaseEvent.appendCommonFields(context, root);
        root.addProperty("install_timestamp", installTimestamp);
        long time = ServerTime.currentTime();
        root.addProperty("timestamp", time);
        return root;
    }

}
