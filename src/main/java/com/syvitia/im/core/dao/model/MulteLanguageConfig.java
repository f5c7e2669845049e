/*
 * Holds one language, key and value triple under a Long _id, with pass-through accessors. Nothing
 * here checks that a language and key pair is unique or non-null.
 */
package com.syvitia.im.core.dao.model;

public class MulteLanguageConfig {

    public Long _id;
    public String language;
    public String key;
    public String value;

    public MulteLanguageConfig() {
    }

    public MulteLanguageConfig(Long _id) {
        this._id = _id;
    }

    /**
     * Stores all four values as given; no field is validated or defaulted.
     */
    public MulteLanguageConfig(Long _id, String language, String key, String value) {
        this._id = _id;
        this.language = language;
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns the stored value as is, including null when none was set.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
