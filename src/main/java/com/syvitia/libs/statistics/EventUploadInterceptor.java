package com.syvitia.libs.statistics;

import com.google.gson.JsonArray;

/**
 * Set on IGGAgent to veto events before they are reported, or to rewrite what they report.
 */
public interface EventUploadInterceptor {

    /** True drops the event. */
    boolean shouldIntercept(BaseEvent event);

    /** The array to report instead, or null to report the event's own. */
    JsonArray transform(BaseEvent event, JsonArray array);
}
