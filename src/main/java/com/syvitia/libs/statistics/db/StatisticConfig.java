/*
 * Holds statistics settings read by Gson: a two-slot interval list whose index 0 is the report
 * flush value and index 1 the retry flush value, plus a trigger interval, with missing values read
 * as -1.
 */
package com.syvitia.libs.statistics.db;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 统计模块配置
 * 群组上报间隔、单个最大上报条数
 */
public class StatisticConfig {
    public static final int INDEX_FLUSH = 0;
    public static final int INDEX_RETRY = 1;
    public static final int UNSET = -1;

    public static final int NO_VALUE = -1;

    @SerializedName("report_flush_interval")
    public List<Integer> reportFlushIntervals;

    @SerializedName("trigger_interval")
    public int triggerInterval = UNSET;

    private int getFlushIntervalAt(int idx) {
        List<Integer> intervals = reportFlushIntervals;
        // Example: a list with one element has no index 1, so getRetryFlushInterval returns -1.
        if (intervals == null || idx + 1 > intervals.size()) {
            return NO_VALUE;
        }
        return reportFlushIntervals.get(idx);
    }

    public int getReportFlushInterval() {
        return getFlushIntervalAt(INDEX_FLUSH);
    }

    public int getTriggerInterval() {
        return triggerInterval;
    }

    public int getRetryFlushInterval() {
        return getFlushIntervalAt(INDEX_RETRY);
    }

    public boolean hasRetryInterval() {
        return getRetryFlushInterval() != NO_VALUE;
    }

    public boolean hasReportFlushInterval() {
        return getReportFlushInterval() != NO_VALUE;
    }

    public boolean hasTriggerInterval() {
        return getTriggerInterval() != NO_VALUE;
    }
}
