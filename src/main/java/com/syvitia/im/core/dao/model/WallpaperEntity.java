package com.syvitia.im.core.dao.model;

import com.syvitia.im.core.api.model.request.BaseWallpaperData;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class WallpaperEntity extends BaseWallpaperData {

    @Id(autoincrement = true)
    public Long _id;
    /** 秘钥*/
    public String id;
    /** 名称*/
    public String title;
    /** 视频地址*/
    public String videoUrl;
    /** 缩略图*/
    public String thumbnail;
    /** 视频压缩后的webp图*/
    public String webpUrl;
    /** 视频时长*/
    public Long duration;
    /** 阅读量*/
    public Long enterCount;
    /** 点赞量*/
    public Long likeCount;
    /** 评论量*/
    public Long commentCount;
    /** 0-未读，1-已读*/
    public Integer isRead;
    public Long addTime;

    @Generated(hash = 1929043600)
    public WallpaperEntity(Long _id, String id, String title, String videoUrl,
            String thumbnail, String webpUrl, Long duration, Long enterCount, Long likeCount, Long commentCount,
            Integer isRead, Long addTime) {
        this._id = _id;
        this.id = id;
        this.title = title;
        this.videoUrl = videoUrl;
        this.thumbnail = thumbnail;
        this.webpUrl = webpUrl;
        this.duration = duration;
        this.enterCount = enterCount;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.isRead = isRead;
        this.addTime = addTime;
    }

    @Generated(hash = 1333831954)
    public WallpaperEntity() {
    }

    public Long getAddTime() {
        return addTime == null ? 0 : addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Long getCommentCount() {
        return commentCount == null ? 0 : commentCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public Long getDuration() {
        return duration == null ? 0 : duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getEnterCount() {
        return enterCount == null ? 0 : enterCount;
    }

    public void setEnterCount(Long enterCount) {
        this.enterCount = enterCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIsRead() {
        return isRead == null ? 0 : isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Long getLikeCount() {
        return likeCount == null ? 0 : likeCount;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
