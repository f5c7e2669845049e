/*
 * Describes one launchable activity: its component, launch intent, label, icon, install time,
 * system flag and the badge data (red point, new count) that icon views read. The package-manager
 * constructor fills all of these from an ActivityInfo. The copy constructor duplicates an existing
 * entry and gives the copy its own Intent. The interface getters hand the same fields to code that
 * works through AppInfoConvert, and makeShortcut turns the entry into a desktop shortcut.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.android.launcher3.LauncherSettings.Favorites;
import com.syvitia.im.core.model.AppInfoConvert;

/**
 * A launchable activity, as listed in the app drawer.
 */
public class AppInfo extends ItemInfoWithIcon implements AppInfoConvert {

    public ComponentName componentName;
    public Intent intent;
    public long firstInstallTime;

    public boolean showRedPointTip;
    public int showCustomNewCount;
    public String recommendGameShortName;
    public int recommendGameAppPosition;
    /** Selection state in the app pickers. */
    public boolean isSelected;

    public AppInfo() {
        // Every app entry starts with the application item type; the package-manager constructor
        // keeps it by calling this() first.
        itemType = Favorites.ITEM_TYPE_APPLICATION;
    }

    public AppInfo(AppInfo info) {
        super(info);
        componentName = info.componentName;
        // The Intent is copied, so later changes to one entry's intent don't reach the other; the
        // ComponentName is immutable and is shared. isSelected is not carried over, so a copy
        // starts unselected.
        intent = info.intent == null ? null : new Intent(info.intent);
        firstInstallTime = info.firstInstallTime;
        showRedPointTip = info.showRedPointTip;
        showCustomNewCount = info.showCustomNewCount;
        recommendGameShortName = info.recommendGameShortName;
        recommendGameAppPosition = info.recommendGameAppPosition;
    }

    /** Reads title, icon, install time and system flag of an activity from the package manager. */
    public AppInfo(Context context, ActivityInfo activityInfo, int iconSize) {
        this();
        PackageManager pm = context.getPackageManager();
        componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
        intent = makeLaunchIntent(componentName);
        title = activityInfo.loadLabel(pm);
        // The spoken description is the same label as the title.
        contentDescription = title;
        iconBitmap = Utilities.createIconBitmap(activityInfo.loadIcon(pm), iconSize);
        ApplicationInfo app = activityInfo.applicationInfo;
        // Gives 1 when the application carries FLAG_SYSTEM, and 0 otherwise, including when
        // applicationInfo is null.
        isSystemApp = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        try {
            firstInstallTime = pm.getPackageInfo(activityInfo.packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that vanished between listing and this lookup gets install time 0 instead
            // of failing the whole entry.
            firstInstallTime = 0;
        }
    }

    public static Intent makeLaunchIntent(ComponentName cn) {
        // Builds the same main/launcher intent the system would use for the component; NEW_TASK
        // lets it start from any context, and RESET_TASK_IF_NEEDED clears the task when an
        // existing task is brought to the front.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public ShortcutInfo makeShortcut() {
        return new ShortcutInfo(this);
    }

    public String getPackName() {
        // Null when no component is set.
        return componentName == null ? null : componentName.getPackageName();
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }

    @Override
    public ComponentName getComponentName() {
        return componentName;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getContentDescription() {
        return contentDescription;
    }

    @Override
    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    @Override
    public boolean isNewInstall() {
        return isNewInstall;
    }

    @Override
    public int isSystemApp() {
        return isSystemApp;
    }
}
