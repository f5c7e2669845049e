/*
 * Plain holder for request header values: app id, app language code, ad app id, url, token and
 * key. Every field is a public String that stays null until set, and the accessors add no checks.
 */
package com.syvitia.android.ad.model;

/**
 * ad
 */
public class AdHeadParam {

    /**
     * A String here, while AdChannel.app_id is an int, so moving a value between the two needs
     * parsing or formatting.
     */
    public String app_id;
    public String app_lang; //语言code
    public String ad_app_id;
    public String url;
    public String token;
    public String key;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_lang() {
        return app_lang;
    }

    public void setApp_lang(String app_lang) {
        this.app_lang = app_lang;
    }

    public String getAd_app_id() {
        return ad_app_id;
    }

    public void setAd_app_id(String ad_app_id) {
        this.ad_app_id = ad_app_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
