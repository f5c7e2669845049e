/*
 * A mutable record pairing a numeric id with a path string. Both fields are public and also have
 * getters and setters, and any constructor except the two-argument one leaves path null.
 */
package com.syvitia.im.core.dao.model;

public class WhiteListModel {

    public String path;


    public Long _id;

    public WhiteListModel() {
    }

    public String getPath() {
        return this.path;
    }

    public Long get_id() {
        return this._id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public WhiteListModel(Long _id) {
        this._id = _id;
    }

    public WhiteListModel(Long _id, String path) {
        this._id = _id;
        this.path = path;
    }
}
