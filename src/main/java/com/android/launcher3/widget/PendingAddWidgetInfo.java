/*
 * Describes an app widget waiting to be placed. Its cell span is worked out from the provider's
 * minimum size.
 */
package com.android.launcher3.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.res.Resources;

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
        // 70dp a cell, less 30dp, as InvariantDeviceProfile.getSpanForWidget counts.
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Example: minWidth 250px at density 2.5 is 100dp. Then (100+30)/70 is about 1.86, rounded
        // up to 2 columns. The floor is 1.
        spanX = Math.max(1, (int) Math.ceil((Math.round(info.minWidth / density) + 30) / 70f));
        spanY = Math.max(1, (int) Math.ceil((Math.round(info.minHeight / density) + 30) / 70f));
    }
}
