/*
 * A serializable data holder. The server fields and the derived media fields are public and have
 * matching getters and setters. AdActivity puts the whole object into an Intent extra as a
 * Serializable. The three transient fields are left out of Java serialization, so on the receiving
 * side they are null; AdActivity sends the ad channel in an extra of its own. With Gson's default
 * settings, transient fields are also left out of JSON. The only logic here is
 * initBannerAdListItem, which picks bannerItem from media_list.
 */
package com.syvitia.android.ad.model;

import com.google.android.gms.ads.AdSize;
import com.syvitia.android.ad.config.ADSharedPrefConfig;

import java.io.Serializable;
import java.util.List;

/**
 * One self (house) ad as the ad server sends it, plus what the library derives from its media
 * (video, thumb, image, carousel images, banner image) and what the showing view adds (position,
 * channel, splash theme; these last are not serialized).
 */
public class SelfAdInfo implements Serializable {
    public String poster_id;
    public int type;
    public int sub_type;
    public String name;
    public String title;
    public String content;
    public String icon;
    public String and_url;
    public String button_content;
    public int count_down;
    public String ad_feature;
    public long online_time;
    public String category;
    public long effective_start_time;
    public long effective_end_time;
    /**
     * The media list as the server sends it. initBannerAdListItem reads only the entries whose
     * type is IMAGE_TYPE and ignores every other entry.
     */
    public List<SelfAdImage> media_list;
    public int unitId;
    public long last_req_time;
    public String videoUrl;
    public String videoUrlMp4;
    public String thumb;
    public int duration;
    public String imageUrl;
    public List<SelfAdImage> imageList;
    /**
     * This class has no setter for this field; initBannerAdListItem is what assigns it here.
     */
    public SelfAdImage bannerItem;
    /**
     * These three are null after deserialization. ReportParam.update copies app_ad_position and
     * adChannel from here into a report, so the showing view has to set them before an event is
     * reported, or the report goes out without them.
     */
    public transient String app_ad_position;
    public transient AdChannel adChannel;
    public transient SplashTheme splashTheme;

    public String getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(String poster_id) {
        this.poster_id = poster_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAnd_url() {
        return and_url;
    }

    public void setAnd_url(String and_url) {
        this.and_url = and_url;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public String getAd_feature() {
        return ad_feature;
    }

    public void setAd_feature(String ad_feature) {
        this.ad_feature = ad_feature;
    }

    public long getOnline_time() {
        return online_time;
    }

    public void setOnline_time(long online_time) {
        this.online_time = online_time;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getEffective_start_time() {
        return effective_start_time;
    }

    public void setEffective_start_time(long effective_start_time) {
        this.effective_start_time = effective_start_time;
    }

    public long getEffective_end_time() {
        return effective_end_time;
    }

    public void setEffective_end_time(long effective_end_time) {
        this.effective_end_time = effective_end_time;
    }

    public List<SelfAdImage> getMedia_list() {
        return media_list;
    }

    public void setMedia_list(List<SelfAdImage> media_list) {
        this.media_list = media_list;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public long getLast_req_time() {
        return last_req_time;
    }

    public void setLast_req_time(long last_req_time) {
        this.last_req_time = last_req_time;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrlMp4() {
        return videoUrlMp4;
    }

    public void setVideoUrlMp4(String videoUrlMp4) {
        this.videoUrlMp4 = videoUrlMp4;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<SelfAdImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<SelfAdImage> imageList) {
        this.imageList = imageList;
    }

    /**
     * Null until initBannerAdListItem has found at least one image in media_list.
     */
    public SelfAdImage getBannerItem() {
        return bannerItem;
    }

    /**
     * Picks the banner image for the slot size: the image of exactly that size, else the first
     * image.
     */
    public void initBannerAdListItem(AdSize adSize) {
        // The reset comes first, so a call with no media list or no image clears an earlier pick
        // instead of keeping a banner chosen for another slot size.
        bannerItem = null;
        if (media_list == null) {
            return;
        }
        for (SelfAdImage image : media_list) {
            if (image.getType() != ADSharedPrefConfig.IMAGE_TYPE) {
                continue;
            }
            // Example: for a 320x50 slot with images of 728x90 and then 320x50, the first pass
            // keeps 728x90 as the fallback and the second pass matches exactly and returns 320x50.
            // A null adSize never matches, so the first image is used.
            if (adSize != null && image.getWidth() == adSize.getWidth() && image.getHeight() == adSize.getHeight()) {
                bannerItem = image;
                return;
            }
            // Only the first image is kept as the fallback; later images that do not match do not
            // replace it.
            if (bannerItem == null) {
                bannerItem = image;
            }
        }
    }
}
