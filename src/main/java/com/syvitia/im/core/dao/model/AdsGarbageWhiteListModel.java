/*
 * Holds a single path string under a Long _id. Getters and setters pass values straight through,
 * with no trimming, checking or null defaulting on either field.
 */
package com.syvitia.im.core.dao.model;

public class AdsGarbageWhiteListModel {

    public Long _id;
    public String path;

    public AdsGarbageWhiteListModel() {
    }

    public AdsGarbageWhiteListModel(Long _id) {
        this._id = _id;
    }

    public AdsGarbageWhiteListModel(Long _id, String path) {
        this._id = _id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
