package com.syvitia.im.core.dao.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class RecommendAppEntity {

    /** 本地ID */
    @Id(autoincrement = true)
    public Long _id;

    /** 海外：包名*/
    public String packName;

    /** 国内：包名*/
    public String className;

    /** APP名字*/
    public String appLabel;

    /** 结束显示时间*/
    public Long endShowTime;

    /** 类型: 1-表单来源，2-插屏*/
    public Integer type;

    /** 是否安装了app: 1-没安装，0-以安装*/
    public Integer isInstall;

    @Generated(hash = 1077873050)
    public RecommendAppEntity(Long _id, String packName, String className,
            String appLabel, Long endShowTime, Integer type, Integer isInstall) {
        this._id = _id;
        this.packName = packName;
        this.className = className;
        this.appLabel = appLabel;
        this.endShowTime = endShowTime;
        this.type = type;
        this.isInstall = isInstall;
    }

    @Generated(hash = 468309727)
    public RecommendAppEntity() {
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Long getEndShowTime() {
        return endShowTime == null ? 0 : endShowTime;
    }

    public void setEndShowTime(Long endShowTime) {
        this.endShowTime = endShowTime;
    }

    public Integer getIsInstall() {
        return isInstall == null ? 0 : isInstall;
    }

    public void setIsInstall(Integer isInstall) {
        this.isInstall = isInstall;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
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
