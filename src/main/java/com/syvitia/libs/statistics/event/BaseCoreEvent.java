/*
 * Base for core events: it fixes the retry backoff, which subclasses can't override, and prefers
 * the agent's configured app version over the inherited lookup.
 */
package com.syvitia.libs.statistics.event;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.IGGAgent;

public abstract class BaseCoreEvent extends BaseEvent {
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final int getRetryDelay(int requestsCount) {
        // Counts 0 and 1 give 100; from 2 the value doubles from 500 (2→500, 3→1000, 5→4000). The
        // exponent caps at 12, so counts of 14 and above give 2,048,000.
        return (requestsCount < 2) ? 100 : (int) (500 * Math.pow(2, ((requestsCount - 2) > 12) ? 12 : (requestsCount - 2)));
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final String getAppVersion(Context context) {
        String pkg = IGGAgent.getInstance().getAppVersion();
        // A null or empty configured version falls back to BaseEvent's lookup.
        if (!TextUtils.isEmpty(pkg)) {
            return pkg;
        }
        return super.getAppVersion(context);
    }
}
