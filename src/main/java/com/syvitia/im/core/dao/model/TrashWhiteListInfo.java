package com.syvitia.im.core.dao.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class TrashWhiteListInfo {

    /**本地id*/
    @Id(autoincrement = true)
    public Long _id;

    /**清理路径*/
    public String path;

    /**包名*/
    public String packageName;

    /**app名*/
    public String name;

    /**缓存类型*/
    public String cacheType;

    /**垃圾类型*/
   public Integer  trashType;

    // 0-无 10-广告软件 30-正版 40-系统 50-白名单  60-自启动
    /** 类型*/
    public Integer type;

    /**排序使用时间*/
    public Long timestamp;


    @Generated(hash = 1224530433)
    public TrashWhiteListInfo(Long _id, String path, String packageName, String name, String cacheType, Integer trashType,
            Integer type, Long timestamp) {
        this._id = _id;
        this.path = path;
        this.packageName = packageName;
        this.name = name;
        this.cacheType = cacheType;
        this.trashType = trashType;
        this.type = type;
        this.timestamp = timestamp;
    }

    @Generated(hash = 1841649393)
    public TrashWhiteListInfo() {
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getTimestamp() {
        return timestamp == null ? 0 : timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getTrashType() {
        return trashType == null ? 0 : trashType;
    }

    public void setTrashType(Integer trashType) {
        this.trashType = trashType;
    }

    public Integer getType() {
        return type == null ? 0 : type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
