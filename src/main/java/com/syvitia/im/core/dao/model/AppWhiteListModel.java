package com.syvitia.im.core.dao.model;

/**
 * One package name per row, keyed by _id. Neither field has a default, so both getters may return
 * null.
 */
public class AppWhiteListModel {

    public Long _id;
    public String pkg_name;

    public AppWhiteListModel() {
    }

    public AppWhiteListModel(Long _id) {
        this._id = _id;
    }

    public AppWhiteListModel(Long _id, String pkg_name) {
        this._id = _id;
        this.pkg_name = pkg_name;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
