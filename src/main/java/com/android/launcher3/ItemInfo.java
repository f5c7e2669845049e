package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.LauncherSettings.Favorites;

/**
 * An item on the workspace, in the hotseat or in a folder: where it sits and what it shows.
 */
public class ItemInfo {

    public static final int NO_ID = -1;

    public long id = NO_ID;
    public int itemType;
    /** Favorites.CONTAINER_DESKTOP, CONTAINER_HOTSEAT or the id of the folder holding it. */
    public long container = NO_ID;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    /** Position in a folder. */
    public int rank = 0;
    public CharSequence title;
    public CharSequence contentDescription;
    public UserHandle user = Process.myUserHandle();

    /** Set when the item was dragged or sent from the drawer to the desktop. */
    public boolean isDrawerToDesktop;
    /** Set when the item is to be placed on a screen of its own choosing. */
    public boolean isToScreen;
    public boolean isNewInstall;
    /** 1 for a system app, else 0. */
    public int isSystemApp;

    public ItemInfo() {
    }

    public ItemInfo(ItemInfo info) {
        copyFrom(info);
    }

    public void copyFrom(ItemInfo info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screenId = info.screenId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        rank = info.rank;
        title = info.title;
        contentDescription = info.contentDescription;
        user = info.user;
        isDrawerToDesktop = info.isDrawerToDesktop;
        isToScreen = info.isToScreen;
        isNewInstall = info.isNewInstall;
        isSystemApp = info.isSystemApp;
    }

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    public boolean isDisabled() {
        return false;
    }

    public boolean isDesktopAppFolder() {
        return itemType == Favorites.ITEM_TYPE_FOLDER;
    }

    /** An app or shortcut takes one cell on the desktop. */
    public void setDefaultSpanDesktopApp() {
        spanX = 1;
        spanY = 1;
    }

    public void onAddToDatabase(ContentValues values) {
        values.put(Favorites.ITEM_TYPE, itemType);
        values.put(Favorites.CONTAINER, container);
        values.put(Favorites.SCREEN, screenId);
        values.put(Favorites.CELLX, cellX);
        values.put(Favorites.CELLY, cellY);
        values.put(Favorites.SPANX, spanX);
        values.put(Favorites.SPANY, spanY);
        values.put(Favorites.RANK, rank);
        values.put(Favorites.TITLE, title == null ? null : title.toString());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container=" + container
                + " screen=" + screenId + " cell(" + cellX + "," + cellY + ") span(" + spanX + "," + spanY
                + ") title=" + title + ")";
    }
}
