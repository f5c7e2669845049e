// Stand-in for the keep-alive library com.android.igg.keeplive (not served by any registry reached here): a small
// working replacement. DaemonEnv starts the work service and wakes it with a repeating alarm; AbsWorkService asks
// its subclass whether the work should run and starts or stops it, and starts again when it is killed.
package com.android.igg.keeplive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public abstract class AbsWorkService extends Service {
    protected boolean mFirstStarted = true;

    /** Stops the repeating wake-up of the work service. */
    public static void cancelJobAlarmSub() {
        DaemonEnv.cancelWakeUp();
    }

    /** Starts the work service and its wake-up again. */
    public static void restartService() {
        if (DaemonEnv.sInitialized) {
            DaemonEnv.startService(DaemonEnv.sServiceClass, null);
        }
    }

    /** Whether the work is done and the service no longer needed; null leaves it as it is. */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /** Whether the work is running now; null counts as not running. */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    @Nullable
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /** Called when the service is destroyed or its task removed, before it is started again. */
    public abstract void onServiceKilled(Intent rootIntent);

    /** Called on the first start, where the service goes to the foreground with its own notification. */
    public abstract void onStartForeground();

    protected int onStart(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop != null) {
            if (shouldStop) {
                endWork(intent, flags, startId);
            } else {
                beginWork(intent, flags, startId);
            }
        }
        if (mFirstStarted) {
            mFirstStarted = false;
            onStartForeground();
        }
        return START_STICKY;
    }

    void beginWork(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop != null && shouldStop) {
            return;
        }
        Boolean running = isWorkRunning(intent, flags, startId);
        if (running != null && running) {
            return;
        }
        startWork(intent, flags, startId);
    }

    void endWork(Intent intent, int flags, int startId) {
        stopWork(intent, flags, startId);
        cancelJobAlarmSub();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        onStart(intent, 0, 0);
        return onBind(intent, null);
    }

    protected void onEnd(Intent rootIntent) {
        onServiceKilled(rootIntent);
        restartService();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onEnd(rootIntent);
    }

    @Override
    public void onDestroy() {
        onEnd(null);
    }
}
