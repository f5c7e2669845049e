/*
 * Holds usage-report counters and durations stored as JSON. UseReportManager reads and writes its
 * timestamp, totalDuration and dailyCount.
 */
package com.syvitia.android.iggim.clean

class UseReportContentData {
    var timestamp: Long = 0
    var totalDuration: Long = 0
    var elapsedTime: Long = 0
    var backgroundTime: Long = 0
    var dataSize: Long = 0
    var launchCount: Int = 0
    var trafficBytes: Long = 0
    var screenOnTime: Long = 0
    var networkTime: Long = 0

    var dailyCount = 0
    var sessionCount = 0
    var warningCount = 0
    var errorCount = 0
    var shareCount = 0
    var clickCount = 0
    var installCount = 0
}
