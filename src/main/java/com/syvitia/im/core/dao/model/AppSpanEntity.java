/*
 * Holds one app entry's package and class names, folder id, screen id, cell and span values and
 * title, under a Long _id. Each numeric getter except get_id turns null into 0, while the public
 * fields keep whatever was stored, including null. Setters and constructors store values as given,
 * with no range checks.
 */
package com.syvitia.im.core.dao.model;

public class AppSpanEntity {

    public Long _id;
    public String packName;
    public String className;
    public Long folderId;
    /**
     * No bound is enforced on spanX or spanY, so 0 and negative values can be stored and read
     * back.
     */
    public Integer spanX;
    public Integer spanY;
    public Integer screenId;
    public Integer cellX;
    public Integer cellY;
    public String title;

    public AppSpanEntity() {
    }

    public AppSpanEntity(Long _id) {
        this._id = _id;
    }

    /**
     * Arguments go in declared order; spanX, spanY, screenId, cellX and cellY are all Integer, so
     * swapping two of them would not be caught.
     */
    public AppSpanEntity(Long _id, String packName, String className, Long folderId, Integer spanX, Integer spanY, Integer screenId, Integer cellX, Integer cellY, String title) {
        this._id = _id;
        this.packName = packName;
        this.className = className;
        this.folderId = folderId;
        this.spanX = spanX;
        this.spanY = spanY;
        this.screenId = screenId;
        this.cellX = cellX;
        this.cellY = cellY;
        this.title = title;
    }

    /**
     * A null cell reads as 0, e.g. an entry made with the one-argument constructor reports cell 0,
     * 0.
     */
    public Integer getCellX() {
        return cellX == null ? 0 : cellX;
    }

    public void setCellX(Integer cellX) {
        this.cellX = cellX;
    }

    public Integer getCellY() {
        return cellY == null ? 0 : cellY;
    }

    public void setCellY(Integer cellY) {
        this.cellY = cellY;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * An unset folder reads as 0, which the getter cannot tell apart from a stored folderId of 0;
     * reading the public field shows whether it is null.
     */
    public Long getFolderId() {
        return folderId == null ? 0 : folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    /**
     * Null becomes 0 here, so an unset screen reads as screen 0.
     */
    public Integer getScreenId() {
        return screenId == null ? 0 : screenId;
    }

    public void setScreenId(Integer screenId) {
        this.screenId = screenId;
    }

    public Integer getSpanX() {
        return spanX == null ? 0 : spanX;
    }

    public void setSpanX(Integer spanX) {
        this.spanX = spanX;
    }

    public Integer getSpanY() {
        return spanY == null ? 0 : spanY;
    }

    public void setSpanY(Integer spanY) {
        this.spanY = spanY;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
