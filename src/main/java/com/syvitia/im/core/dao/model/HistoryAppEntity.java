/*
 * Holds one app's package name, class name, label, use count and time it was added, under a Long
 * _id. getUseCount and getAddTime return 0 for null, so counts and times can be read as numbers
 * without null checks. The string accessors and get_id pass values through unchanged.
 */
package com.syvitia.im.core.dao.model;

public class HistoryAppEntity {

    public Long _id;
    public String packName;
    public String className;
    public String appLabel;
    /**
     * May be null in the field; only getUseCount applies the zero default.
     */
    public Integer useCount;
    public Long addTime;

    public HistoryAppEntity() {
    }

    public HistoryAppEntity(Long _id) {
        this._id = _id;
    }

    public HistoryAppEntity(Long _id, String packName, String className, String appLabel, Integer useCount, Long addTime) {
        this._id = _id;
        this.packName = packName;
        this.className = className;
        this.appLabel = appLabel;
        this.useCount = useCount;
        this.addTime = addTime;
    }

    /**
     * Missing addTime comes back as 0L through long promotion, so the getter never returns null.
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

    /**
     * Because null reads as 0, setUseCount(getUseCount() + 1) on a fresh entry stores 1 rather
     * than failing on null.
     */
    public Integer getUseCount() {
        return useCount == null ? 0 : useCount;
    }

    public void setUseCount(Integer useCount) {
        this.useCount = useCount;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
