/*
 * One third-party ad unit entry: an int key, a code string and an int sort value. The no-arg
 * constructor leaves key and sort at 0 and code null, and the three-argument constructor sets all
 * three.
 */
package com.syvitia.android.ad.model;

public class AdUnit {

    public int key;
    public String code;
    /**
     * Only stored here; nothing in this class orders entries by it.
     */
    public int sort;

    public AdUnit() {
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public AdUnit(int key, String code, int sort) {
        this.key = key;
        this.code = code;
        this.sort = sort;
    }
}
