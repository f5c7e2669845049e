/*
 * Ad trash model that adds an id, a URL and a count to BaseAdModel's title, size and files. The
 * no-argument constructor sets a fixed title and type 3, while the titled one uses type 33.
 */
package com.syvitia.android.iggim.clean.bean;

public class AdTrash extends BaseAdModel {
    public String adId;
    public String adUrl;
    public int count;

    public AdTrash() {
        title = "广告垃圾";
        type = 3;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public int getCount() {
        return count;
    }

    public AdTrash(String title) {
        this.title = title;
        type = 33;
    }
}
