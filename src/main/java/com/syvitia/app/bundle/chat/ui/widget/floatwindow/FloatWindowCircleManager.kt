/*
 * Manages one floating circle overlay through shared companion state: createSmallWindow builds the
 * view and its layout params once and adds them hidden, and removeSmallWindow detaches the view
 * and clears both so the next create starts fresh. Two RxJava subscriptions drive it off the main
 * thread: a 1.5-second desktop check that shows the circle only over the launcher, the system
 * package or this app, and a five-minute timer that takes the ball out of its default UI. View
 * changes are posted to a main-looper handler, and ball calls do nothing while no view exists.
 */
package com.syvitia.app.bundle.chat.ui.widget.floatwindow

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.DefaultAppPackage
import com.syvitia.android.iggim.utils.NotificationRemoteUtils
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class FloatWindowCircleManager {
    private var activityManager: ActivityManager? = null

    /**
     * Caches into the companion's shared windowManager, which createSmallWindow also overwrites on
     * every call.
     */
    fun obtainWindowManager(context: Context): WindowManager? {
        if (windowManager == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return windowManager
    }

    private fun getActivityManager(context: Context): ActivityManager? {
        if (activityManager == null) {
            activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        }
        return activityManager
    }

    companion object {

        const val TAG = "FloatWindowManager"
        /**
         * The single overlay view; null means no window is attached, which every ball method
         * checks first.
         */
        @SuppressLint("StaticFieldLeak")
        private var circleView: FloatWindowCircleView? = null
        private var layoutParams: LayoutParams? = null
        private var windowManager: WindowManager? = null
        private var isCreating = false
        var desktopCheckDisposable: Disposable? = null
        private const val UPDATE_INTERVAL = 5 * 60
        var freeTimeDisposable: Disposable? = null
        /**
         * Rx timers emit off the main thread, so every view change is posted through this
         * main-looper handler.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Starts a one-shot five-minute timer unless one is stored. The field is not cleared when
         * it fires, so later calls return early until closeFreeTimer disposes and nulls it.
         */
        fun startFreeTimer() {
            MLog.logDebugWithTag(TAG, "checkFreeTime")
            if (freeTimeDisposable != null) {
                return
            }
            MLog.logDebugWithTag(TAG, "checkFreeTime create")
            freeTimeDisposable = Observable.timer(5, TimeUnit.MINUTES)
                    .doOnDispose(::onFreeTimerDisposed)
                    .subscribe(::onFreeTimeExpired)
        }

        private fun onFreeTimerDisposed() {

        }

        /**
         * Runs on the timer's thread and hands resumeBall to the main thread.
         */
        private fun onFreeTimeExpired(l: Long) {
            handler.post { resumeBall() }
        }

        private fun onDesktopCheckDisposed() {

        }

        fun closeDesktopCheck() {
            MLog.logDebugWithTag(TAG, "closeBackgroundCheckDesktop")
            desktopCheckDisposable?.let {
                it.dispose()
                desktopCheckDisposable = null
            }
        }

        fun closeFreeTimer() {
            MLog.logDebugWithTag(TAG, "closeBackgroundCheckDesktop")
            freeTimeDisposable?.let {
                it.dispose()
                freeTimeDisposable = null
            }
            pauseBall()
        }

        fun hideCircle() {
            if (circleView != null) {
                circleView?.visibility = View.GONE
            }
        }

        /**
         * Needs a VISIBLE view; isCircleShowing only asks whether a view exists, hidden or not.
         */
        val isCircleVisible: Boolean
            get() = circleView != null && circleView?.visibility == View.VISIBLE

        val isCircleShowing: Boolean
            get() = circleView != null

        /**
         * Polls every 1500 ms unless a check already runs; only closeDesktopCheck stops it.
         */
        fun openDesktopCheck() {
            MLog.logDebugWithTag(TAG, "openBackgroundCheckDesktop")
            desktopCheckDisposable?.let {
                return
            }
            MLog.logDebugWithTag(TAG, "openBackgroundCheckDesktop create")
            desktopCheckDisposable = Observable.interval(1500, TimeUnit.MILLISECONDS)
                    .doOnDispose(::onDesktopCheckDisposed)
                    .subscribe(::onDesktopCheckTick)
        }

        fun pauseBall() {
            if (circleView != null) {
                circleView?.showDefaultUI()
            }
        }

        fun resumeBall() {
            if (circleView != null) {
                circleView?.hideDefaultUI()
            }
        }

        fun showCircle() {
            if (circleView != null) {
                circleView?.visibility = View.VISIBLE
            }
        }

        fun dockBall() {
            if (circleView != null) {
                circleView?.updateMemoryDisplay()
            }
        }

        val circleX: Int
            get() {
                if (circleView != null) {
                    return circleView!!.getBallX()
                }
                return 0
            }

        val circleY: Int
            get() {
                if (circleView != null) {
                    return circleView!!.getBallY()
                }
                return 0
            }

        /**
         * Uses the CoreService context, not tmpContext. The window manager is refreshed before the
         * guards, and a view is built only while circleView is null, so repeated calls leave an
         * existing overlay alone.
         */
        fun createSmallWindow(tmpContext: Context) {
            val context = CoreService.getInstance().context
            Log.d(TAG, "createSmallWindow:")
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val screenWidth = DisplayUtil.getScreenWidth()
            val screenHeight = DisplayUtil.getScreenHeight()
            if (isCreating) {
                return
            }
            if (circleView == null) {
                circleView = FloatWindowCircleView(context)
                if (layoutParams == null) {
                    MLog.logDebugWithTag(TAG, "createSmallWindow2:$windowManager ${circleView?.toString()}")
                    layoutParams = LayoutParams()
                    layoutParams?.type = FloatWindowPerManager.getWindowTypeCompat(context)
                    // Measuring with 0 specs (UNSPECIFIED) gives the view's natural size, used
                    // below as the window's width and height.
                    circleView?.measure(0, 0)
                    layoutParams?.format = PixelFormat.RGBA_8888
                    // Not focusable, so key input stays with the app underneath; not touch modal,
                    // so touches outside the ball reach windows behind it.
                    layoutParams?.flags =  LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL
                    layoutParams?.gravity = Gravity.START or Gravity.TOP
                    layoutParams?.width = circleView!!.measuredWidth
                    layoutParams?.height = circleView!!.measuredHeight
                    // Outside portrait, x = screenHeight - width and y = screenWidth / 2 - height,
                    // the sizes swapped relative to the portrait branch.
                    if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) run {
                        layoutParams?.x = screenHeight- layoutParams!!.width
                        layoutParams?.y = screenWidth/2- layoutParams!!.height
                    } else {
                        // Division runs first: on a 1080 x 1920 screen, x = 1080 / 5 * 4 = 216 * 4
                        // = 864 and y = 1920 / 4 = 480.
                        layoutParams?.x = screenWidth / 5 * 4
                        layoutParams?.y = screenHeight / 4
                    }
                }
                circleView?.setParams(layoutParams as LayoutParams)
                windowManager?.addView(circleView, layoutParams)
                // Added hidden; the desktop check decides when it shows.
                hideCircle()
                circleView?.updateMemoryDisplay()
            }
        }

        /**
         * The argument is replaced by the CoreService context. A removeView failure is swallowed
         * and both fields are cleared anyway, so the next create builds anew; windowManager is
         * kept.
         */
        fun removeSmallWindow(context: Context?) {
            var context: Context? = context
            context = CoreService.getInstance().context
            Log.d(TAG, "removeSmallWindow")
            if (circleView != null && context != null && windowManager != null) {
                Log.d(TAG, "removeSmallWindow:" + "remove:" + windowManager + " " + circleView.toString())
                try {
                    windowManager?.removeView(circleView)
                } catch (e: Exception) {
                }
                circleView = null
                layoutParams = null
            }
        }

        /**
         * Stops polling once either preference flag is false; otherwise reads the foreground and
         * home packages on this thread and posts the visibility decision to the main thread.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun onDesktopCheckTick(l: Long) {
            if (!KeyValMng.getBoolean("key_boolean_ball_show_desktop", false)
                    || !KeyValMng.getBoolean("key_boolean_ball_show", false)) {
                FloatWindowCircleManager.closeDesktopCheck()
            } else {
                val context = CoreService.getInstance().context
                val currentPackName = AppTools.getCurrentPkgName()
                val desktopPackName = DefaultAppPackage.getHomePackage(context)
                MLog.logDebugWithTag(TAG, "openBackgroundCheckDesktop currentPackName:$currentPackName,desktopPackName:$desktopPackName")
                handler.post {
                    FloatWindowCircleManager.updateVisibility(currentPackName, desktopPackName, context)
                }
            }
        }

        /**
         * Throttled by a stored timestamp in seconds: last update at 1000, a call at 1250 does
         * nothing (250 is not above 300), one at 1301 runs; force skips the check. The timestamp
         * is written even when the show flag is off.
         */
        fun updateCircleData(force: Boolean) {
            if (force || TimeUtil.currentTimeSeconds() - KeyValMng.getLong("key_long_update_circle_data_time", 0L) > UPDATE_INTERVAL) {
                if (KeyValMng.getBoolean("key_boolean_ball_show", false)) {
                    handler.post({ dockBall() })
                }
                KeyValMng.putLong("key_long_update_circle_data_time", TimeUtil.currentTimeSeconds())
                handler.post {
                    NotificationRemoteUtils.remoteShown = true
                }
            }
        }

        /**
         * Hides when the foreground package is empty or is none of "android", the home package and
         * this app's package; e.g. the launcher in front shows the circle, another app hides it.
         */
        private fun updateVisibility(currentPackName: String?, desktopPackName: String?, context: Context) {
            if (TextUtils.isEmpty(currentPackName) || currentPackName != "android" && currentPackName != desktopPackName && currentPackName != context.packageName) {
                MLog.logDebugWithTag(TAG, "hideSmallWindow")
                FloatWindowCircleManager.hideCircle()
            } else {
                MLog.logDebugWithTag(TAG, "showSmallWindow")
                if (!FloatWindowCircleManager.isCircleVisible) {
                    FloatWindowCircleManager.showCircle()
                }
            }
        }


    }
}
