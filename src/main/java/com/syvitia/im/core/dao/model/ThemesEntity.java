package com.syvitia.im.core.dao.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ThemesEntity {

    @Id(autoincrement = true)
    public Long _id;

    /**
     * 主题的员工ID
     */
    public String adId;

    /**
     * 名称
     */
    public String name;

    /**
     * 默认名称
     */
    public String defaultName;

    /**
     * 主题下载地址（Json）
     */
    public String url;

    /**
     * 主题头像（Json）
     */
    public String cover;

    /**
     * 类型（1-推荐，2-推广）
     */
    public Integer type;

    /**
     * free : 1
     * 是否收费（1-收费，0-免费）
     */
    public Integer free;


    @Generated(hash = 1806160609)
    public ThemesEntity(Long _id, String adId, String name, String defaultName,
                        String url, String cover, Integer type, Integer free) {
        this._id = _id;
        this.adId = adId;
        this.name = name;
        this.defaultName = defaultName;
        this.url = url;
        this.cover = cover;
        this.type = type;
        this.free = free;
    }

    @Generated(hash = 797119620)
    public ThemesEntity() {
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public Integer getFree() {
        return free == null ? 0 : free;
    }

    public void setFree(Integer free) {
        this.free = free;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type == null ? 0 : type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
