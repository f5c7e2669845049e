/*
 * Revenue details for one paid ad event: currency, precision, paid amount and the ad network. Its
 * four fields match AdBodyParam fields of the same names.
 */
package com.syvitia.android.ad.model;

public class AdPaid {
    public String currency; //货币单位
    public String precision; //数据准确程度
    /**
     * Stored as text, so convert it before summing or comparing amounts. It is null when unset.
     */
    public String paid_value; //广告收入（美元）
    public String ad_network; //第三方广告网络

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getPaid_value() {
        return paid_value;
    }

    public void setPaid_value(String paid_value) {
        this.paid_value = paid_value;
    }

    public String getAd_network() {
        return ad_network;
    }

    public void setAd_network(String ad_network) {
        this.ad_network = ad_network;
    }
}
