/*
 * Holds one record of cache type, type name, path and garbage type under a Long _id, as public
 * fields with pass-through getters and setters. No method checks or transforms any value.
 */
package com.syvitia.im.core.dao.model;

public class AdsGarbageModel {

    /**
     * Stays null until assigned, and get_id returns it unchanged, with no zero default.
     */
    public Long _id;
    public String cacheType;
    public String cacheTypeName;
    public String path;
    public String adsGarbageType;

    public AdsGarbageModel() {
    }

    public AdsGarbageModel(Long _id) {
        this._id = _id;
    }

    /**
     * Stores every argument as given, with no null or format check on the path or the type
     * strings.
     */
    public AdsGarbageModel(Long _id, String cacheType, String cacheTypeName, String path, String adsGarbageType) {
        this._id = _id;
        this.cacheType = cacheType;
        this.cacheTypeName = cacheTypeName;
        this.path = path;
        this.adsGarbageType = adsGarbageType;
    }

    public String getAdsGarbageType() {
        return adsGarbageType;
    }

    public void setAdsGarbageType(String adsGarbageType) {
        this.adsGarbageType = adsGarbageType;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public String getCacheTypeName() {
        return cacheTypeName;
    }

    public void setCacheTypeName(String cacheTypeName) {
        this.cacheTypeName = cacheTypeName;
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
