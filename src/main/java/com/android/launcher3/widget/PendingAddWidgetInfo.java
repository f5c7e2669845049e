package com.android.launcher3.widget;

import android.appwidget.AppWidgetProviderInfo;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.PendingAddItemInfo;

/**
 * A widget to be placed on the desktop.
 */
public class PendingAddWidgetInfo extends PendingAddItemInfo {

    public final AppWidgetProviderInfo info;

    public PendingAddWidgetInfo(AppWidgetProviderInfo info) {
        this.info = info;
        itemType = Favorites.ITEM_TYPE_APPWIDGET;
        componentName = info.provider;
        spanX = Math.max(1, info.minWidth > 0 ? (info.minWidth + 69) / 70 : 1);
        spanY = Math.max(1, info.minHeight > 0 ? (info.minHeight + 69) / 70 : 1);
    }
}
