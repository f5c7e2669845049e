/*
 * Describes one launchable app, or a titled group of apps. The two platform-based constructors
 * fill label, package, class and install time from package manager or launcher data, look up the
 * icon through AppIconCache under getIconKey(), and mark system apps from the application flags.
 * Equality and hashing follow only the package name, so entries for different activities of the
 * same package compare equal.
 */
package com.syvitia.im.core.model;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.syvitia.im.core.utils.AppIconCache;

import java.io.Serializable;
import java.util.List;

public class App implements Serializable{
    public String _label;
    public String _packageName;
    public String _className;
    public ComponentName _componentName;
    public UserHandle _userHandle;
    public Drawable _icon;

    public boolean isNewInstall;
    public boolean isSystemApp = false;
    public long groupAppId;
    public int page;
    public long firstInstallTime;
    public int _itemType;
    public List<App> _appList;

    public boolean isSelected; // 是否选中


    public App() {

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof App) {
            App item = (App) o;
            // With no package name an App equals only itself. hashCode below mirrors this with the
            // identity hash, so objects that are equal also hash alike.
            return _packageName == null ? this == item : _packageName.equals(item._packageName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return _packageName == null ? System.identityHashCode(this) : _packageName.hashCode();
    }

    public String getIconKey() {
        // A null class name adds nothing: package "p" with class "C" gives "pC", and with no class
        // it gives "p".
        return _packageName + (_className == null ? "" : _className);
    }

    public App(PackageManager pm, ResolveInfo info) {
        _label = info.loadLabel(pm).toString();
        _packageName = info.activityInfo.packageName;
        _className = info.activityInfo.name;
        // Package and class are set above first because getIconKey reads them. loadIcon runs as an
        // argument before the cache call, whatever the cache already holds.
        _icon = AppIconCache.getInstance().getOrComputePlain(getIconKey(), info.loadIcon(pm));
        try {
            // If the package lookup throws, the exception is printed, firstInstallTime stays 0 and
            // isSystemApp stays false.
            PackageInfo packageInfo = pm.getPackageInfo(_packageName, 0);
            if (packageInfo != null) {
                firstInstallTime = packageInfo.firstInstallTime;
                // Apps with the updated-system flag count as system apps too.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                        (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    isSystemApp = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public App(LauncherActivityInfo info, UserHandle user) {
        _label = info.getLabel().toString();
        _packageName = info.getComponentName().getPackageName();
        _componentName = info.getComponentName();
        _className = info.getName();
        _userHandle = user;
        firstInstallTime = info.getFirstInstallTime();
        // The badged icon is preferred and the plain one replaces it only when it is null. Both
        // are fetched up front.
        Drawable drawable = info.getBadgedIcon(0);
        Drawable icon = info.getIcon(0);
        if (drawable == null) {
            drawable = icon;
        }
        _icon = AppIconCache.getInstance().getOrComputePlain(getIconKey(), drawable);

        int flags = info.getApplicationInfo().flags;
        if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            isSystemApp = true;
        }
    }

    public App(String title, List<App> items){
        this._label = title;
        // Item type 2 marks this as a titled group of apps. No package is set, so this App equals
        // only itself.
        this._itemType = 2;
        this._appList = items;
    }

}
