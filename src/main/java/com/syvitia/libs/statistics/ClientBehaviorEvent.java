package com.syvitia.libs.statistics;

import android.content.Context;

/**
 * A client behaviour event: queued with the others and uploaded in batches by EventController
 * rather than sent on its own.
 */
public abstract class ClientBehaviorEvent extends BaseEvent {

    public boolean shouldReport(Context context) {
        return canReport(context);
    }

    public boolean canReport(Context context) {
        return !isReportBlocked(context);
    }
}
