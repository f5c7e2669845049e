package com.syvitia.android.iggim.clean.utils

/**
 * 2048 * 1024 * 1024 = 2,147,483,648 bytes, one over Int.MAX_VALUE, hence Long.
 */
fun getLargeFileThreshold() = 2048L * 1024 * 1024

fun getMaxThreads() = 60L

fun getTimeoutSeconds() = 5

fun getMinGroupSize() = 2

fun getMaxGroupSize() = 10

fun getMaxImageCount() = 200

fun getBatchSize() = 5

fun getPageSize() = 20

/**
 * RAM joins the junk list again 60 minutes after the last RAM clean.
 */
fun getRamCleanInterval() = 60L * 60 * 1000
