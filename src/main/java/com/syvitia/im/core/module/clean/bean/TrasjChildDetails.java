/*
 * One cache path of an app under a junk entry: a BaseTrashModel that adds the path, the package, a
 * cache type with its display name, some text fields and a Drawable icon. Only some fields have
 * accessors; summary, description and remark are read and written directly.
 */
package com.syvitia.im.core.module.clean.bean;

import android.graphics.drawable.Drawable;

/**
 * One path of an app's cache under a junk entry, with its cache type and the type's name.
 */
public class TrasjChildDetails extends BaseTrashModel {
    public String path;
    public String packageName;
    /**
     * cacheType and cacheTypeName are set separately, and nothing here keeps them in step.
     */
    public String cacheType;
    public String cacheTypeName;
    public String summary;
    public String description;
    public String remark;
    public Drawable icon;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public String getCacheTypeName() {
        return cacheTypeName;
    }

    public void setCacheTypeName(String cacheTypeName) {
        this.cacheTypeName = cacheTypeName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
