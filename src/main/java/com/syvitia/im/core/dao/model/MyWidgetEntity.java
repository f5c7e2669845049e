package com.syvitia.im.core.dao.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MyWidgetEntity {
    /** 本地id*/
    @Id(autoincrement = true)
    public Long _id;
    /** Widget id*/
    public Long id;
    /** 名字*/
    public String name;
    /** 封面*/
    public String cover;
    /** 默认名字*/
    public String default_name;
    /** 类名*/
    public String class_name;
    /** 0-未读 ；1-已读*/
    public Integer isRead;
    /** 0-收费；1-免费*/
    public Integer isFree;
    public Long addTime;

    @Generated(hash = 1716988237)
    public MyWidgetEntity() {
    }

    @Generated(hash = 549606344)
    public MyWidgetEntity(Long _id, Long id, String name, String cover,
            String default_name, String class_name, Integer isRead, Integer isFree,
            Long addTime) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.default_name = default_name;
        this.class_name = class_name;
        this.isRead = isRead;
        this.isFree = isFree;
        this.addTime = addTime;
    }

    public Long getAddTime() {
        return addTime == null ? 0 : addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDefault_name() {
        return default_name;
    }

    public void setDefault_name(String default_name) {
        this.default_name = default_name;
    }

    public Long getId() {
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsFree() {
        return isFree == null ? 0 : isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getIsRead() {
        return isRead == null ? 0 : isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
