/*
 * Reads and writes analytics events through the ContentProvider given by IggEventDataContract,
 * mapping rows of event text, version and _id to ReportData. Inserts come singly or as one
 * applyBatch, queries return rows highest version first, and deletes are batched by _id. Failures
 * are caught and logged and turn into empty lists, a zero count or an empty id instead of
 * exceptions.
 */
package com.syvitia.libs.statistics.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syvitia.common.MLog;
import com.syvitia.libs.contentprovider.IggEventDataContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通过ContentProvider读写统计事件
 */
public class EventsDao {
    public final Context context;
    /**
     * Columns read back by queryEvents.
     */
    public static final String[] PROJECTION = {
            "_id",
            "event",
            "version"};

    public static String TAG = EventsDao.class.getSimpleName();

    public EventsDao(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null event string; otherwise fills two columns and leaves _id for the
     * provider to assign.
     */
    public static ContentValues buildValues(String eventStr, int version) {
        if (eventStr == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("event", eventStr);
        contentValues.put("version", version);

        return contentValues;
    }

    /**
     * 插入并产生_id
     *
     * @param eventsJsonArray data
     * @return 返回插入的对象集
     */
    public List<ReportData> insertEvents(JsonArray eventsJsonArray, int version, boolean updateId) {
        List<ReportData> eventDataList = new ArrayList<>();
        if (eventsJsonArray == null || eventsJsonArray.size() == 0) {
            return eventDataList;
        }
        ReportData reportData;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentValues contentValue;
        for (JsonElement object : eventsJsonArray) {

            reportData = new ReportData();
            // The element is reserialized with toString, so the stored text is Gson's compact
            // form, not the original line.
            reportData.event = object.toString();
            reportData.version = version;

            eventDataList.add(reportData);

            contentValue = buildValues(reportData.event, version);

            // Update with insertUri will result in an auto-generated_id for each insert
            ContentProviderOperation operation = ContentProviderOperation.newInsert(
                    IggEventDataContract.datasUri).withValues(contentValue).build();
            operations.add(operation);
        }
        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch(
                    IggEventDataContract.authority, operations);
            // Ids are copied by position, relying on results matching operations one to one; when
            // updateId is false the returned events carry no id.
            if (updateId && results.length == operations.size()) {
                // 按插入顺序为每个事件写入_id
                for (int i = 0; i < results.length; i++) {
                    Uri uri = results[i].uri;
                    if (uri != null) {
                        // The last path segment of the inserted row's URI becomes the id; a result
                        // URI ending in /42 gives "42".
                        eventDataList.get(i).id = uri.getLastPathSegment();
                    }
                }
            }
        } catch (Throwable e) {
            eventDataList.clear();
            Log.e(TAG, "addEvents: " + e);
        }

        return eventDataList;
    }

    /**
     * 插入单个数据
     *
     * @param eventStr data
     * @return 返回已经插入的对象
     */
    public ReportData insertEvent(String eventStr, int version) {
        ReportData reportData = null;
        if (!TextUtils.isEmpty(eventStr)) {
            String _id = "";
            try {
                ContentValues contentValues = buildValues(eventStr, version);
                Uri result = context.getContentResolver().insert(IggEventDataContract.datasUri,
                        contentValues);
                if (result != null) {
                    _id = result.getLastPathSegment();
                }
            } catch (Throwable ignored) {
            }

            reportData = new ReportData();
            reportData.version = version;
            reportData.event = eventStr;
            reportData.id = _id;
        }
        return reportData;
    }

    public List<ReportData> queryEvents(int limit) {
        Cursor cursor = null;
        List<ReportData> events = Collections.emptyList();
        try {
            // Highest version first, then newest row, so the limited query keeps the latest
            // events.
            String sortOrder = "version DESC, _id DESC";
            cursor = context.getContentResolver().query(IggEventDataContract.buildLimitedDatasUri(limit),
                    PROJECTION, null, null, sortOrder);

            if (cursor == null) {
                return events;
            }

            int totalCnt = cursor.getCount();

            Log.d(TAG, "loadEvents: db total count: " + totalCnt);

            if (totalCnt <= 0) {
                return events;
            }
            events = new ArrayList<>();
            MLog.logDebugWithTag(TAG, "cursor.getCount() > 0");
            int colEvent, colVersion, col_id;
            ReportData data;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                colEvent = cursor.getColumnIndex("event");
                colVersion = cursor.getColumnIndex("version");
                col_id = cursor.getColumnIndex("_id");

                String event = cursor.getString(colEvent);
                int version = cursor.getInt(colVersion);
                String _id = cursor.getString(col_id);

                data = new ReportData();
                data.event = event;
                data.version = version;
                data.id = _id;

                events.add(data);
                cursor.moveToNext();
            }
            // The cursor is closed here, and the finally block only closes it again if it is still
            // open.
            cursor.close();
            return events;
        } catch (Throwable e) {
            MLog.logErrorWithTag("Exception while loading events: ", e.getMessage());
            // Any error discards partial results and returns an empty list.
            events = Collections.emptyList();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return events;
    }

    /**
     * 查询数据库中的事件总数
     *
     * @return 返回总数
     */
    public int countEvents() {
        final int DEFAULT_COUNT = 0;
        try {
            Uri uri = IggEventDataContract.dataCountUri;
            Cursor c = context.getContentResolver().query(uri, new String[]{"count(*)"}, null, null, null);
            if (c == null) {
                return DEFAULT_COUNT;
            }
            int numRows = 0;

            // The count query yields one row; the loop keeps the last value it reads.
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    numRows = c.getInt(c.getColumnIndex("count(*)"));
                    c.moveToNext();
                }
            }
            c.close();
            return numRows;
        } catch (Exception e) {
            Log.e(TAG, "queryTotalCnt: " + e.toString());
        }
        // Errors and a null cursor both report zero.
        return DEFAULT_COUNT;
    }

    /**
     * One delete per id, applied in a single batch. Errors are only logged, so the rows stay in
     * the store and can be loaded again by a later refill.
     */
    public void deleteEvents(List<String> ids) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (String _id : ids) {
            ContentProviderOperation operation = ContentProviderOperation.newDelete(
                    IggEventDataContract.datasUri)
                    .withSelection("_id = ?", new String[]{_id}).build();
            operations.add(operation);
        }
        try {
            context.getContentResolver().applyBatch(
                    IggEventDataContract.authority, operations);
        } catch (Throwable e) {
            Log.e(TAG, "clearEvents: " + e.toString());
        }
    }
}
