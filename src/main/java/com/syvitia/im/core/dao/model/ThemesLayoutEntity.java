package com.syvitia.im.core.dao.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ThemesLayoutEntity {
    @Id(autoincrement = true)
    public Long _id;

    /**
     * serverId : 56
     * 主题的员工ID
     */
    public String serverId;

    /**
     * 名称
     */
    public String name;

    /**
     * 默认名称
     */
    public String defaultName;

    /**
     * 封面（Json）
     */
    public String cover;

    /**
     * free : 1
     * 是否收费（1-收费，0-免费）
     */
    public Integer free;



    @Generated(hash = 136798359)
    public ThemesLayoutEntity(Long _id, String serverId, String name,
                              String defaultName, String cover, Integer free) {
        this._id = _id;
        this.serverId = serverId;
        this.name = name;
        this.defaultName = defaultName;
        this.cover = cover;
        this.free = free;
    }

    @Generated(hash = 1166853132)
    public ThemesLayoutEntity() {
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
