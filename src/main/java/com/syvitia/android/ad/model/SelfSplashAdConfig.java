package com.syvitia.android.ad.model;

import java.util.List;

/**
 * The data of a splash list answer: the media domain and the splash ads.
 */
public class SelfSplashAdConfig {
    public String domain;
    public List<SelfAdInfo> adList;

    public String getDomain() {
        return domain;
    }

    public List<SelfAdInfo> getAdList() {
        return adList;
    }
}
