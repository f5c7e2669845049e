/*
 * Holds one record tying a package name to a cache type, its type name and a path, under a Long
 * _id. Every accessor passes its value through unchanged; nothing here checks or defaults a null.
 */
package com.syvitia.im.core.dao.model;

public class AppCacheModel {

    public Long _id;
    /**
     * Package the cache path is recorded for; null is allowed and returned as null.
     */
    public String packageName;
    public String cacheType;
    public String cacheTypeName;
    public String path;

    public AppCacheModel() {
    }

    public AppCacheModel(Long _id) {
        this._id = _id;
    }

    /**
     * Stores each argument as given, in declared order; passing the type name where the type is
     * expected would not be caught.
     */
    public AppCacheModel(Long _id, String packageName, String cacheType, String cacheTypeName, String path) {
        this._id = _id;
        this.packageName = packageName;
        this.cacheType = cacheType;
        this.cacheTypeName = cacheTypeName;
        this.path = path;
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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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
