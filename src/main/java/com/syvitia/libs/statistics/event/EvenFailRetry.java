/*
 * Resubmits one event through the agent at fixed delays after a failure, unless stopped meanwhile.
 */
package com.syvitia.libs.statistics.event;

import bolts.Continuation;
import bolts.Task;

import com.syvitia.common.MLog;
import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.IGGAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 失败后分别在2分钟、4分钟、6分钟后重新上报
 */
public class EvenFailRetry {

    /**
     * Read only when scheduleRetries runs, so later edits don't touch timers already set.
     */
    public List<Long> retryDelays;
    public volatile boolean retryStopped = false;

    public EvenFailRetry() {
        retryDelays = new ArrayList<Long>(3);
        retryDelays.add(120 * 1000L);
        retryDelays.add(240 * 1000L);
        retryDelays.add(360 * 1000L);
    }

    public void scheduleRetries(final BaseEvent event) {
        for (Long delay : retryDelays) {
            // All timers start together, so the resends come at 2, 4 and 6 minutes after this
            // call, not after each other. Calling this twice sets six timers.
            Task.delay(delay).continueWith(new Continuation<Void, Object>() {
                @Override
                public Object then(Task<Void> task) throws Exception {
                    MLog.logDebug("Error: EvenFailRetry====pre");
                    // Checked when each timer fires; stopping skips the resend but leaves the
                    // timer running. The field is volatile, so a stop set on another thread is
                    // seen here.
                    if (!retryStopped) {
                        MLog.logDebug("Error: EvenFailRetry====ing");
                        IGGAgent.getInstance().onEvent(event);
                    }
                    return null;
                }
            });
        }
    }

    public void setRetryStopped(boolean retryStopped) {
        this.retryStopped = retryStopped;
    }
}
