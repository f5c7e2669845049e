/*
 * Holds native ad loads until the ad library reports it is set up, then loads them and runs the
 * caller's callback on success; showAd fills a CommonNativeAdView. runWhenLoaded and loadAd either
 * start a load at once or add it to pendingRunnables. runPending must be called after set-up; it
 * runs that queue and clears it under the same lock.
 */
package com.syvitia.android.iggim.ad

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.cylerix.android.keepsafe.widget.CommonNativeAdView
import com.syvitia.android.ad.AdUtils
import com.syvitia.android.ad.IGGAds
import com.syvitia.android.iggim.R

object AdHelper {
    private const val AD_CODE = 100600005

    /** The native banner of the result pages. */
    const val bannerAdType = AD_CODE

    /**
     * Guarded by synchronizing on itself; it holds the loads that wait for set-up.
     */
    private val pendingRunnables: MutableList<Runnable> = mutableListOf()

    /** Ads can be asked for once the ad library is set up. */
    private val ready: Boolean
        get() = IGGAds.getIGGAds().isInited()

    /**
     * Scans the running processes for this pid and returns the last match's name, or an empty
     * string if none matches.
     */
    private fun getCurrentProcessName(context: Context): String {
        val pid = Process.myPid()
        val activityManager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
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

    fun runWhenLoaded(context: Context, adPosition: Int, loadedRunnable: Runnable) {
        synchronized(pendingRunnables) {
            val runnable: Runnable = createRunnable(context, adPosition, loadedRunnable)
            // Checked under the lock, so as long as set-up finishes before runPending is called, a
            // load is either queued before the drain or started at once.
            if (ready) {
                runnable.run()
            } else {
                pendingRunnables.add(runnable)
            }
        }
    }

    /** Runs the loads that waited for the ad library's set-up. */
    fun runPending() {
        synchronized(pendingRunnables) {
            pendingRunnables.forEach { it.run() }
            pendingRunnables.clear()
        }
    }

    /** Loads the native ad of adPosition; loadedRunnable runs once it is there. */
    fun loadAd(context: Context, adPosition: Int, loadedRunnable: Runnable) {
        runWhenLoaded(context, adPosition, loadedRunnable)
    }

    private fun createRunnable(context: Context, adPosition: Int, runnable: Runnable): Runnable {
        return Runnable {
            AdUtils.getInstance().loadNativeAd(context, adPosition, object : AdUtils.AdListener {
                // Only the success callback is overridden here, so the caller's runnable runs only
                // after a load succeeds.
                override fun loadAdSuccess(adType: Int, position: Int) {
                    runnable.run()
                }
            })
        }
    }

    /** Shows the loaded native ad of adPosition in the view. */
    fun showAd(commonNativeAdView: CommonNativeAdView, adPosition: Int) {
        // The view is marked and shown only when showNativeAd reports true.
        if (canShowAd(commonNativeAdView, adPosition) &&
            AdUtils.getInstance().showNativeAd(commonNativeAdView, adPosition, 2, R.color.T0, R.color.C3, "native banner")) {
            commonNativeAdView.onAdLoaded()
        }
    }

    fun canShowAd(commonNativeAdView: CommonNativeAdView, adPosition: Int): Boolean {
        return true
    }
}
