/*
 * Response envelope for ad configuration: an int status code, the AdsConfig payload and a request
 * id string.
 */
package com.syvitia.android.ad.model;

public class AdsConfigResponse {

    public int code;
    /**
     * Null until assigned, so check it before reading any AdsConfig field.
     */
    public AdsConfig data;
    public String request_id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AdsConfig getData() {
        return data;
    }

    public void setData(AdsConfig data) {
        this.data = data;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

}
