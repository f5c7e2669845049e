/*
 * One entry of AdsConfig.adList, describing an ad unit. It holds app feature, ad app id, type,
 * name, priority, int flags for preload, switching and backup, a unit id string, and a list of
 * ThirdAdInfo. Fields are public and the accessors pass values straight through. getUnitId and
 * setThirdAdInfo use names that do not follow the underscore field names.
 */
package com.syvitia.android.ad.model;

import java.util.ArrayList;

public class AdUnitItem {

    public String app_feature;
    public String ad_app_id;
    public int type;
    public String name;
    public int priority;
    /**
     * is_preload, is_allow_switch and is_backup are int flags, not booleans, and read 0 when
     * unset.
     */
    public int is_preload;
    public int is_allow_switch;
    public int is_backup;
    /**
     * A String id, unlike the int key used by AdUnit.
     */
    public String unit_id;
    public java.util.ArrayList<ThirdAdInfo> third_ad_info;

    public String getApp_feature() {
        return app_feature;
    }

    public void setApp_feature(String app_feature) {
        this.app_feature = app_feature;
    }

    public String getAd_app_id() {
        return ad_app_id;
    }

    public void setAd_app_id(String ad_app_id) {
        this.ad_app_id = ad_app_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIs_preload() {
        return is_preload;
    }

    public void setIs_preload(int is_preload) {
        this.is_preload = is_preload;
    }

    public int getIs_allow_switch() {
        return is_allow_switch;
    }

    public void setIs_allow_switch(int is_allow_switch) {
        this.is_allow_switch = is_allow_switch;
    }

    public int getIs_backup() {
        return is_backup;
    }

    public void setIs_backup(int is_backup) {
        this.is_backup = is_backup;
    }

    /**
     * Reads unit_id; its name differs from its setter, setUnit_id.
     */
    public String getUnitId() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    /**
     * Returns the list reference itself, so callers editing it change this item.
     */
    public ArrayList<ThirdAdInfo> getThirdAdInfo() {
        return third_ad_info;
    }

    public void setThirdAdInfo(ArrayList<ThirdAdInfo> third_ad_info) {
        this.third_ad_info = third_ad_info;
    }
}
