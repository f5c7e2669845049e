package com.syvitia.android.gamecenter.web.model;

import androidx.annotation.Keep;

/**
 * The page's ad request (JSON from loadAd/showAd); timeout is in seconds, 0 for none.
 */
@Keep
public class JsAdParam {
    public String adType;
    public String adUnitId;
    public String cpUnitId;
    public String gameId;
    public int timeout;
}
