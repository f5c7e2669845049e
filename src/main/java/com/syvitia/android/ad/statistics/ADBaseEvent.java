package com.syvitia.android.ad.statistics;

import android.content.Context;

import com.google.gson.JsonArray;
import com.syvitia.android.ad.model.EventChannel;

/**
 * An ad statistics event that ADIGGAgent sends: its body, whether it goes at once, and what to do
 * after the upload. eventChannel picks the statistics app (null: the ad library's own).
 */
public abstract class ADBaseEvent {
    public EventChannel eventChannel;
    public int retryCount;

    public abstract boolean isReportImmediately(Context context);

    public abstract void success(Context context);

    public abstract void failed(Context context, String errorBody);

    public abstract JsonArray getBody(Context context);

    public void setEventChannel(EventChannel eventChannel) {
        this.eventChannel = eventChannel;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
