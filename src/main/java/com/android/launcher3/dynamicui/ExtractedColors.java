package com.android.launcher3.dynamicui;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

/**
 * Colors taken from the wallpaper, for views drawn over it.
 */
public class ExtractedColors {

    public static final int DEFAULT_LIGHT = Color.WHITE;
    public static final int DEFAULT_DARK = Color.BLACK;

    private int mPrimary = DEFAULT_LIGHT;

    /** Reads the wallpaper's primary color where the system gives one. */
    public void load(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            android.app.WallpaperColors colors = WallpaperManager.getInstance(context)
                    .getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
            if (colors != null) {
                mPrimary = colors.getPrimaryColor().toArgb();
            }
        }
    }

    public int getPrimaryColor() {
        return mPrimary;
    }
}
