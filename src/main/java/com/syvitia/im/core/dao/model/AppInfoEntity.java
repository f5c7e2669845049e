/*
 * Holds one app's ids, package and class names, label, icon path, type and time it was added,
 * under a Long _id. Getters for appId, type and addTime turn null into 0; the string getters and
 * get_id pass values through unchanged. Setters store exactly what they are given, including null.
 */
package com.syvitia.im.core.dao.model;

public class AppInfoEntity {

    public Long _id;
    public Long appId;
    public String packName;
    public String className;
    public String appLabel;
    public String iconPath;
    public Integer type;
    public Long addTime;

    public AppInfoEntity() {
    }

    public AppInfoEntity(Long _id) {
        this._id = _id;
    }

    public AppInfoEntity(Long _id, Long appId, String packName, String className, String appLabel, String iconPath, Integer type, Long addTime) {
        this._id = _id;
        this.appId = appId;
        this.packName = packName;
        this.className = className;
        this.appLabel = appLabel;
        this.iconPath = iconPath;
        this.type = type;
        this.addTime = addTime;
    }

    /**
     * The null check promotes to long, so the result is a boxed 0L when unset, never null.
     */
    public Long getAddTime() {
        return addTime == null ? 0 : addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns 0 for an unset appId, which reads the same as an appId stored as 0; the public field
     * tells them apart.
     */
    public Long getAppId() {
        return appId == null ? 0 : appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    /**
     * An unset type reads as 0, so callers branching on type see null and 0 as one case.
     */
    public Integer getType() {
        return type == null ? 0 : type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
