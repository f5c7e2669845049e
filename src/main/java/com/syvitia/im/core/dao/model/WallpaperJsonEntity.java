package com.syvitia.im.core.dao.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class WallpaperJsonEntity {

    @Id(autoincrement = true)
    public Long _id;
    /** json文件链接*/
    public String url;
    /** 0-保存成功;1-下载失败*/
    public Integer isSaveDb;
    public Long addTime;

    @Generated(hash = 1355765189)
    public WallpaperJsonEntity(Long _id, String url, Integer isSaveDb,
            Long addTime) {
        this._id = _id;
        this.url = url;
        this.isSaveDb = isSaveDb;
        this.addTime = addTime;
    }

    @Generated(hash = 1167752012)
    public WallpaperJsonEntity() {
    }

    public Long getAddTime() {
        return addTime == null ? 0 : addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Integer getIsSaveDb() {
        return isSaveDb == null ? 0 : isSaveDb;
    }

    public void setIsSaveDb(Integer isSaveDb) {
        this.isSaveDb = isSaveDb;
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
