/*
 * Serializable data for one banner: string id, link, pic, title and type, plus an int resourceId,
 * with plain getters and setters. IGGBaseBannerAdapter passes each page's instance to bindView and
 * to the banner click listener. Being Serializable, it can travel through Java serialization, for
 * example as Bundle extras.
 */
package com.syvitia.app.common.ui.banner;

import java.io.Serializable;

public class IGGBannerBean implements Serializable {
    public String id;
    public String link;
    public String pic;
    public String title;
    public String type;
    public int resourceId;

    public String getId() {
        return id;
    }


    public String getLink() {
        return link;
    }

    public String getPic() {
        return pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
