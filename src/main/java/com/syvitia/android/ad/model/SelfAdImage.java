/*
 * Serializable description of one ad media asset: spec string, pixel width and height, url,
 * thumbnail, video path, a media type code and a duration in milliseconds. Fields are public and
 * the accessors pass values through unchanged.
 */
package com.syvitia.android.ad.model;

import java.io.Serializable;

/**
 * Serializable, so instances can be written through Java serialization as a whole, including every
 * field.
 */
public class SelfAdImage implements Serializable {
    public String spec;
    /**
     * width and height are ints that read 0 when never set.
     */
    public int width;
    public int height;
    public String url;
    public String thumb;
    public String video_path;
    /**
     * Codes 1 and 2 agree with ADSharedPrefConfig.IMAGE_TYPE and VIDEO_TYPE.
     */
    public int type;//0 html 1 图片 2 视频
    /**
     * Milliseconds, so a 15-second clip is stored as 15000.
     */
    public int duration;//视频播放的时长  单位：毫秒

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
