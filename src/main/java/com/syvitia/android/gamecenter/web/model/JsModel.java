package com.syvitia.android.gamecenter.web.model;

import androidx.annotation.Keep;

/**
 * One ad request of the page, sent back to it (as JSON) with each ad event.
 */
@Keep
public class JsModel {
    public int adType;
    public String gameId;
    public String cpUnitId;
    public String adUnitId;
    public int unitId;
    public boolean isTimeout;
    public String event;
    public String data;

    public JsModel(int adType, String gameId, String cpUnitId, String adUnitId, int unitId) {
        this.adType = adType;
        this.gameId = gameId;
        this.cpUnitId = cpUnitId;
        this.adUnitId = adUnitId;
        this.unitId = unitId;
    }
}
