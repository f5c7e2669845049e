/*
 * Holds one app's package name, rank and category, keyed by a String app_id rather than a Long
 * like the other records. rank and category are read through getters that turn null into 0.
 */
package com.syvitia.im.core.dao.model;

public class AppCategoryEntity {

    public String app_id;
    public String pack_name;
    public Integer rank;
    public Integer category;

    public AppCategoryEntity() {
    }

    /**
     * Sets only the key; rank and category stay null in the fields but read as 0 through their
     * getters.
     */
    public AppCategoryEntity(String app_id) {
        this.app_id = app_id;
    }

    public AppCategoryEntity(String app_id, String pack_name, Integer rank, Integer category) {
        this.app_id = app_id;
        this.pack_name = pack_name;
        this.rank = rank;
        this.category = category;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    /**
     * Null becomes 0, so an uncategorised entry and one stored with category 0 look the same
     * through this getter.
     */
    public Integer getCategory() {
        return category == null ? 0 : category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public Integer getRank() {
        return rank == null ? 0 : rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
