/*
 * Keeps a bounded in-memory queue of analytics events backed by a ContentProvider store, and hands
 * them out in same-version batches for upload. New events are written through EventsDao and pushed
 * to the head of pendingEvents. getNextGroup polls a batch via pollGroup, refilling from the store
 * when the queue is empty, and keeps it as currentGroup, returning that same batch until
 * resetCurrentGroup clears it; sent events are then removed with deleteFromDb. init must run
 * first: it creates the DAO, migrates events left in SharedPref and old cache files into the
 * store, and registers a network listener that triggers an upload on Wi-Fi.
 */
package com.syvitia.libs.statistics.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.IOUtil;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.base.utils.IGGLibUtils;
import com.syvitia.libs.statistics.Config;
import com.syvitia.libs.statistics.EventController;
import com.syvitia.libs.statistics.GsonUtils;
import com.syvitia.libs.statistics.bean.ReportEventGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EventUploadManager {
    public static final String TEMP_SUFFIX = ".temp";
    public static final String FILE_PREFIX = "behaviors_";
    /**
     * DEBUG TAG
     */
    public static final String TAG = "EventUploadManager";
    public static final String OLD_DATA_TAG = "oldDataTag";

    /**
     * Cap on the in-memory queue: enqueue drops the tail once it is exceeded, and refillFromDb
     * only requests enough rows to reach this count.
     */
    public static final int MAX_PENDING_EVENTS = 200;

    public EventsDao eventsDao;

    /**
     * Newest events sit at the head, since enqueue inserts at index 0 and refillFromDb prepends
     * rows from the store.
     */
    public final LinkedList<ReportData> pendingEvents = new LinkedList<>();

    /**
     * Time of the last positive shouldReport answer in milliseconds since the epoch; 0 means none
     * yet, so the first check passes the interval test.
     */
    public long lastReportTime = 0;

    /**
     * 最新版版本号, 用于区别不同版本的日志数据
     */
    public int appVersion;

    /**
     * Batch handed out by getNextGroup and not yet cleared; volatile so other threads see a new
     * value without locking.
     */
    public volatile ReportEventGroup currentGroup = null;

    public NetWorkChangedBroadcastReceiver receiver;
    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * 取下一批待上报的数据, 存在未完成的当前批次时优先返回该批次
     *
     * @return 数据批次/ null
     */
    public ReportEventGroup getNextGroup() {
        ReportEventGroup group;
        // 存在暂存的批次, 优先返回
        if (getCurrentGroupSize() > 0) {
            return currentGroup;
        }

        if (pendingEvents.size() == 0) {
            // refillFromDb returns false when nothing was loaded, which ends the call with null.
            if (!refillFromDb()) {
                return null;
            }
        }

        // poll 数据包
        group = pollGroup();

        // 非空时暂存为当前批次
        if (!ReportEventGroup.isEmpty(group)) {
            // Only a non-empty batch is kept, so an empty poll does not block later calls.
            currentGroup = group;
        }
        return group;
    }

    private synchronized ReportEventGroup pollGroup() {
        ReportEventGroup group;
        try {
            // getFirst throws on an empty list; that is caught here and turned into a null result.
            final int version = pendingEvents.getFirst().version;
            group = new ReportEventGroup(version);
        } catch (Throwable ignored) {
            return null;
        }
        try {
            /* 从队列取同版本的数据 最多取 Config.statisticConfig.getRetryFlushInterval() 个数据 */
            for (Iterator<ReportData> it = pendingEvents.iterator();
                 it.hasNext() && group.size() < Config.statisticConfig.getRetryFlushInterval(); ) {
                final ReportData nextEvent = it.next();
                if (group.addEvent(nextEvent)) {
                    // Removing through the iterator keeps the list consistent while it is being
                    // walked.
                    it.remove();
                }
            }
        } catch (Throwable ignored) {
        }
        return group;
    }

    private synchronized boolean refillFromDb() {
        // Example: with 150 events queued, at most 50 rows are requested; with 200 queued,
        // loadFromDb gets a limit of 0 and returns an empty list. Rows are prepended, and addAll
        // reports false for an empty list, which getNextGroup treats as nothing to send.
        List<ReportData> events = loadFromDb(MAX_PENDING_EVENTS - pendingEvents.size());
        // may be 0 events
        return pendingEvents.addAll(0, events);
    }

    public int getTotalCount() {
        // Counts memory only, the batch in flight plus the queue, not rows that exist only in the
        // store.
        return pendingEvents.size() + getCurrentGroupSize();
    }

    public int getDbEventCount() {
        if (eventsDao != null) {
            return eventsDao.countEvents();
        }
        return 0;
    }

    public int getCurrentGroupSize() {
        ReportEventGroup group = currentGroup;
        return group == null ? 0 : group.size();
    }

    public void init(Context context) {
        if (eventsDao == null) {
            eventsDao = new EventsDao(context);
        }
        // appVersion is assigned before loadCache, so events migrated from SharedPref there get
        // the app's version.
        appVersion = IGGLibUtils.getAppVersionCode(context);
        // Migration and the first refill both use eventsDao, so it must be created above before
        // this runs.
        loadCache(context);
        registerNetworkReceiver(context);
    }

    public static JsonArray readSavedContent(Context context, Gson gson) {
        // Returns null for a missing or empty value and for content that does not parse as a JSON
        // array.
        String content = SharedPref.getString(context, "BEHAVIOR_CONTENT_NEW", "");
        if (!TextUtils.isEmpty(content)) {
            try {
                return gson.fromJson(content, JsonArray.class);
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    public static File getTempFile(Context mContext, String fileNameIn) {
        // For the name "7" this gives behaviors_7.temp in the agent directory; a null or empty
        // name gives behaviors_.temp.
        String fileName = TextUtils.isEmpty(fileNameIn) ? "" : fileNameIn;
        String tempFileName = fileName + TEMP_SUFFIX;
        return getCacheFile(mContext, tempFileName);
    }

    /**
     * 加载旧缓存: 将SharedPref及缓存文件中的事件迁移到数据库, 再从数据库填充队列
     */
    private void loadCache(Context context) {
        File agentDir = IGGLibUtils.getAgentDir(context);
        // SharedPref content moves first, then the files, and only afterwards is the queue filled,
        // so the refill sees all migrated rows.
        moveSavedContentToDb(context);
        migrateCacheFiles(context, agentDir);
        refillFromDb();
    }

    private void migrateCacheFiles(Context context, File agentDir) {
        if (eventsDao == null) {
            return;
        }
        // listFiles returns null when the directory is missing or cannot be read, which ends the
        // migration below.
        final File[] files = agentDir.listFiles((dir, name) -> name.startsWith(FILE_PREFIX));
        if (files == null) {
            return;
        }
        List<Integer> movedVersion = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            // For behaviors_12.temp the version text is "12" and the file is marked temporary;
            // behaviors_12 gives "12" and is not temporary.
            int tempIdx = name.lastIndexOf(TEMP_SUFFIX);
            boolean isTempFile = tempIdx != -1;

            int endIdx = isTempFile ? tempIdx : name.length();
            String value = name.substring(FILE_PREFIX.length(), endIdx);
            int fileVer;

            try {
                // A name without a number, such as behaviors_ alone, falls back to the current app
                // version, and value is rewritten so the paths below point at that version's file.
                fileVer = Integer.parseInt(value);
            } catch (Exception e) {
                fileVer = IGGLibUtils.getAppVersionCode(context);
                value = String.valueOf(fileVer);
                Log.e(OLD_DATA_TAG, "loadCache: " + e);
            }

            // 相同版本已迁移时跳过.temp后缀的文件
            if (movedVersion.contains(fileVer) && isTempFile) {
                continue;
            }

            // 命名上去掉.temp的文件才算作要处理的数据文件
            File cacheFile = getCacheFile(context, value);
            if (!cacheFile.exists()) {
                File tempFile = getTempFile(context, value);
                if (tempFile.exists()) {
                    boolean renamed = tempFile.renameTo(cacheFile);
                    Log.d(OLD_DATA_TAG, "loadCacheV1: rename file result: " + renamed);
                }
            }

            // 判断文件大小如果是0直接删除 不是的话尝试读取处理
            if (IOUtil.getFileLength(cacheFile) == 0) {
                cacheFile.delete();
            } else {
                JsonArray oldCacheFileContent = readEventFile(value, cacheFile);
                // A file with no parseable lines is deleted and skipped.
                if (!IGGLibUtils.isNotEmpty(oldCacheFileContent)) {
                    final boolean delete = cacheFile.delete();
                    Log.i(OLD_DATA_TAG, "loadCache: " + name + " is empty delete: " + delete);
                    continue;
                }

                List<ReportData> eventDataList =
                        // insert data to db
                        eventsDao.insertEvents(oldCacheFileContent, fileVer, false);

                // The file is deleted only when every element was inserted; insertEvents returns
                // an empty list on failure, so a failed batch leaves the file for the next init.
                if (eventDataList.size() == oldCacheFileContent.size()) {
                    movedVersion.add(fileVer);
                    final boolean delete = cacheFile.delete();
                    Log.i(OLD_DATA_TAG,
                            "loadCache: " + name + " data move to db done and delete: " + delete);
                }
            }
        }
    }

    public static File getCacheFile(Context context, String version) {
        String filename = FILE_PREFIX;
        // A null version gives the bare prefix as the file name.
        if (version != null) {
            filename = FILE_PREFIX + version;
        }
        return new File(IGGLibUtils.getAgentDir(context), filename);
    }

    private void moveSavedContentToDb(Context context) {
        if (eventsDao == null) {
            return;
        }
        Gson gson = GsonUtils.getGson();
        final JsonArray jsonArray = readSavedContent(context, gson);
        // insertEvents already returns an empty list for null input, so calling it before the null
        // check below inserts nothing.
        final List<ReportData> reportDataList = eventsDao.insertEvents(jsonArray, appVersion, false);
        if (jsonArray == null) {
            return;
        }
        // The SharedPref key is removed only when all elements were inserted, so a failed insert
        // is tried again on the next start.
        if (reportDataList.size() == jsonArray.size()) {
            SharedPref.remove(context, "BEHAVIOR_CONTENT_NEW");
        }
    }

    public boolean hasPendingEvents() {
        // An in-flight batch answers at once, before the queue size or a store count query is
        // consulted.
        int total = getCurrentGroupSize();
        if (total > 0) {
            return true;
        }
        total += pendingEvents.size();
        int dbEventCount = getDbEventCount();
        return total > 0 || dbEventCount > 0;
    }

    private List<ReportData> loadFromDb(int limit) {
        // A missing DAO or a limit of zero or below yields an immutable empty list.
        if (eventsDao != null && limit > 0) {
            return eventsDao.queryEvents(limit);
        }
        return Collections.emptyList();
    }

    /**
     * 读取旧版本存储在文件中的事件, 每行一个Json
     *
     * @param fileVersion 文件版本
     */
    private JsonArray readEventFile(String fileVersion, File cacheFile) {
        BufferedReader reader = null;
        JsonArray fileEvents = new JsonArray();
        try {
            reader = new BufferedReader(new FileReader(cacheFile), 2048);
            String line;
            Gson gson = GsonUtils.getGson();
            // Each non-empty line is parsed on its own and bad lines are skipped; an I/O error
            // keeps whatever was read up to that point.
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    try {
                        JsonElement eventJson = gson.fromJson(line, JsonElement.class);
                        fileEvents.add(eventJson);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            IOUtil.closeQuietly(reader);
        }

        return fileEvents;
    }

    /**
     * 清除上报完毕的数据
     *
     * @param events data
     */
    public void deleteFromDb(List<ReportData> events) {
        if (eventsDao != null && events != null && events.size() > 0) {
            List<String> ids = new ArrayList<>(events.size());
            for (ReportData event : events) {
                // Events without a store id, such as those created while eventsDao was null or
                // whose insert failed, are left out of the delete.
                if (!TextUtils.isEmpty(event.id)) {
                    ids.add(event.id);
                }
            }
            eventsDao.deleteEvents(ids);
        }
    }

    public boolean addEvent(JsonElement eventObj) {
        try {
            String eventStr = eventObj.toString();
            ReportData reportData;
            // Without a DAO the event lives only in memory with no id, so deleteFromDb never
            // touches the store for it.
            if (eventsDao != null) {
                // insert data to db, generate _id
                reportData = eventsDao.insertEvent(eventStr, appVersion);
            } else {
                reportData = new ReportData();
                reportData.version = appVersion;
                reportData.event = eventStr;
            }

            // When the insert succeeds the event is stored before it is queued, so its row remains
            // for a later refill even if the queue later drops it.
            enqueue(reportData);

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private void addEventData(String value, int version, String _id) {
        ReportData eventData = new ReportData();
        eventData.event = value;
        eventData.version = version;
        eventData.id = _id;
        enqueue(eventData);
    }

    private synchronized void enqueue(ReportData eventData) {
        // Newest first; when the cap is exceeded the oldest tail entry leaves memory, while any
        // stored row for it stays in the store.
        pendingEvents.add(0, eventData);
        if (pendingEvents.size() > MAX_PENDING_EVENTS) {
            // throw away older events
            pendingEvents.removeLast();
        }
    }

    public boolean shouldReport(int minimumEventCount) {
        // Values below 2 are raised to 2, so a single queued event never triggers a report by
        // itself.
        if (minimumEventCount < 2) {
            minimumEventCount = 2;
        }
        boolean enough = pendingEvents.size() >= minimumEventCount;
        if (enough) {
            final long now = System.currentTimeMillis();
            // Example: with a trigger interval of 60000, a call 30 s after the last positive
            // answer returns false and keeps lastReportTime, while one 61 s after returns true and
            // records now. An unset interval of -1 never blocks.
            final long threshold = Config.statisticConfig.getTriggerInterval();
            if ((now - lastReportTime) < threshold) {
                enough = false;
            } else {
                lastReportTime = now;
            }
        }
        return enough;
    }

    /**
     * 暂时只做wifi环境中的上报
     * <p>
     * 整合于api21-
     * {@link NetWorkChangedBroadcastReceiver}
     * <p>
     * 整合于api 21+
     * {@link ConnectivityManager}
     */
    private void registerNetworkReceiver(Context context) {
        try {
            // Before API 21 a connectivity broadcast receiver is registered on the application
            // context; from API 21 a NetworkCallback with a default request is used. Each is
            // created at most once, guarded by its null field.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (receiver == null) {
                    receiver = new NetWorkChangedBroadcastReceiver();
                    final IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    context.getApplicationContext().registerReceiver(receiver, filter);
                }
            } else {
                if (networkCallback == null) {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    NetworkRequest request = builder.build();
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        networkCallback = new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                // Only Wi-Fi connections trigger an upload; other networks are
                                // ignored.
                                if (DeviceUtil.isWifiConnected(context)) {
                                    EventController.getInstance().triggerUpload(context);
                                }
                            }

                        };
                        cm.registerNetworkCallback(request, networkCallback);
                    }

                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Clears the in-flight batch so the next getNextGroup polls fresh events; the batch's stored
     * rows are not deleted here.
     */
    public void resetCurrentGroup() {
        currentGroup = null;
    }

    public static class NetWorkChangedBroadcastReceiver
            extends BroadcastReceiver {

        private NetWorkChangedBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the connectivity action, and only while Wi-Fi is connected.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())
                    && DeviceUtil.isWifiConnected(context)) {
                EventController.getInstance().triggerUpload(context);
            }
        }
    }
}
