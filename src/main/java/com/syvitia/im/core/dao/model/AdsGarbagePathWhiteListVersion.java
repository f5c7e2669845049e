/*
 * Holds one version number under a Long _id, with plain accessors.
 */
package com.syvitia.im.core.dao.model;

public class AdsGarbagePathWhiteListVersion {

    public Long _id;
    public Long version;

    public AdsGarbagePathWhiteListVersion() {
    }

    public AdsGarbagePathWhiteListVersion(Long _id) {
        this._id = _id;
    }

    public AdsGarbagePathWhiteListVersion(Long _id, Long version) {
        this._id = _id;
        this.version = version;
    }

    /**
     * A missing version reads as 0, so comparisons against it treat unset as 0. The field itself
     * keeps null for direct readers.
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
