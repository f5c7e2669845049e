/*
 * Keeps analytics events that are waiting to be sent, grouped per app id in eventCacheMap, and
 * mirrors them to a JSON file under the app's files directory. saveEvent queues an event and
 * rewrites the file, and fillCacheEvents adds queued events to an outgoing batch and cancels that
 * app's pending retry. removeEventCache settles the batch after the response: it drops the events
 * on success or moves them to the retry store on failure. retryChannel waits with exponential
 * backoff and then resends through ADIGGAgent, while checkEventCache resends at once whatever the
 * file held. All map access is synchronized on the map itself, and the file is written to a temp
 * copy that is then renamed into place.
 */
package com.syvitia.android.ad.statistics;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import bolts.Task;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.ad.TagAdEvent;
import com.syvitia.libs.statistics.GsonUtils;
import com.syvitia.android.ad.model.EventChannel;
import com.syvitia.android.ad.statistics.model.EventCache;
import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdEventCache {
    public final static String TAG = "AdEventCache";
    /**
     * Keyed by EventChannel.getAppId; entries under a null key are the ones
     * DefaultChannelDiskCache controls. The map is also the lock for every reader and writer in
     * this class.
     */
    public final static Map<Integer, EventCache> eventCacheMap = new ArrayMap<>();
    public static volatile boolean isLoadedCache = false;
    /**
     * When false, entries stored under a null app id are left out of getEventCaches, so they are
     * neither persisted nor returned.
     */
    public static boolean DefaultChannelDiskCache = true;

    /**
     * Replaces any entry already stored under appId; every caller in this class calls it while
     * holding the eventCacheMap lock.
     */
    public static EventCache addNewEventCache(EventChannel eventChannel, Integer appId) {
        EventCache eventCache = new EventCache();
        eventCache.eventChannel = eventChannel;
        eventCacheMap.put(appId, eventCache);
        return eventCache;
    }

    /**
     * Loads the file, merging it into memory, and starts an immediate resend for each non-empty
     * app; a retry count of 0 leaves the event's own retry count untouched.
     */
    public static void checkEventCache(final Context context) {
        List<EventCache> list = loadDiskCache(context, true);

        if (list != null) {
            for (EventCache eventCache : list) {
                if (eventCache == null || eventCache.isEmpty()) {
                    continue;
                }
                resend(eventCache.eventChannel, 0);
            }
        }
    }

    /**
     * For example, the prefix ".temp" gives igg_ad_data/ad_events.temp, and a null or empty prefix
     * gives igg_ad_data/ad_events.
     */
    public static File getEventCacheFile(Context context, String prefix) {
        String fileName;
        if (!TextUtils.isEmpty(prefix)) {
            fileName = "ad_events" + prefix;
        } else {
            fileName = "ad_events";
        }
        return new File(new File(context.getFilesDir(), "igg_ad_data"), fileName);
    }

    public static List<EventCache> getEventCaches() {
        synchronized (eventCacheMap) {
            List<EventCache> eventCacheList = new ArrayList<>(eventCacheMap.size());
            for (Map.Entry<Integer, EventCache> eventCacheEntry : eventCacheMap.entrySet()) {
                if (DefaultChannelDiskCache || eventCacheEntry.getKey() != null) {
                    EventCache data = eventCacheEntry.getValue();
                    if (data != null) {
                        // The list holds what cloneAll returns, not the map's own EventCache
                        // objects.
                        eventCacheList.add(data.cloneAll());
                    }
                }
            }
            return eventCacheList;
        }
    }

    /**
     * Reads the disk only once. The flag is set before reading, so the nested call from
     * updateDiskCache does not read again. It is cleared on failure, so the next call retries.
     * Returns null if there is nothing to read or the file was already loaded and returnCaches is
     * false.
     */
    public static List<EventCache> loadDiskCache(Context context, boolean returnCaches) {
        MLog.logDebugWithTag(TAG, "loadDiskCache: " + returnCaches);
        synchronized (eventCacheMap) {
        List<EventCache> eventCaches = null;
        if (!isLoadedCache) {
            isLoadedCache = true;
            File file = getEventCacheFile(context, null);
            if (!file.exists()) {
                // A temp file without a main file means a write stopped between the delete and the
                // rename in updateDiskCache, so the temp copy is promoted.
                File tmp = getEventCacheFile(context, ".temp");
                if (tmp.exists()) {
                    tmp.renameTo(file);
                }
            }
            if (file.exists()) {
                MLog.logDebugWithTag(TAG, "loadDiskCache: exist");
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader(file);
                    eventCaches = GsonUtils.getGson().fromJson(fileReader, new TypeToken<List<EventCache>>() {
                    }.getType());
                    MLog.logDebugWithTag(TAG, "loadDiskCache - size: " + eventCaches.size());
                    synchronized (eventCacheMap) {
                        // Empty disk entries are skipped. If the app already has an entry in
                        // memory, the disk events are merged into it; otherwise the disk entry
                        // itself is put in the map.
                        for (EventCache diskCache : eventCaches) {
                            if (diskCache != null && !diskCache.isEmpty()) {
                                Integer appId = EventChannel.getAppId(diskCache.eventChannel);
                                EventCache eventCache = eventCacheMap.get(appId);
                                if (eventCache == null) {
                                    eventCacheMap.put(appId, diskCache);
                                } else {
                                    eventCache.mergeDiskCache(diskCache);
                                }
                            }
                        }
                        // With returnCaches the merged in-memory state is returned, not the raw
                        // list read from the file.
                        if (returnCaches) {
                            eventCaches = getEventCaches();
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                    isLoadedCache = false;
                } finally {
                    IOUtil.closeQuietly(fileReader);
                }
            }
        } else if (returnCaches) {
            synchronized (eventCacheMap) {
                eventCaches = getEventCaches();
            }
        }
        return eventCaches;
        }
    }

    /**
     * Copies the app's queued events into the batch about to be sent and cancels its scheduled
     * retry, because this batch already carries them; does nothing if the app has no entry.
     */
    public static void fillCacheEvents(JsonArray data, EventChannel eventChannel) {
        if (data == null) {
            return;
        }
        synchronized (eventCacheMap) {
            if (eventCacheMap.size() > 0) {
                EventCache eventCache = eventCacheMap.get(EventChannel.getAppId(eventChannel));
                if (eventCache != null) {
                    eventCache.fillSending(data);
                    MLog.logDebugWithTag(TAG, "fillCacheEvents - size: " + data.size());
                    eventCache.cancelRetry();
                }
            }
        }
    }

    /**
     * Makes sure an entry exists so its cancel token can be used, then resends with retryCount + 1
     * after the backoff delay; a later fillCacheEvents cancels the token and with it the pending
     * resend.
     */
    public static void retryChannel(EventChannel eventChannel, int retryCount) {
        int retryTime = getRetryTime(retryCount);
        Integer appId = EventChannel.getAppId(eventChannel);
        EventCache eventCache;
        synchronized (eventCacheMap) {
            eventCache = eventCacheMap.get(appId);
            if (eventCache == null) {
                eventCache = addNewEventCache(eventChannel, appId);
            }
        }
        Task.delay(retryTime)
                .continueWith(task -> {
                    resend(eventChannel, retryCount + 1);
                    return null;
                }, eventCache.getRetryCancelToken());
    }

    /**
     * The delay doubles with each attempt, with the exponent capped at 10: retryCount 0 gives 2000
     * ms, 3 gives 16000 ms, and 10 or more gives 2048000 ms.
     */
    public static int getRetryTime(int retryCount) {
        int t;
        if (retryCount > 10) {
            t = 10;
        } else {
            t = retryCount;
        }
        return (int) (Math.pow(2, t) * 2000);
    }

    public static void resend(EventChannel eventChannel, int retryCount) {
        ADBaseEvent event = new TagAdEvent();
        event.setEventChannel(eventChannel);
        // Only a positive count is set on the event, so a first send keeps the event's default
        // retry count.
        if (retryCount > 0) {
            event.setRetryCount(retryCount);
        }
        ADIGGAgent.getIGGAgent().onEvent(event);
    }

    /**
     * The whole file is rewritten under the lock for every saved event.
     */
    public static void saveEvent(Context context, JsonObject json, EventChannel eventChannel) {
        if (json == null)
            return;
        synchronized (eventCacheMap) {
            Integer appId = EventChannel.getAppId(eventChannel);
            EventCache eventCache = eventCacheMap.get(appId);
            if (eventCache == null) {
                eventCache = addNewEventCache(eventChannel, appId);
            }

            eventCache.addToSending(json);
            updateDiskCache(context);
        }
    }

    /**
     * With isOK, the sent events are removed and an emptied entry is dropped from the map. Without
     * it, they are removed from the sending set and put back into the cache, creating the entry if
     * needed. The file is rewritten only if something changed.
     */
    public static void removeEventCache(Context context, JsonArray eventJson, EventChannel eventChannel, boolean isOK) {
        if (eventJson == null || eventJson.size() <= 0) {
            return;
        }
        MLog.logDebugWithTag(TAG, "removeEventCache - " + isOK);
        synchronized (eventCacheMap) {
            boolean isChange = false;

            Integer appId = EventChannel.getAppId(eventChannel);
            EventCache eventCache = eventCacheMap.get(appId);
            if (eventCache != null) {
                isChange = eventCache.removeSending(eventJson);
                if (isOK && eventCache.isEmpty()) {
                    eventCacheMap.remove(appId);
                    isChange = true;
                }
            }
            if (!isOK) {
                if (eventCache == null) {
                    eventCache = addNewEventCache(eventChannel, appId);

                }
                eventCache.addToCache(eventJson);
                isChange = true;
            }
            if (isChange) {
                updateDiskCache(context);
            }
        }
    }

    public static void updateDiskCache(Context context) {
        // A null context skips persistence, so the change stays in memory only.
        if (context == null) {
            return;
        }
        synchronized (eventCacheMap) {
            // Merges any file contents not yet loaded into memory first; writing before that would
            // overwrite events saved by an earlier run.
            loadDiskCache(context, false);

            FileWriter fileWriter = null;
            try {
                File tempFile = getEventCacheFile(context, ".temp");
                IOUtil.prepareFileNoCreate(tempFile);
                fileWriter = new FileWriter(tempFile);
                List<EventCache> eventCaches = getEventCaches();
                GsonUtils.getGson().toJson(eventCaches, fileWriter);
                // Closed before the rename so the temp file holds the full JSON; the field is
                // nulled so finally does not close it again.
                IOUtil.closeQuietly(fileWriter);
                fileWriter = null;
                File cacheFile = getEventCacheFile(context, null);
                IOUtil.deleteFile(cacheFile);
                // The old file is deleted before the rename; if the process stops between the two
                // steps, loadDiskCache promotes the temp file.
                tempFile.renameTo(cacheFile);
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                IOUtil.closeQuietly(fileWriter);
            }
        }
    }
}
