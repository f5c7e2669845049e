/*
 * Rebuilds the widget picker's list from the installed app widget providers, grouping each
 * provider under one key per package. The LinkedHashMap keeps packages in the order their first
 * provider is returned.
 */
package com.android.launcher3.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;

import com.android.launcher3.InvariantDeviceProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The installed widgets, by the package that provides them.
 */
public class WidgetsModel {

    public final HashMap<PackageItemInfo, ArrayList<WidgetItem>> widgetsMap = new LinkedHashMap<>();

    public synchronized void update(Context context, InvariantDeviceProfile idp) {
        // Each update starts empty, so uninstalled providers drop out.
        widgetsMap.clear();
        HashMap<String, PackageItemInfo> packages = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            String pkg = info.provider.getPackageName();
            // The local packages map makes every provider of a package share the same key object.
            PackageItemInfo key = packages.get(pkg);
            if (key == null) {
                try {
                    key = pm.getApplicationInfo(pkg, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // An uninstalled or hidden package still gets a key, an ApplicationInfo
                    // carrying only its package name.
                    key = new ApplicationInfo();
                    key.packageName = pkg;
                }
                packages.put(pkg, key);
                widgetsMap.put(key, new ArrayList<>());
            }
            // span[0] is columns and span[1] is rows, as the device profile sizes this provider.
            int[] span = idp.getSpanForWidget(context, info);
            widgetsMap.get(key).add(new WidgetItem(info, info.loadLabel(pm), span[0], span[1]));
        }
    }
}
