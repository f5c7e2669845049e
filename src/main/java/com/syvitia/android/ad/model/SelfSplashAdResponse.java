package com.syvitia.android.ad.model;

/**
 * Response envelope of the splash list request. data may be null.
 */
public class SelfSplashAdResponse {
    public int code;
    public String request_id;
    public SelfSplashAdConfig data;

    public int getCode() {
        return code;
    }

    public SelfSplashAdConfig getData() {
        return data;
    }
}
