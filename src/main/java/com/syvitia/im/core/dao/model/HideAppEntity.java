/*
 * Holds one app's package name, class name, label and time it was added, under a Long _id. Only
 * getAddTime changes a value on the way out, returning 0 for null; every other accessor passes
 * through unchanged.
 */
package com.syvitia.im.core.dao.model;

public class HideAppEntity {

    public Long _id;
    public String packName;
    public String className;
    public String appLabel;
    /**
     * Stays null until set; getAddTime reports 0 for it, so ordering by that getter puts unset
     * entries first in an ascending sort.
     */
    public Long addTime;

    public HideAppEntity() {
    }

    public HideAppEntity(Long _id) {
        this._id = _id;
    }

    public HideAppEntity(Long _id, String packName, String className, String appLabel, Long addTime) {
        this._id = _id;
        this.packName = packName;
        this.className = className;
        this.appLabel = appLabel;
        this.addTime = addTime;
    }

    /**
     * The ternary promotes to long, so a missing addTime comes back as 0L, not null.
     */
    public Long getAddTime() {
        return addTime == null ? 0 : addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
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

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
