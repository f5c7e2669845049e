package com.syvitia.im.core.dao.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class WallpaperTransEntity {

    @Id(autoincrement = true)
    public Long _id;
    /** 秘钥*/
    public Long id;
    /** 描述*/
    public String desc;
    /** 名字*/
    public String default_name;
    /** 原图*/
    public String original_image;
    /** 全局*/
    public String source_whole;
    /** 底部一块*/
    public String source_bottom;
    /** 中间一块*/
    public String source_middle;
    /** 顶部一块*/
    public String source_top;
    /** 全局*/
    public String whole_save_path;
    /** 底部一块*/
    public String bottom_save_path;
    /** 中间一块*/
    public String middle_save_path;
    /** 顶部一块*/
    public String top_save_path;
    /** 封面*/
    public String cover;
    /** 视频类型（壁纸类型，0-静态，1-视频）*/
    public Integer type;
    /** 壁纸类型（0-普通壁纸,1-视频转换的Agent壁纸）*/
    public Integer media_type;
    /** 是否设置: 0-未设置；其他-设置*/
    public Integer isUsed;
    /** 0-未读 ；1-已读*/
    public Integer isRead;
    /** 0-收费；1-免费*/
    public Integer isFree;
    public Long addTime;

    // 条目item类型
    @Transient
    public int viewType;

    public boolean isVideo() {
        return getMedia_type() == 1;
    }

    @Generated(hash = 183477795)
    public WallpaperTransEntity(Long _id, Long id, String desc, String default_name, String original_image,
            String source_whole, String source_bottom, String source_middle, String source_top,
            String whole_save_path, String bottom_save_path, String middle_save_path, String top_save_path,
            String cover, Integer type, Integer media_type, Integer isUsed, Integer isRead, Integer isFree,
            Long addTime) {
        this._id = _id;
        this.id = id;
        this.desc = desc;
        this.default_name = default_name;
        this.original_image = original_image;
        this.source_whole = source_whole;
        this.source_bottom = source_bottom;
        this.source_middle = source_middle;
        this.source_top = source_top;
        this.whole_save_path = whole_save_path;
        this.bottom_save_path = bottom_save_path;
        this.middle_save_path = middle_save_path;
        this.top_save_path = top_save_path;
        this.cover = cover;
        this.type = type;
        this.media_type = media_type;
        this.isUsed = isUsed;
        this.isRead = isRead;
        this.isFree = isFree;
        this.addTime = addTime;
    }

    @Generated(hash = 189516911)
    public WallpaperTransEntity() {
    }

    public Long getAddTime() {
        return addTime == null ? 0 : addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public Integer getIsUsed() {
        return isUsed == null ? 0 : isUsed;
    }

    public void setIsUsed(Integer isUsed) {
        this.isUsed = isUsed;
    }

    public Integer getMedia_type() {
        return media_type == null ? 0 : media_type;
    }

    public void setMedia_type(Integer media_type) {
        this.media_type = media_type;
    }

    public String getOriginal_image() {
        return original_image;
    }

    public void setOriginal_image(String original_image) {
        this.original_image = original_image;
    }

    public String getSource_bottom() {
        return source_bottom;
    }

    public void setSource_bottom(String source_bottom) {
        this.source_bottom = source_bottom;
    }

    public String getSource_middle() {
        return source_middle;
    }

    public void setSource_middle(String source_middle) {
        this.source_middle = source_middle;
    }

    public String getSource_top() {
        return source_top;
    }

    public void setSource_top(String source_top) {
        this.source_top = source_top;
    }

    public String getSource_whole() {
        return source_whole;
    }

    public void setSource_whole(String source_whole) {
        this.source_whole = source_whole;
    }

    public Integer getType() {
        return type == null ? 0 :   type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getWhole_save_path() {
        return whole_save_path;
    }

    public void setWhole_save_path(String whole_save_path) {
        this.whole_save_path = whole_save_path;
    }

    public String getBottom_save_path() {
        return bottom_save_path;
    }

    public void setBottom_save_path(String bottom_save_path) {
        this.bottom_save_path = bottom_save_path;
    }

    public String getMiddle_save_path() {
        return middle_save_path;
    }

    public void setMiddle_save_path(String middle_save_path) {
        this.middle_save_path = middle_save_path;
    }

    public String getTop_save_path() {
        return top_save_path;
    }

    public void setTop_save_path(String top_save_path) {
        this.top_save_path = top_save_path;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
