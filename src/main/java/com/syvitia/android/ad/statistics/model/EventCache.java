/*
 * Keeps pending statistics events, as JSON elements, for one EventChannel, capped at the 150 most
 * recent. New events enter the events list through addToCache, and fillSending moves them into an
 * outgoing array and into sendingEvents. Once a send succeeds, removeSending drops those events.
 * cloneAll folds both lists into a copy that can be stored, and mergeDiskCache puts older events
 * back in front of newer ones. getRetryCancelToken and cancelRetry guard the single retry token on
 * this object's monitor, so each new retry cancels the one before it.
 */
package com.syvitia.android.ad.statistics.model;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvitia.android.ad.model.EventChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventCache {
    public static final String TAG = EventCache.class.getSimpleName();
    /**
     * Every path that adds events trims the oldest ones first, so the newest ones stay within this
     * count.
     */
    public static final int MAX_CACHE = 150;//最大缓存150个事件上报
    public EventChannel eventChannel;
    public List<JsonElement> events;
    /**
     * Events that were handed to a send and not yet confirmed; transient, so Gson leaves it out
     * when it serializes a cache.
     */
    public transient List<JsonElement> sendingEvents;
    /**
     * The token source for the current retry, or null when no retry is pending; it is replaced
     * only under the object's lock.
     */
    public transient CancellationTokenSource tokenSource = null;

    public EventCache() {
        super();
        events = new ArrayList<JsonElement>(2);
        sendingEvents = new ArrayList<JsonElement>(2);
    }

    public EventCache(List<JsonElement> events) {
        super();
        this.events = events;
    }

    /**
     * Appends the array after the existing events and drops the oldest overflow. For example, 140
     * cached plus 20 new makes 160, so beyondCaches is 10 and elements 10 to 159 of the merged
     * list are kept, which is 150.
     */
    public void addToCache(JsonArray array) {
        int eventsSize = events.size();
        int newEventSize = eventsSize + array.size();
        int beyondCaches = newEventSize - MAX_CACHE;

        if (beyondCaches > 0) {
            List<JsonElement> newEvents = new ArrayList<>(newEventSize);
            newEvents.addAll(events);
            for (JsonElement e : array) {
                newEvents.add(e);
            }
            // events can be cleared here because the merged copy lives in newEvents, and the
            // subList read below views that separate list.
            events.clear();
            events.addAll(newEvents.subList(beyondCaches, newEvents.size()));
        } else {
            for (JsonElement e : array) {
                events.add(e);
            }
        }
    }

    public void addToSending(JsonObject tEData) {
        sendingEvents.add(tEData);
    }

    /**
     * The Java monitor is reentrant, so getRetryCancelToken can call this while it already holds
     * the lock.
     */
    public void cancelRetry() {
        synchronized (this) {
            if (tokenSource != null) {
                try {
                    tokenSource.cancel();
                } catch (Throwable t) {
                    //ignore
                }
                tokenSource = null;
            }
        }
    }

    /**
     * Puts queued events first and in-flight events after them, then keeps the last 150; for
     * example, 120 plus 50 gives 170, so the first 20 are dropped. The subList view is copied into
     * a new list so that the clone does not share this cache's list.
     */
    public EventCache cloneAll() {
        ArrayList<JsonElement> allEvents = new ArrayList<>(events.size() + sendingEvents.size());
        allEvents.addAll(events);
        allEvents.addAll(sendingEvents);

        int eventSize = allEvents.size();
        int beyondCaches = eventSize - MAX_CACHE;
        List<JsonElement> subEvents;
        if (beyondCaches > 0) {
            subEvents = allEvents.subList(beyondCaches, eventSize);
            allEvents = new ArrayList<>(subEvents);
        }
        EventCache clone = new EventCache(allEvents);
        clone.eventChannel = eventChannel;
        return clone;
    }

    /**
     * Does nothing when nothing is queued, so the array stays unchanged. Otherwise each queued
     * event goes both to the array and to sendingEvents before the queue is cleared.
     */
    public void fillSending(JsonArray array) {
        if (events.size() > 0) {
            for (JsonElement e : events) {
                array.add(e);
            }
            sendingEvents.addAll(events);
            events.clear();
        }
    }

    /**
     * 获取重试的cancelToken。用来取消上一次的重试
     *
     * @return 重试cancelToken
     */
    public CancellationToken getRetryCancelToken() {
        synchronized (this) {
            cancelRetry();
            tokenSource = new CancellationTokenSource();
            return tokenSource.getToken();
        }
    }

    public boolean isEmpty() {
        return (events.isEmpty() && sendingEvents.isEmpty());
    }

    /**
     * Inserts older stored events at the front, taking only as many as fit. For example, 100
     * current and 80 old gives beyondCaches 30, so old elements 30 to 79 are prepended and the
     * total is 150. When 150 or more are already queued, nothing is merged.
     */
    public void mergeDiskCache(EventCache cache) {
        if (cache != null) {
            int znow = this.events.size();
            if (znow < MAX_CACHE) {
                List<JsonElement> olds = cache.events;
                int eventSize = olds.size();
                int beyondCaches = znow + eventSize - MAX_CACHE;
                List<JsonElement> subEvents;
                if (beyondCaches > 0) {
                    subEvents = olds.subList(beyondCaches, eventSize);
                } else {
                    subEvents = olds;
                }
                this.events.addAll(0, subEvents);
            }
        }
    }

    /**
     * Matches by element equality against the acknowledged array. It returns true if at least one
     * in-flight event was removed.
     */
    public boolean removeSending(JsonArray array) {
        boolean hasRemove = false;
        if (sendingEvents.size() > 0) {
            Iterator<JsonElement> iterator = sendingEvents.iterator();
            while (iterator.hasNext()) {
                if (array.contains(iterator.next())) {
                    iterator.remove();
                    hasRemove = true;
                }
            }
        }
        return hasRemove;
    }
}
