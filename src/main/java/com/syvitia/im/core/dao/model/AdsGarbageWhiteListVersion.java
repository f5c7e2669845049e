/*
 * Holds one version number under a Long _id, with plain accessors.
 */
package com.syvitia.im.core.dao.model;

public class AdsGarbageWhiteListVersion {

    public Long _id;
    public Long version;

    public AdsGarbageWhiteListVersion() {
    }

    public AdsGarbageWhiteListVersion(Long _id) {
        this._id = _id;
    }

    public AdsGarbageWhiteListVersion(Long _id, Long version) {
        this._id = _id;
        this.version = version;
    }

    /**
     * Returns 0 for an unset version, e.g. after the one-argument constructor, while the field
     * itself stays null.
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
