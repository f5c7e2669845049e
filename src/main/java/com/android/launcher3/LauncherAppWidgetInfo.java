/*
 * Describes a desktop widget by its widget id and provider component, and tags itself with the
 * widget item type. It reports the provider as its target component and adds both fields to the
 * values written to the database.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;

import com.android.launcher3.LauncherSettings.Favorites;

/**
 * A widget placed on the desktop.
 */
public class LauncherAppWidgetInfo extends ItemInfo {

    public final int appWidgetId;
    public final ComponentName providerName;

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        // The item type is fixed here rather than passed in.
        itemType = Favorites.ITEM_TYPE_APPWIDGET;
    }

    @Override
    public ComponentName getTargetComponent() {
        return providerName;
    }

    /** A widget keeps its span. */
    @Override
    public void setDefaultSpanDesktopApp() {
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        // The base class fills the shared columns first, and the widget columns are then added to
        // the same values.
        super.onAddToDatabase(values);
        values.put(Favorites.APPWIDGET_ID, appWidgetId);
        // The provider is stored as its flattened string form, so a null provider fails here.
        values.put(Favorites.APPWIDGET_PROVIDER, providerName.flattenToString());
    }
}
