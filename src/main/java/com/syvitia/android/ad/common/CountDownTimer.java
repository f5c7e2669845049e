package com.syvitia.android.ad.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown that can be paused: cancel() keeps the time left and start() goes on from it; stop()
 * ends it for good. onFinish gets the time that was left (0 when it ran out).
 */
public abstract class CountDownTimer {
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long millisLeft;
    private long stopTimeInFuture;
    private boolean running;
    private boolean stopped;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            millisLeft = stopTimeInFuture - System.currentTimeMillis();
            if (millisLeft <= 0) {
                millisLeft = 0;
                running = false;
                stopped = true;
                onFinish(0);
            } else {
                onTick(millisLeft);
                handler.postDelayed(this, Math.min(countDownInterval, millisLeft));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisLeft = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized void start() {
        if (running || stopped) {
            return;
        }
        running = true;
        stopTimeInFuture = System.currentTimeMillis() + millisLeft;
        handler.post(tick);
    }

    /** Pauses; start() resumes with the time left. */
    public synchronized void cancel() {
        if (running) {
            millisLeft = Math.max(0, stopTimeInFuture - System.currentTimeMillis());
            running = false;
        }
        handler.removeCallbacks(tick);
    }

    public synchronized void stop() {
        cancel();
        stopped = true;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish(long millisUntilFinished);
}
