/*
 * Measures traffic speed by sampling the TrafficStats byte counters once a second and logging the
 * change. startSpeedTimer subscribes an RxJava one-second interval whose ticks call logSpeed,
 * which takes the byte deltas from getDownloadDelta and getUploadDelta and formats each with
 * formatSpeed. Both delta methods share the lastRxBytes and lastTxBytes baselines, so any extra
 * call from elsewhere shortens the window the timer reports. stopSpeedTimer disposes the interval
 * and zeroes both baselines.
 */
package com.syvitia.android.iggim.ui.widget.utils

import android.content.Context
import android.net.TrafficStats
import com.syvitia.app.framework.util.MathUtils
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class NetSpeedHelp {

    companion object {
        const val TAG = "NetSpeedHelp"

        const val KB = 1024 // 定义KB的计算常量
        const val MB = 1024 * 1024 // 定义MB的计算常量

        /**
         * Non-null only while the interval runs, and used by startSpeedTimer to refuse a second
         * start.
         */
        var timerDisposable: Disposable? = null

        /** 最后一次获取的接收到的字节数 */
        private var lastRxBytes: Long = 0
        /** 最后一次获取的发送的字节数 */
        private var lastTxBytes: Long = 0

        /** 获取当前的下载速度，单位为Byte/s*/
        fun getDownloadDelta(): Long {
            val curRxBytes: Long = getRxBytesForApp(CoreService.getInstance().appContext)

            // A zero baseline means there is no earlier sample, so the first call reports 0
            // instead of every byte counted since boot: for example, curRxBytes 5,000,000 becomes
            // the baseline and the result is 0.
            if (lastRxBytes == 0L) {
                lastRxBytes = curRxBytes
            }

            val result = curRxBytes - lastRxBytes
            lastRxBytes = curRxBytes
            return result
        }

        /** 获取接收的字节数 */
        private fun getRxBytesForApp(context: Context): Long {
            // The app uid's counter is read only to test for support. When it is supported, the
            // device-wide total is returned. When it is not, 0 is returned, which keeps the
            // baseline at 0 and every delta at 0.
            val rxBytes = TrafficStats.getUidRxBytes(context.applicationInfo.uid)
            return if (rxBytes == TrafficStats.UNSUPPORTED.toLong()) {
                0
            } else {
                TrafficStats.getTotalRxBytes()
            }
        }

        /** 获取当前的上传速度，单位为Byte/s*/
        fun getUploadDelta(): Long {
            val curTxBytes: Long = getTotalTxBytes()
            if (lastTxBytes == 0L) {
                lastTxBytes = curTxBytes
            }
            val result = curTxBytes - lastTxBytes
            lastTxBytes = curTxBytes
            return result
        }

        private fun getTotalTxBytes(): Long {
            return TrafficStats.getTotalTxBytes()
        }

        /** 开始定时器 */
        fun startSpeedTimer() {
            if (timerDisposable != null) {
                return
            }

            try {
                timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .doOnDispose {
                        onTimerDisposed()
                    }
                    .subscribe {
                        logSpeed(it)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** 停止定时器 */
        fun stopSpeedTimer() {
            if (timerDisposable != null) {
                timerDisposable!!.dispose()
                timerDisposable = null
                // Zeroed so the next start takes a new baseline rather than reporting the traffic
                // that passed while stopped.
                lastRxBytes = 0
                lastTxBytes = 0
            }
        }

        private fun onTimerDisposed() {
        }

        /**打印网络速度*/
        private fun logSpeed(l: Long?) {
            val netDownloadSpeed = formatSpeed(getDownloadDelta())
            val netUploadSpeed = formatSpeed(getUploadDelta())
            MLog.logDebugWithTag(TAG, "netDownloadSpeed:${netDownloadSpeed},netUploadSpeed:${netUploadSpeed}")
        }

        /**
         * 格式化每秒流量数
         *
         * @param value 每秒流量数 单位为Byte/s
         */
        private fun formatSpeed(value: Long): String {
            if (value == 0L) {
                return "0KB/s"
            }
            // Thresholds are checked from largest to smallest: 1,572,864 bytes divides by MB to
            // 1.5, 2,048 divides by KB to 2, and 500 falls through to the last branch.
            if (value >= MB) {
                return "${MathUtils.formatFixedDigits(value / MB.toDouble(), 2)}MB/s"
            }
            if (value >= KB) {
                return "${MathUtils.formatFixedDigits(value / KB.toDouble(), 2)}KB/s"
            }
            return "${MathUtils.formatFixedDigits(value.toDouble(), 2)}b/s"

        }

    }
}
