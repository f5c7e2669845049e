/*
 * Response envelope for self-served ads: an int status code, a request id and a list of SelfAdInfo
 * entries.
 */
package com.syvitia.android.ad.model;

import java.util.List;

public class SelfAdConfig {

    public int code;
    public String request_id;
    /**
     * Same element type as the lists stored in AdsConfig.backuplist. It is null until assigned.
     */
    public List<SelfAdInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public List<SelfAdInfo> getData() {
        return data;
    }

    public void setData(List<SelfAdInfo> data) {
        this.data = data;
    }

}
