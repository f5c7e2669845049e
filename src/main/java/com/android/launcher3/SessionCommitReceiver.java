package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import com.syvitia.android.iggim.utils.SendAppDesktop;

import java.util.List;

/**
 * Puts the icon of a newly installed app on the desktop, and places the icons other parts of the
 * app ask for.
 */
public class SessionCommitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PackageInstaller.SessionInfo info = intent.getParcelableExtra(PackageInstaller.EXTRA_SESSION);
        if (info == null || info.getAppPackageName() == null) {
            return;
        }
        addInstalledApp(context, info.getAppPackageName(), info.getUser());
    }

    /** Reloads the model with the new app and puts the icon of its launchable activity on the desktop. */
    public static void addInstalledApp(Context context, String packageName, UserHandle user) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(main, 0);
        if (!activities.isEmpty()) {
            ComponentName cn = new ComponentName(packageName, activities.get(0).activityInfo.name);
            LauncherAppState.getInstance(context).getModel().forceReload();
            queueAppIconAddition(context, cn.getPackageName(), user, cn, AppInfo.makeLaunchIntent(cn), false);
        }
    }

    /**
     * Adds an icon for the activity to the first free desktop cell, unless the desktop already
     * has one; isToScreen opens the screen it lands on.
     */
    public static void queueAppIconAddition(Context context, String packageName, UserHandle user,
                                            ComponentName cn, Intent intent, boolean isToScreen) {
        for (ItemInfo item : LauncherModel.sBgDataModel.workspaceItems) {
            if (cn.equals(item.getTargetComponent())) {
                return;
            }
        }
        ShortcutInfo info = null;
        for (AppInfo app : LauncherAppState.getInstance(context).getModel().mBgAllAppsList.getAllData()) {
            if (cn.equals(app.componentName)) {
                info = app.makeShortcut();
                break;
            }
        }
        if (info == null) {
            info = new ShortcutInfo();
            info.title = packageName;
        }
        info.intent = intent;
        if (user != null) {
            info.user = user;
        }
        info.isDrawerToDesktop = true;
        info.isToScreen = isToScreen;
        SendAppDesktop.addAppToDesktop(context, info, isToScreen, false);
    }
}
