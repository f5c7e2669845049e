/*
 * Holds an app icon's launch intent and badge state on top of ItemInfoWithIcon, and writes the
 * intent and icon into a favorites row. Each copy constructor builds a new Intent from the
 * source's, so the copy and the source never share one Intent object. The AppInfo constructor also
 * resets id, container, screen and cell, so the new icon has no position yet.
 */
package com.android.launcher3;

import android.content.ContentValues;
import android.content.Intent;

import com.android.launcher3.LauncherSettings.Favorites;

/**
 * An app icon placed on the workspace, in the hotseat or in a folder.
 */
public class ShortcutInfo extends ItemInfoWithIcon {

    public Intent intent;
    public boolean showRedPointTip;
    public int showCustomNewCount;

    public ShortcutInfo() {
        itemType = Favorites.ITEM_TYPE_APPLICATION;
    }

    public ShortcutInfo(ShortcutInfo info) {
        super(info);
        // A null intent stays null, and any other intent is copied into a new Intent object.
        intent = info.intent == null ? null : new Intent(info.intent);
        showRedPointTip = info.showRedPointTip;
        showCustomNewCount = info.showCustomNewCount;
    }

    /** A new, unplaced icon for the app. */
    public ShortcutInfo(AppInfo info) {
        super(info);
        id = NO_ID;
        container = NO_ID;
        // A screen and cells of -1 mean the icon has no position on any screen.
        screenId = -1;
        cellX = -1;
        cellY = -1;
        itemType = Favorites.ITEM_TYPE_APPLICATION;
        intent = info.intent == null ? null : new Intent(info.intent);
        showRedPointTip = info.showRedPointTip;
        showCustomNewCount = info.showCustomNewCount;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // The intent is stored as its URI string and the icon as PNG bytes from flattenBitmap;
        // each column gets null when its field is null.
        values.put(Favorites.INTENT, intent == null ? null : intent.toUri(0));
        values.put(Favorites.ICON, iconBitmap == null ? null : Utilities.flattenBitmap(iconBitmap));
    }
}
