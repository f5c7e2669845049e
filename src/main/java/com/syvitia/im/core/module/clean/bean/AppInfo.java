/*
 * Holds one installed app: its package, label, installer, system flag, version code, two selection
 * flags and an icon. All fields are public with plain getters and setters that neither validate
 * nor copy values.
 */
package com.syvitia.im.core.module.clean.bean;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * An installed app as the cleaner's install receiver keeps it.
 */
public class AppInfo {
    /**
     * Defaults to 0 until setId runs, so an id of 0 cannot tell an unset id from a real one.
     */
    public int id;
    public String packageName;
    public String appName;
    public String installerPackageName;
    public boolean systemApp;
    public long versionCode;
    /**
     * selected and checked are independent flags: setting one never changes the other, unlike
     * BaseTrashModel.setSelected, which also sets the check state.
     */
    public boolean selected;
    public boolean checked;
    /**
     * Held through a WeakReference, so the drawable can be collected once nothing else refers to
     * it; callers must check both getIcon() and its get() for null.
     */
    public WeakReference<Drawable> icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getInstallerPackageName() {
        return installerPackageName;
    }

    public void setInstallerPackageName(String installerPackageName) {
        this.installerPackageName = installerPackageName;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public WeakReference<Drawable> getIcon() {
        return icon;
    }

    public void setIcon(WeakReference<Drawable> icon) {
        this.icon = icon;
    }
}
