/*
 * Holds one APK file found on storage: what the archive declares (label, package, version name and
 * code, icon), the file's path, MIME type and sizes, and whether the user has it checked. The
 * fields are public and each has a plain getter and setter that neither checks nor copies values.
 * getName is the one accessor with logic: it prefers the name set through BaseModel and falls back
 * to the label.
 */
package com.syvitia.im.core.module.clean.bean;

import android.graphics.drawable.Drawable;

/**
 * An APK file found on storage, with what its archive says (label, package, version, icon).
 */
public class ApkInfo extends BaseModel {
    public String label;
    public String packageName;
    public String versionName;
    public String appId;
    public String path;
    public String mimeType;
    /**
     * size and cacheSize are kept as separate counts, and nothing here adds them together, so a
     * caller that needs a total must sum them itself.
     */
    public long size;
    public long cacheSize;
    public long longVersionCode;
    public long installedLongVersionCode;
    public boolean checked;
    /**
     * The icon is held by a strong reference, unlike AppInfo's weak one, so it stays in memory as
     * long as this object does.
     */
    public Drawable icon;

    /**
     * Returns label only while name is null, so setName(null) brings the label back; an empty name
     * still wins over the label.
     */
    @Override
    public String getName() {
        return name != null ? name : label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getLongVersionCode() {
        return longVersionCode;
    }

    public void setLongVersionCode(long longVersionCode) {
        this.longVersionCode = longVersionCode;
    }

    public long getInstalledLongVersionCode() {
        return installedLongVersionCode;
    }

    public void setInstalledLongVersionCode(long installedLongVersionCode) {
        this.installedLongVersionCode = installedLongVersionCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
