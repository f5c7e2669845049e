/*
 * Timestamped file logger: log() stamps each message and buffers it in pendingLines, and flush()
 * hands the buffered batch to a single-thread executor. That worker appends the batch to today's
 * file under logDir and then prunes old files. Nothing is written until setup has set logDir and
 * enabled; messages logged before that are still stamped and queued but dropped at write time. The
 * single worker keeps batches in call order.
 */
package com.syvitia.libs.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.common.BuildCfg;
import com.syvitia.common.IOUtil;
import com.syvitia.libs.statistics.IGGAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LocalLog {
    /**
     * Holder class: the JVM initialises INSTANCE on first access, so the instance is created
     * lazily and thread-safely without locking.
     */
    public static class SingleTonHoler{
        public static final LocalLog INSTANCE   = new LocalLog();
        public static LocalLog getInstance(){
            return INSTANCE;
        }
    }
    public static final String TAG = "LocalLog";

    /**
     * 保存 30 天内日志
     */
    public static final long RETENTION_MS = TimeUnit.DAYS.toMillis(30);
    public static String logDir;
    public static boolean enabled = false;

    public static void setup(String dirPrefix, String dirSuffix) {
        logDir = dirPrefix + "_" + dirSuffix;

        enabled = !TextUtils.isEmpty(logDir);
    }

    public static void writeToFile(String str) {
        if(isEnabled()) {
            try {
                IOUtil.writeStringToFile(getLogFile(0), str);
            } catch (Throwable e){

            }
        }
    }

    private LocalLog() {

    }

    /**
     * One formatter per thread, because SimpleDateFormat holds mutable state; line timestamps use
     * the device's default time zone, while file names use the agent's time zone.
     */
    public final ThreadLocal<SimpleDateFormat> dateFormats = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
    };

    public final ArrayList<String> pendingLines = new ArrayList<String>();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static LocalLog getInstance() {
        return SingleTonHoler.getInstance();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void log(String message) {
        if( TextUtils.isEmpty(message) ){
            return;
        }

        if(BuildCfg.debugEnabled) Log.i(TAG, message);

        enqueue(message);
    }

    private void enqueue(String message) {
        synchronized (pendingLines) {
            // Stamping inside the lock keeps the list order the same as the timestamp order across
            // threads.
            String time = dateFormats.get().format(System.currentTimeMillis());
            pendingLines.add(time+"  "+message);
        }
        flush();
    }

    private void flush() {
        final ArrayList<String> lines;
        // The batch is copied and cleared under the lock so each line is handed to the executor
        // exactly once; file I/O then runs outside the lock.
        synchronized (pendingLines) {
            if (pendingLines.size() > 0) {
                lines = new ArrayList<String>(pendingLines);
                pendingLines.clear();
            } else {
                lines = null;
            }
        }

        if (lines != null && lines.size() > 0) {
            executor.execute(() -> {
                try {
                    StringBuilder block = new StringBuilder();

                    // A leading newline separates this batch from text already in the file.
                    block.append("\n");

                    for (String msg : lines) {
                        block.append(msg);
                        block.append("\n");
                    }

                    lines.clear();

                    writeToFile(block.toString());

                    // Pruning runs after every batch write, on the same worker thread.
                    deleteExpiredFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public static String getTodayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(IGGAgent.getInstance().getTimeZone()));

        return dateFormat.format(System.currentTimeMillis());
    }

    public static void deleteExpiredFiles() {
        // Files are sorted newest first; every file beyond the 10 newest is deleted, as is any
        // file last modified 30 or more days ago. With 12 recent files, the two oldest are
        // deleted.
        final int limit = 10;
        try {
            File dir = new File(logDir);

            if(!dir.isDirectory()){
                return;
            }

            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            Arrays.sort(files, (lhs, rhs) -> {
                // Null entries sort to the end, so they never count toward the limit.
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            });

            long now = System.currentTimeMillis();
            int count = 0;
            for(File f : files){
                if (f != null) {
                    if (count++ >= limit || (now - f.lastModified() >= RETENTION_MS)) {
                        f.delete();
                    }
                }
            }

        } catch (Throwable ignored) {
        }
    }

    public static File getLogFile(int index){
        // Chooses the first of "<date>.txt", "<date>_1.txt", "<date>_2.txt", and so on, whose
        // length as reported by IOUtil is under 1 MiB (1 << 20 = 1,048,576 bytes).
        String child;
        if( index == 0){
            child = getTodayDate()+".txt";
        } else {
            child = getTodayDate()+"_"+index+".txt";
        }

        File file = new File(logDir, child);

        //soft limit 1M
        if( IOUtil.getFileLength(file) >= 1<<20 ){
            // A write may push a file past the limit; only the next call moves on to a higher
            // index.
            return getLogFile(index+1);
        }

        return file;
    }
}
