package com.syvitia.im.core.dao.model;

public class AppWhiteListVersion {

    public Long _id;
    public Long version;

    public AppWhiteListVersion() {
    }

    public AppWhiteListVersion(Long _id) {
        this._id = _id;
    }

    public AppWhiteListVersion(Long _id, Long version) {
        this._id = _id;
        this.version = version;
    }

    /**
     * A null version reads as 0L, so an unset row counts as older than version 1.
     */
    public Long getVersion() {
        return version == null ? 0L : version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
