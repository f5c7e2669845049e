/*
 * Keeps two stores for HTTP errors: per-key last report times for a 180 s duplicate window, and up
 * to 32 pending JSON arrays keyed by id. markReported records a time and schedules a single
 * background sweep of expired keys. cacheArray, isCached, collectPending and removeCached all
 * share the lock on pendingArrays.
 */
package com.syvitia.libs.statistics.event;

import android.util.LongSparseArray;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Task;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TagHttpErrorHelper {

    /** 去重时间窗口 */
    public static final long DEDUP_WINDOW_MILLIS = 180 * 1000L;

    /** 缓存数量限制 */
    private static final int MAX_ARRAYS_SIZE = 32;

    /**
     * Keyed by errorTag + "|" + detail; a concurrent map, so the sweep can remove entries while
     * iterating.
     */
    public final Map<String, Long> lastReportTimes = new ConcurrentHashMap<>();
    /**
     * LongSparseArray keeps keys sorted ascending, so index 0 is the smallest id.
     */
    public final LongSparseArray<JsonArray> pendingArrays = new LongSparseArray<>();
    /**
     * Source of the one sweep currently scheduled; markReported cancels it before setting a new
     * one.
     */
    public volatile CancellationTokenSource pendingCleanup;

    public void cacheArray(long id, JsonArray jsonArray) {
        synchronized (pendingArrays) {
            // Evicts only for a new key when 32 are already held, so the size stays at 32;
            // replacing an existing key evicts nothing.
            if (pendingArrays.indexOfKey(id) < 0 && pendingArrays.size() >= MAX_ARRAYS_SIZE) {
                // 移除最老的一个 保留最新的
                pendingArrays.removeAt(0);
            }
            pendingArrays.put(id, jsonArray);
        }
    }

    /**
     * 判断某个 error key 是否在去重窗口内
     */
    public boolean isDuplicate(String errorTag, String detail, long currentTime) {
        String key = errorTag + "|" + detail;
        Long lastTime = lastReportTimes.get(key);
        if (lastTime != null) {
            // Example: last 1,000,000 and current 1,150,000 is within 180,000 and gives true; at
            // 1,200,000 the stale key is removed and false is returned. This method never records
            // a time.
            if (lastTime > 0 && Math.abs(currentTime - lastTime) < DEDUP_WINDOW_MILLIS) {
                return true;
            }
            lastReportTimes.remove(key);
        }
        return false;
    }

    public boolean isCached(long createTime) {
        synchronized (pendingArrays) {
            return pendingArrays.indexOfKey(createTime) >= 0;
        }
    }

    /**
     * Appends every pending array in key order and returns their ids for removeCached. A null
     * accumulator or an empty cache returns null, not an empty list.
     */
    public List<Long> collectPending(JsonArray accumulator) {
        if (accumulator != null) {
            synchronized (pendingArrays) {
                int size = pendingArrays.size();
                if (size > 0) {
                    List<Long> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        accumulator.addAll(pendingArrays.valueAt(i));
                        list.add(pendingArrays.keyAt(i));
                    }
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * A null or empty list is ignored, and ids that aren't cached are skipped.
     */
    public void removeCached(List<Long> ids) {
        synchronized (pendingArrays) {
            if (ids != null && !ids.isEmpty()) {
                for (Long id : ids) {
                    long createTime = id;
                    pendingArrays.remove(createTime);
                }
            }
        }
    }

    /**
     * 记录某个 error key 的上报时间（内存去重标记），并在去重窗口过后清理过期记录
     */
    public void markReported(String errorTag, String detail, long time) {
        lastReportTimes.put(errorTag + "|" + detail, time);
        // 取消之前的清理任务
        CancellationTokenSource pre = pendingCleanup;
        // Cancelling stops the earlier sweep before it runs, so a burst of marks leaves one sweep
        // set 180 s after the latest one.
        if (pre != null) {
            pre.cancel();
            pendingCleanup = null;
        }
        // 超过去重窗口后启动内存清理
        CancellationTokenSource cts = new CancellationTokenSource();
        pendingCleanup = cts;
        CancellationToken token = cts.getToken();
        Task.delay(180 * 1000L, token).continueWith(task -> {
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Long> entry : lastReportTimes.entrySet()) {
                Long value = entry.getValue();
                // Drops keys older than the window relative to when the sweep runs.
                if (value != null && Math.abs(now - value) >= DEDUP_WINDOW_MILLIS) {
                    lastReportTimes.remove(entry.getKey());
                }
            }
            return null;
        }, Task.BACKGROUND_EXECUTOR, token);
    }
}
