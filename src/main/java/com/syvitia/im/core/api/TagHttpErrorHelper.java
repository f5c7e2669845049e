/*
 * Holds in-memory state shared by every TagHttpError through one lazily created instance. It keeps
 * event bodies waiting to be sent, keyed by their creation time in milliseconds, and the last
 * report time for each api and exception pair. Nothing is persisted, so both maps start empty in a
 * new process.
 */
package com.syvitia.im.core.api;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TagHttpErrorHelper {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile TagHttpErrorHelper instance = null;
    public Map<Long, JsonArray> cachedBodies = new ConcurrentHashMap<>();
    public Map<String, Long> lastReportTimes = new ConcurrentHashMap<>();

    public static TagHttpErrorHelper getInstance() {
        if (instance == null) {
            synchronized (TagHttpErrorHelper.class) {
                if (instance == null) {
                    instance = new TagHttpErrorHelper();
                }
            }
        }
        return instance;
    }

    public void cacheBody(Long key, JsonArray body) {
        cachedBodies.put(key, body);
    }

    public List<Long> getCachedIds() {
        // Returns null rather than an empty list when nothing is cached; removeCachedBodies
        // accepts null.
        if (cachedBodies.isEmpty()) {
            return null;
        }

        List<Long> pendingKeys = new ArrayList<>();
        for (Map.Entry<Long, JsonArray> entry : cachedBodies.entrySet()) {
            pendingKeys.add(entry.getKey());
        }
        return pendingKeys;
    }

    public boolean hasCachedBody(long currentTime) {
        return cachedBodies.containsKey(currentTime);
    }

    public JsonArray getCachedBodies() {
        if (cachedBodies.isEmpty()) {
            return null;
        }

        JsonArray bodyList = new JsonArray();
        for (Map.Entry<Long, JsonArray> entry : cachedBodies.entrySet()) {
            // Each cached value is itself an array, so its elements are flattened into one list.
            bodyList.addAll(entry.getValue());
        }
        return bodyList;
    }

    public void removeCachedBody(Long key) {
        cachedBodies.remove(key);
    }

    public void removeCachedBodies(List<Long> keys) {
        if (keys != null && !keys.isEmpty()) {
            for (Long key : keys) {
                cachedBodies.remove(key);
            }
        }
    }

    public void recordReportTime(String apiName, String errorName, long timestamp) {
        // The key joins api and exception with '|', as in "/login|<-- END HTTP".
        lastReportTimes.put(apiName + "|" + errorName, timestamp);
    }

    public long getReportTime(String apiName, String errorName) {
        Long time = lastReportTimes.get(apiName + "|" + errorName);
        if (time != null) {
            return time;
        }
        // 0 means never reported, and isReportImmediately skips the window check for it.
        return 0;
    }
}
