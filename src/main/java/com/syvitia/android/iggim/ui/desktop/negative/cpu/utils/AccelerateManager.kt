/*
 * Throttles battery, CPU and clean work by storing when each last ran in KeyValMng and comparing
 * the current time against fixed windows. A caller asks a should or isCleaned method first, and
 * after doing the work calls the matching mark method, which stores System.currentTimeMillis().
 * Without that call, the check keeps reporting the work as due. A missing key reads as 0, so the
 * first check on a fresh install is always due and isCleanedRecently is false.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu.utils

import android.os.Handler
import android.os.Looper

import com.syvitia.im.core.module.system.KeyValMng

import java.util.concurrent.TimeUnit

 object AccelerateManager {
    // 检查时间间隔
    private val SCAN_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(10)

    val mainHandler = Handler(Looper.getMainLooper())

    private fun saveCleanTime(time: Long) {
        KeyValMng.putLong(SAVE_CLEAN_TIME, time)
    }

    private fun saveCpuTime(time: Long) {
        KeyValMng.putLong(SAVE_CPU_TIME, time)
    }

    private fun getBatteryTime(): Long {
        return KeyValMng.getLong(SAVE_BATTERY_TIME, 0L)
    }

    private fun getCleanTime(): Long {
        return KeyValMng.getLong(SAVE_CLEAN_TIME, 0L)
    }

    private fun getCpuTime(): Long {
        return KeyValMng.getLong(SAVE_CPU_TIME, 0L)
    }

     fun getScanIntervalMillis(): Long {
        return SCAN_INTERVAL_MILLIS;
    }

    fun markBatteryChecked() {
        saveBatteryTime(System.currentTimeMillis())
    }

    fun markCpuChecked() {
        saveCpuTime(System.currentTimeMillis())
    }

    fun markCleanChecked() {
        saveCleanTime(System.currentTimeMillis())
    }

    fun shouldCheckBattery(): Boolean {
        // Battery uses its own 2-minute window with a strict comparison: if it was marked at time
        // t, this returns true only from t plus 120001 ms onward.
        return System.currentTimeMillis() - getBatteryTime() > TimeUnit.MINUTES.toMillis(2)
    }

    fun shouldCheckCpu(): Boolean {
        return System.currentTimeMillis() - getCpuTime() > SCAN_INTERVAL_MILLIS
    }

    fun shouldCheckCpuHourly(): Boolean {
        // This shares key_cpu_time with shouldCheckCpu, so one markCpuChecked call resets both the
        // 10-minute and the 60-minute windows.
        return System.currentTimeMillis() - getCpuTime() > TimeUnit.MINUTES.toMillis(60)
    }

    /**
     * 4小时内是否已经应用加速过
     */
    fun isCleanedRecently(): Boolean {
        // This is true while less than 14,400,000 ms have passed since markCleanChecked.
        return System.currentTimeMillis() - getCleanTime() < TimeUnit.HOURS.toMillis(4)
    }

    private fun saveBatteryTime(time: Long) {
        KeyValMng.putLong(SAVE_BATTERY_TIME, time)
    }

    private const val SAVE_BATTERY_TIME = "key_battery_time"
    private const val SAVE_CLEAN_TIME = "key_clean_time"
    private const val SAVE_CPU_TIME = "key_cpu_time"
}
