/*
 * A mutable record pairing a numeric id with a version number, both public and also reachable
 * through getters and setters.
 */
package com.syvitia.im.core.dao.model;

public class WhiteListVersion {

    public Long version;


    public Long _id;

    public WhiteListVersion() {
    }

    public Long getVersion() {
        // A null version reads as 0 here, so this getter never returns null even when the field is
        // unset.
        return this.version == null ? 0 : this.version;
    }

    public Long get_id() {
        return _id;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public WhiteListVersion(Long _id) {
        this._id = _id;
    }

    public WhiteListVersion(Long _id, Long version) {
        this._id = _id;
        this.version = version;
    }
}
