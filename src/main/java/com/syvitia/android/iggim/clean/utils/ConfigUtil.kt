package com.syvitia.android.iggim.clean.utils

/**
 * 2048 * 1024 * 1024 = 2,147,483,648 bytes, one over Int.MAX_VALUE, hence Long.
 */
fun getRomAlertThresholdBytes() = 2048L * 1024 * 1024

fun getDailyJunkAlarmPushLimit() = 60L

fun getTimeoutSeconds() = 5

fun getDailyJunkScanLimit() = 2

fun getAutoJunkThresholdMb() = 10

fun getManualJunkThresholdMb() = 200

fun getJunkAlertUsedStoragePercent() = 5

fun getRomAlertUsedStoragePercent() = 20

/**
 * RAM joins the junk list again 60 minutes after the last RAM clean.
 */
fun getRamCleanInterval() = 60L * 60 * 1000
