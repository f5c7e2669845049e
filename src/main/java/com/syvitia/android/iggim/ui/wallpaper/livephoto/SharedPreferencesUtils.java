package com.syvitia.android.iggim.ui.wallpaper.livephoto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live wallpaper's own small preference files.
 */
public class SharedPreferencesUtils {
    public static final String PREFS_VIDEO = "video_wallpaper";
    public static final String KEY_VIDEO_VOICE_OPEN = "key_video_voice_open";

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean putValueInPreferences(Context context, String name, String key, String value) {
        return getPreferences(context, name).edit().putString(key, value).commit();
    }

    /** Whether the wallpaper video plays with its sound; off until the user turns it on. */
    public static boolean isVideoVoiceOpen(Context context) {
        return getPreferences(context, PREFS_VIDEO).getBoolean(KEY_VIDEO_VOICE_OPEN, false);
    }

    public static void setVideoVoiceOpen(Context context, boolean open) {
        getPreferences(context, PREFS_VIDEO).edit().putBoolean(KEY_VIDEO_VOICE_OPEN, open).apply();
    }
}
