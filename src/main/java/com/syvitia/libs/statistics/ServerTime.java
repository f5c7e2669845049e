/*
 * Estimates server time as an OkHttp interceptor. It times each request with
 * SystemClock.elapsedRealtime, and when a response arrives faster than any earlier one, it stores
 * the offset between that response's Date header and elapsedRealtime. getServerTime keeps the
 * device clock while it stays within a window around that estimate, and returns the estimate
 * otherwise.
 */
package com.syvitia.libs.statistics;

import android.os.SystemClock;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通过响应头 Date 同步服务器时间
 */

public class ServerTime implements Interceptor {

    /**
     * The smallest round trip, in ms, whose Date header has been used; MAX_VALUE means none yet.
     */
    public volatile long minRoundTrip = Long.MAX_VALUE;
    public boolean offsetSynced;
    /**
     * Server time minus elapsedRealtime, so the estimate keeps advancing even if the wall clock is
     * changed.
     */
    public long serverOffset;

    public static final ServerTime INSTANCE = new ServerTime();

    public static long currentTime() {
        return INSTANCE.getServerTime();
    }

    public static ServerTime getInstance() {
        return INSTANCE;
    }

    /**
     * For example, with minRoundTrip 300 and a server estimate of 1 000 000, local times from 1
     * 000 000 to 1 000 100 are returned as they are. A local time of 1 000 200 or 999 900 returns
     * 1 000 000 instead.
     */
    public synchronized long getServerTime() {
        long now = System.currentTimeMillis();
        if (!offsetSynced) {
            return now;
        }
        long serverTimeInLocal = serverOffset + SystemClock.elapsedRealtime();
        if (isOffsetOutlier(serverTimeInLocal, now)) {
            return serverTimeInLocal;
        }
        return now;
    }

    private synchronized void updateOffset(long newServerTime) {
        serverOffset = newServerTime - SystemClock.elapsedRealtime();
        offsetSynced = true;
    }

    private boolean isOffsetOutlier(long serverTime, long localTime) {
        final long rtt = this.minRoundTrip;
        if (rtt == Long.MAX_VALUE) {
            return false;
        }
        if (localTime < serverTime) {
            return true;
        } else if (localTime > serverTime + rtt / 3L) {
            return true;
        }
        return false;
    }

    private synchronized void parseDateHeader(long roundTrip, Headers response) {
        if (response == null) {
            return;
        }
        // Only a strictly faster round trip replaces the offset. A response without a Date header
        // leaves minRoundTrip unchanged, so a later response can still set it.
        if (roundTrip >= minRoundTrip) {
            return;
        }
        try {
            // update only with min roundTrip
            Date date = response.getDate("Date");
            if (date != null) {
                updateOffset(date.getTime());
                minRoundTrip = roundTrip;
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // elapsedRealtime is in milliseconds, so roundTripMsec is too.
        final long startNanos = SystemClock.elapsedRealtime();
        Response response = chain.proceed(request);
        long roundTripMsec = SystemClock.elapsedRealtime() - startNanos;
        parseDateHeader(roundTripMsec, response.headers());
        return response;
    }

    public Interceptor asInterceptor() {
        return this;
    }
}
