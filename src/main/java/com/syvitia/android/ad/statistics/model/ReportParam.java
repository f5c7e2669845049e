package com.syvitia.android.ad.statistics.model;

import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.AdPaid;
import com.syvitia.android.ad.model.EventChannel;
import com.syvitia.android.ad.model.SelfAdInfo;

import java.util.UUID;

/**
 * What one ad event report carries before AgentApi turns it into the event body.
 */
public class ReportParam {
    public int unitId;
    public String source;
    public String event;
    public UUID uuid;
    public SelfAdInfo item;
    public String gUnitId;
    public Long showLen;
    public String errorCode;
    public Integer isFinish;
    public AdPaid adPaid;
    public String appAdPos;
    public String game_id;
    public String game_cp_ad_position;
    public EventChannel eventChannel;

    /**
     * Takes the showing position and the game channel from the ad item, as the showing view set
     * them on it; with fromItem false, or no item, nothing changes.
     */
    public void update(boolean fromItem) {
        if (!fromItem || item == null) {
            return;
        }
        appAdPos = item.app_ad_position;
        AdChannel channel = item.adChannel;
        if (channel != null) {
            game_id = channel.game_id;
            game_cp_ad_position = channel.game_cp_ad_position;
            eventChannel = channel.getEventChannel();
        }
    }
}
