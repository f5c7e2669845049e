package com.syvitia.android.ad.model;

/**
 * A third-party (AdMob) unit of an ad slot: its unit code and its place in the slot's order.
 */
public class ThirdAdInfo {
    public String code;
    public int sort;

    public String getCode() {
        return code;
    }

    public int getSort() {
        return sort;
    }
}
