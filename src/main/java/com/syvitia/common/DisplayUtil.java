/*
 * Converts between dp, sp and pixels and reports screen sizes from the display metrics of the
 * system resources. The status bar height and the real screen height are looked up by reflection
 * and kept in static fields, where 0 means not yet known, so a failed lookup is tried again on the
 * next call.
 */
package com.syvitia.common;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtil {
    /**
     * Stays 0 if the reflective lookup fails, which makes every later call retry it.
     */
    public static int statusBarHeight = 0;

    public static int dpToPx(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getDisplayMetrics());
    }

    public static int pxToDp(float value) {
        // Adding 0.5 before the int cast rounds to nearest: 151 px at density 2.0 gives 75.5 +
        // 0.5, so 76.
        return (int) (value / getDensity() + 0.5f);
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getMinScreenSize() {
        return getScreenWidth() < getScreenHeight() ? getScreenWidth() : getScreenHeight();
    }

    public static String getScreenResolution() {
        String format;
        // The shorter side always comes first, so a 1920 by 1080 screen gives "1080*1920" in
        // either orientation.
        if (getScreenWidth() <= getScreenHeight()) {
            format = getScreenWidth() + "*" + getScreenHeight();
        } else {
            format = getScreenHeight() + "*" + getScreenWidth();
        }
        return format;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        int height = statusBarHeight;
        if (height != 0) {
            return height;
        }

        try {
            Class classOne = Class.forName("com.android.internal.R$dimen");
            Object obj = classOne.newInstance();
            Field field = classOne.getField("status_bar_height");
            // The static field holds the resource id of the internal dimension, and its text form
            // is parsed back to an int.
            int id = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = Resources.getSystem().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    public static int spToPx(Resources resources, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static int realScreenHeight = 0;

    public static int getRealScreenHeight(Activity activity) {
        if (realScreenHeight != 0) {
            return realScreenHeight;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        Class<?> c;
        try {
            c = Class.forName("android.view.Display");
            // getRealMetrics gives the full display height, including the navigation bar. After
            // the first success the cached value is returned and the activity argument is not
            // used.
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realScreenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realScreenHeight;
    }
}
