/*
 * Collects app and device facts into one object that Gson turns into JSON. The build and locale
 * fields are read once, when the object is made. The ids and the bar and screen flags come from
 * the constructor's arguments. Channel, package name and screen size are read from the given
 * activity.
 */
package com.syvitia.android.gamecenter.web.model;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.syvitia.android.gamecenter.utils.DeviceUtils;

import java.util.Locale;

/**
 * What the page learns of the app and the device (getClientInfo).
 */
@Keep
public class ClientInfo {
    /**
     * Fixed at 1 for every instance; nothing here sets another value.
     */
    public int os = 1;
    public String app_id;
    public String game_id;
    public String cp_id;
    public boolean nav_bar;
    public boolean full_screen;
    public String channel;
    public String package_name;
    public String device_model = Build.MODEL;
    public String brand = Build.BRAND;
    public String sys_version = Build.VERSION.RELEASE;
    /**
     * Locale.toString joins language and country with an underscore, e.g. "en_US".
     */
    public String sys_lang = Locale.getDefault().toString();
    public int screen_width;
    public int screen_height;

    public ClientInfo(Activity activity, String appId, boolean navBar, boolean fullScreen, String gameId, String cpId) {
        app_id = appId;
        game_id = gameId;
        cp_id = cpId;
        nav_bar = navBar;
        full_screen = fullScreen;
        channel = DeviceUtils.getChannel(activity);
        package_name = activity.getPackageName();
        // Pixel sizes are read once, from the activity's display metrics at construction; a later
        // rotation does not update them.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screen_width = metrics.widthPixels;
        screen_height = metrics.heightPixels;
    }

    /**
     * Each public field is written under its own name, e.g. {"os":1,"app_id":...}; a default Gson
     * leaves out fields that are null.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
