/*
 * Describes an activity that creates a shortcut, as a one-cell-default pending item whose
 * component is built from the activity's package and class.
 */
package com.android.launcher3.widget;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.PendingAddItemInfo;

/**
 * A shortcut activity (ACTION_CREATE_SHORTCUT) to be placed on the desktop.
 */
public class PendingAddShortcutInfo extends PendingAddItemInfo {

    public final ActivityInfo activityInfo;

    public PendingAddShortcutInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
        itemType = Favorites.ITEM_TYPE_SHORTCUT;
        componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
    }
}
