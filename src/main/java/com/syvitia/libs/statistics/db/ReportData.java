package com.syvitia.libs.statistics.db;

/**
 * One queued event: its JSON text, the app version it was recorded under and its row id in the
 * events table (null when it was never stored).
 */
public class ReportData {
    public String id;
    public int version;
    public String event;
}
