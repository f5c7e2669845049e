/*
 * Holds one version number under a Long _id, with plain accessors.
 */
package com.syvitia.im.core.dao.model;

public class AppCacheVersion {

    public Long _id;
    public Long version;

    public AppCacheVersion() {
    }

    public AppCacheVersion(Long _id) {
        this._id = _id;
    }

    public AppCacheVersion(Long _id, Long version) {
        this._id = _id;
        this.version = version;
    }

    /**
     * A null version reads as 0 here; only the public field shows it was never set.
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
