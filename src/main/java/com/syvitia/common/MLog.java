/*
 * Buffers timestamped log lines in memory and appends them to a rotating log file on a background
 * thread, alongside logcat output. init must run first to set logDir, logFilePath, the
 * single-thread executor and the buffer; until then addLog drops lines. Each log method writes to
 * logcat, then addLog stamps the line and calls flushLogs, which at most every 5 seconds takes the
 * batch out under the buffer's lock and hands it to the executor. That task appends through
 * IOUtil, rotating the file at 1 MB, and then prunes old files using a start time kept in
 * SharedPreferences, which needs setContext.
 */
package com.syvitia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MLog {

    public static String logDir;
    public static String logFilePath;

    /**
     * Created by the first init. Because it is single-threaded, batches are written one at a time
     * in submission order.
     */
    public static ExecutorService executor;
    /**
     * Serves as both the pending list and its own lock; adds and the copy-and-clear in flushLogs
     * synchronize on it.
     */
    public static volatile ArrayList<String> logBuffer;

    /**
     * Millis of the last flush attempt, which drives the 5-second throttle; setting it to 0 forces
     * the next flush.
     */
    public static long lastFlushTime;
    /**
     * Millis when pruning last ran or was first scheduled, mirrored to SharedPreferences under
     * PREF_START_TIME_KEY; 0 means it has not been loaded yet.
     */
    public static long startTime;
    public static Context context;

    public static final String PREF_START_TIME_KEY = "uilog_start_time";
    public static final String TAG = "MLog";

    public static void setContext(Context context) {
        MLog.context = context;
    }

    /**
     * Paths are replaced on every call, but the executor and buffer are created only once, so
     * later calls keep any queued lines.
     */
    public static void init(final String logDir, final String logFilePath) {
        MLog.logDir = logDir;
        MLog.logFilePath = logFilePath;
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        if (logBuffer == null) {
            logBuffer = new ArrayList<String>();
        }
    }

    /**
     * Uses key both as the SharedPreferences file name and as the entry key. Returns 0 when there
     * is no context or the entry is unset.
     */
    public static long getPrefLong(String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sefs.getLong(key, 0);
    }

    public static void putPrefLong(String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences sefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void writeToFile(String content) {
        appendLogToFile(content);
    }

    /**
     * Once the file reaches 1 MB (1,048,576 bytes), it is renamed to logDir/<current millis>.txt
     * and content starts a new file at logFilePath. Any failure is swallowed.
     */
    public static void appendLogToFile(String content) {
        if (TextUtils.isEmpty(logFilePath)) {
            return;
        }
        try {
            File logFile = new File(logFilePath);

            if (IOUtil.getFileLength(logFile) >= 1024 * 1024) {
                // rename when file reach max size
                logFile.renameTo(new File(logDir, System.currentTimeMillis() + ".txt"));
                IOUtil.writeStringToFile(new File(logFilePath), content);
            } else {
                IOUtil.writeStringToFile(logFile, content);
            }
        } catch (Throwable throwable) {
        }
    }

    public static void logInfo(String content) {
        // The debug and info methods log only when BuildCfg.debugEnabled is set; the error methods
        // always log.
        if (BuildCfg.debugEnabled && !TextUtils.isEmpty(content)) {
            Log.i(TAG, content);
            addLog(null, content);
        }
    }

    public static void logDebug(String content) {
        if (BuildCfg.debugEnabled && !TextUtils.isEmpty(content)) {
            Log.d(TAG, content);
            addLog(null, content);
        }
    }

    public static void logError(String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.e(TAG, content);
            addLog(null, content);
        }
    }

    public static void logErrorAndReset(String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.e(TAG, content);
            // Clearing lastFlushTime makes the flushLogs call inside addLog write at once instead
            // of waiting out the 5-second window.
            lastFlushTime = 0;
            addLog(null, content);
        }
    }

    public static void logDebugWithTag(String TAG, String content) {
        // The tag reaches logcat only, and the file line carries no tag; of the tagged methods,
        // only logErrorWithTag passes its tag to addLog.
        if (BuildCfg.debugEnabled && !TextUtils.isEmpty(content)) {
            Log.d(TAG, content);
            addLog(null, content);
        }
    }

    public static void logErrorWithTag(String TAG, String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.e(TAG, content);
            addLog(TAG, content);
        }
    }

    public static void logInfoWithTag(String TAG, String content) {
        if (BuildCfg.debugEnabled && !TextUtils.isEmpty(content)) {
            Log.i(TAG, content);
            addLog(null, content);
        }
    }

    public static void clearExpiredLogs() {
        cleanLogFiles();
    }

    /**
     * Does nothing until 6 days after startTime. After that it deletes every file in logDir last
     * modified more than 3 days ago and restarts the 6-day clock. The first call with no stored
     * value only records the current time.
     */
    public static void cleanLogFiles() {
        if (startTime == 0) {
            startTime = getPrefLong(PREF_START_TIME_KEY);
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                putPrefLong(PREF_START_TIME_KEY, startTime);
            }
        }
        // 3 days is 259,200,000 ms and 6 days is 518,400,000 ms, both within int range before
        // being widened to long.
        long interval = 3 * 24 * 60 * 60 * 1000;
        if (System.currentTimeMillis() - startTime < 6 * 24 * 60 * 60 * 1000) {
            return;
        }
        try {
            File dir = new File(logDir);
            if (!dir.isDirectory()) {
                return;
            }
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                // This can include the active file at logFilePath if it has not been written for 3
                // days.
                if (file.lastModified() < System.currentTimeMillis() - interval) {
                    file.delete();
                }
            }
            startTime = System.currentTimeMillis();
            putPrefLong(PREF_START_TIME_KEY, startTime);
        } catch (Throwable tr) {
        }
    }

    public static void flushLogs() {
        // Lines added within 5 seconds of the last flush stay buffered until a later call passes
        // the throttle; no timer flushes them.
        if (System.currentTimeMillis() - lastFlushTime < 5 * 1000) {
            return;
        }
        lastFlushTime = System.currentTimeMillis();

        ArrayList<String> pending = null;

        if (logBuffer != null) {
            // Copying and then clearing under the lock lets new lines be added while the file
            // write runs outside the lock on the executor.
            synchronized (logBuffer) {
                if (logBuffer.size() > 0) {
                    pending = new ArrayList<String>(logBuffer);
                    logBuffer.clear();
                }
            }
        }

        if (pending != null && pending.size() > 0) {
            final ArrayList<String> toFlush = pending;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuilder sb = new StringBuilder();
                        // Each batch starts with a newline and ends every line with one.
                        sb.append("\n");
                        for (String s : toFlush) {
                            sb.append(s).append("\n");
                        }
                        toFlush.clear();
                        writeToFile(sb.toString());
                        clearExpiredLogs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void addLog(String TAG, String content) {
        // Drops the line unless init has set both paths and created the executor and buffer.
        if (executor == null || logDir == null || logFilePath == null || logBuffer == null) {
            return;
        }
        if (logBuffer == null) {
            return;
        }
        synchronized (logBuffer) {
            // Each line is a "yyyy-MM-dd HH:mm:ss" timestamp, two spaces, TAG and " : " only when
            // TAG is non-empty, then the content.
            SimpleDateFormat simpleDataFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            logBuffer.add(simpleDataFormat.format(System
                    .currentTimeMillis())
                    + "  "
                    + (TextUtils.isEmpty(TAG) ? "" : TAG + " : ")
                    + content);
        }

        // Called after the lock is released; flushLogs takes the same lock itself.
        flushLogs();
    }
}
