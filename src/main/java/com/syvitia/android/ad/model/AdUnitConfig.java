/*
 * Configuration of one ad unit: name, type, priority, app feature, ad app id, domain, preload and
 * backup flags, and a list of AdUnit entries. The flags are ints, not booleans, and read 0 when
 * unset. Some setter names (setAppFeature, setAdAppId, setIsPreload, setIsBackup, setThirdAdInfo)
 * differ from the underscore field names they write.
 */
package com.syvitia.android.ad.model;

import java.util.ArrayList;

public class AdUnitConfig {

    public String name;
    public int type;
    public int priority;
    public String app_feature;
    public String ad_app_id;
    public String domain;
    /**
     * is_preload and is_backup are int flags that read 0 until assigned.
     */
    public int is_preload;
    public int is_backup;
    /**
     * Holds AdUnit elements, whereas AdUnitItem's field of the same name holds ThirdAdInfo
     * elements.
     */
    public java.util.ArrayList<AdUnit> third_ad_info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getApp_feature() {
        return app_feature;
    }

    public void setAppFeature(String appFeature) {
        this.app_feature = appFeature;
    }

    public String getAd_app_id() {
        return ad_app_id;
    }

    public void setAdAppId(String adAppId) {
        this.ad_app_id = adAppId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getIs_preload() {
        return is_preload;
    }

    public void setIsPreload(int isPreload) {
        this.is_preload = isPreload;
    }

    public int getIs_backup() {
        return is_backup;
    }

    public void setIsBackup(int isBackup) {
        this.is_backup = isBackup;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this config.
     */
    public ArrayList<AdUnit> getThirdAdInfo() {
        return third_ad_info;
    }

    public void setThirdAdInfo(ArrayList<AdUnit> thirdAdInfo) {
        this.third_ad_info = thirdAdInfo;
    }

}
