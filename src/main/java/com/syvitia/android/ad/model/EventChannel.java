package com.syvitia.android.ad.model;

/**
 * The statistics app an ad event is reported under (a game's own app id and sign key). Events
 * without a channel go to the ad library's own statistics app.
 */
public class EventChannel {
    public int app_id;
    public String app_key;

    public EventChannel() {
    }

    public EventChannel(int app_id, String app_key) {
        this.app_id = app_id;
        this.app_key = app_key;
    }

    /** The key events are cached under: null for the library's own channel. */
    public static Integer getAppId(EventChannel channel) {
        return channel != null ? channel.app_id : null;
    }
}
