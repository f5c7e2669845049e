package com.syvitia.android.iggim.ad

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.cylerix.android.keepsafe.widget.CommonNativeAdView

object AdHelper {
    private const val AD_CODE = 100600005

    private val pendingRunnables: MutableList<Runnable> = mutableListOf()
    private var ready = false

    private fun getCurrentProcessName(context: Context): String {
        val pid = Process.myPid()
        val activityManager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // If no running process has this pid, an empty name is returned; with several matches the
        // last one wins.
        for (process in activityManager.runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName
    }

    fun getAdCode(): Int {
        return AD_CODE
    }

    /**
     * 判断是否为主进程
     * */
    fun checkProcess(context: Context) {
        if (context.applicationContext.packageName != getCurrentProcessName(context)) {
            return
        }
    }

    /**
     * Runs the wrapped runnable at once when ready; otherwise it waits in pendingRunnables.
     */
    fun runWhenLoaded(context: Context, adPosition: Int, loadedRunnable: Runnable) {
        // The list is also the lock, so checking ready and queueing happen as one step against
        // other callers.
        synchronized(pendingRunnables) {
            val runnable: Runnable = createRunnable(context, adPosition, loadedRunnable)
            if (ready) {
                runnable.run()
            } else {
                pendingRunnables.add(runnable)
            }
        }
    }

    private fun createRunnable(context: Context, adPosition: Int, runnable: Runnable): Runnable {
        return Runnable { }
    }

    fun canShowAd(commonNativeAdView: CommonNativeAdView, adPosition: Int): Boolean {
        return true
    }
}
