package com.syvitia.im.core.dao.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class WallpaperTransAgentEntity {

    /** 秘钥*/
    @Id
    public Long id;
    /** 0-对应的视频没有正在转换的agent动图；1-表示当前正在转换agent动图*/
    public Integer status;
    public Long addTime;

    @Generated(hash = 1260640555)
    public WallpaperTransAgentEntity(Long id, Integer status, Long addTime) {
        this.id = id;
        this.status = status;
        this.addTime = addTime;
    }

    @Generated(hash = 1116053312)
    public WallpaperTransAgentEntity() {
    }

    public WallpaperTransAgentEntity(Long id) {
        this.id = id;
    }

    public Long getAddTime() {
        return addTime == null ? 0 : addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
