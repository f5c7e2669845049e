package com.android.launcher3.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;

/**
 * A widget, or a shortcut activity, that can be put on the desktop, as listed in the widget picker.
 */
public class WidgetItem {

    public final AppWidgetProviderInfo widgetInfo;
    public final ActivityInfo activityInfo;
    public final ComponentName componentName;
    public String label;
    /** Address of the preview picture, when the server has one. */
    public String cover;
    public int spanX = 1;
    public int spanY = 1;
    public boolean isFree = true;
    public int viewType;

    public WidgetItem(AppWidgetProviderInfo info, String label, int spanX, int spanY) {
        widgetInfo = info;
        activityInfo = null;
        componentName = info.provider;
        this.label = label;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    public WidgetItem(ActivityInfo info, String label) {
        widgetInfo = null;
        activityInfo = info;
        componentName = new ComponentName(info.packageName, info.name);
        this.label = label;
    }
}
