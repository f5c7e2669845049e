/*
 * Holds a single path under a Long _id. Both accessors pass values through unchanged, so a null
 * path stays null and no normalisation of the path string takes place here.
 */
package com.syvitia.im.core.dao.model;

public class AdsGarbagePathWhiteListModel {

    public Long _id;
    public String path;

    public AdsGarbagePathWhiteListModel() {
    }

    public AdsGarbagePathWhiteListModel(Long _id) {
        this._id = _id;
    }

    public AdsGarbagePathWhiteListModel(Long _id, String path) {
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
