/*
 * Shows a full-width overlay window above other apps that tells the user how to grant auto start,
 * with a brand-specific tip text and a looping Lottie animation. The constructor only prepares the
 * window layout params and inflates the layout. show() fills the text, wires the click handlers,
 * starts the animation and then starts a main-looper handler. That handler adds the view to the
 * WindowManager after a short delay and removes it five seconds after it was started. Every
 * dismissal path ends in removeDialog, which tears down the window, the pending messages and the
 * listener in that order and nulls each reference, so a removed instance cannot be shown again.
 */
package com.syvitia.android.iggim.ui.autostart

import android.animation.ValueAnimator
import com.syvitia.app.framework.util.MyActivityManager
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.DeviceUtils
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.common.MLog

class AutoStartPermissionFloatingDialog(context: Context) : LinearLayout(context) {

    private val logTag = "AutoStartFloatingDialogView"

    private val showMsgWhat = 1
    private val removeMsgWhat = 2

    /**
     * Built once in the constructor and handed to addView when the show message arrives; the null
     * checks around it guard each use.
     */
    private var layoutParams: WindowManager.LayoutParams? = WindowManager.LayoutParams()

    /**
     * Cleared by removeDialog; show(), startTimeoutHandler and the handler's messages all check
     * it, so once it is null the instance does nothing more.
     */
    private var windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var dismissListener: OnFloatingDialogViewListener? = null

    private var animationView: LottieAnimationView? = null
    private var timeoutHandler: Handler? = null

    /**
     * Nothing is attached to the window here; the view only appears when show() schedules the
     * delayed add.
     */
    init {
        val width: Int
        val height: Int
        //设置LayoutParams(全局变量）相关参数
        if (windowManager != null && layoutParams != null) {
            val displayMetrics = DisplayMetrics()
            windowManager!!.defaultDisplay.getMetrics(displayMetrics);
            // If resolving the overlay type throws, for example when no Activity is available for
            // the cast, the exception is swallowed and the params keep their default window type.
            try {
                layoutParams?.type = getWindowType()
            } catch (e: Exception) {
            }
            layoutParams?.format = PixelFormat.TRANSLUCENT
            // Focusable so the back key reaches dispatchKeyEvent, and not touch-modal, so touches
            // outside this view reach the windows beneath it.
            layoutParams?.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            layoutParams?.windowAnimations = android.R.style.Animation_Activity


            // The window spans the full screen width in pixels and the full parent height, centred
            // on the screen.
            width = displayMetrics.widthPixels
            height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams?.gravity = Gravity.CENTER
            layoutParams?.width = width
            layoutParams?.height = height


            // Inflating into this LinearLayout makes the layout's children reachable by the
            // findViewById lookups in show().
            LayoutInflater.from(context).inflate(R.layout.X1, this)
        }
    }

    /**
     * Uses the view's own context when it is an Activity, otherwise the tracked top activity, and
     * asks FloatWindowPerManager which overlay type that activity may use.
     */
    private fun getWindowType(): Int {
        val activity = if (context is Activity) {
            context as Activity
        } else {
            MyActivityManager.getInstance().topActivity
        }
        return FloatWindowPerManager.getOverlayType(activity as Activity)
    }

    /**
     * On back, the overlay is torn down before the event goes to the superclass; the method
     * returns false for every key, whether or not it handled it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                removeDialog()
                super.dispatchKeyEvent(event)
            }
        }
        return false
    }

    /**
     * Can be called any number of times: each stage runs only while its reference is set and
     * clears it in a finally block. An exception in removeView, the handler or the listener
     * therefore never blocks the later stages, and onDismissed fires at most once. The animation
     * is cancelled first, so it stops even if the window removal fails.
     */
    private fun removeDialog() {
        animationView?.cancelAnimation()
        if (windowManager != null) {
            try {
                try {
                    windowManager?.removeView(this)
                } catch (e: Exception) {
                    MLog.logErrorWithTag(logTag, "removeDialog:" + e.message)
                }
            } finally {
                windowManager = null
            }
        }
        if (timeoutHandler != null) {
            try {
                try {
                    // Drops pending show and remove messages, so a dismissal before the show delay
                    // has passed means the view is never attached.
                    timeoutHandler?.removeCallbacksAndMessages(null)
                } catch (e: Exception) {
                    MLog.logErrorWithTag(logTag, "removeDialog:" + e.message)
                }
            } finally {
                timeoutHandler = null
            }
        }
        if (dismissListener != null) {
            try {
                try {
                    dismissListener?.onDismissed()
                } catch (e: Exception) {
                    MLog.logErrorWithTag(logTag, "removeDialog:" + e.message)
                }
            } finally {
                dismissListener = null
            }
        }
    }

    /**
     * 启动Handler队列
     */
    private fun startTimeoutHandler() {
        // Prevents scheduling a second pair of messages if show() is called again while the first
        // pair is still pending.
        if (timeoutHandler == null && windowManager != null) {
            timeoutHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    // Messages that arrive after removeDialog find windowManager or timeoutHandler
                    // null and are ignored.
                    if (windowManager != null && timeoutHandler != null && context != null) {
                        super.handleMessage(msg)
                        when (msg.what) {
                            showMsgWhat -> try {
                                windowManager?.addView(
                                    this@AutoStartPermissionFloatingDialog,
                                    layoutParams
                                )
                                MLog.logDebugWithTag(
                                    logTag, "addView" +
                                            "systemUiVisibility:${layoutParams?.systemUiVisibility}"
                                )
                            } catch (e: Exception) {
                                MLog.logErrorWithTag(logTag, "showTimeoutHandler:" + e.message)
                            }

                            removeMsgWhat -> {
                                MLog.logDebugWithTag(logTag, "removeDialog")
                                removeDialog()
                            }
                        }
                    }
                }
            }
            // The show delay is 500 ms on API 26 and above and 700 ms below. The remove message is
            // counted separately, 5000 ms from now, so the overlay stays visible for about 4.5 s
            // or 4.3 s respectively.
            val delay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TIMEOUT_SHOW_OPPO8.toLong()
            } else {
                TIMEOUT_SHOW.toLong()
            }
            timeoutHandler?.sendEmptyMessageDelayed(showMsgWhat, delay)
            timeoutHandler?.sendEmptyMessageDelayed(removeMsgWhat, TIMEOUT_REMOVE.toLong())
        }
    }

    /**
     * Does nothing once the overlay has been removed, because removeDialog nulls windowManager.
     * The listener is stored first so that any later dismissal reports to it.
     */
    fun show(listener: OnFloatingDialogViewListener?) {
        if (windowManager != null && layoutParams != null) {
            dismissListener = listener
            val tvTips = findViewById<TextView>(R.id.Ws)
            // Oppo and Xiaomi get the Ph template filled with the app name. Huawei and Honor get
            // Sh filled with g6, followed by Th. All other brands get Ph filled with g6.
            when {
                DeviceUtils.isOppo() || DeviceUtils.isXiaomi() -> tvTips.text = context.getString(R.string.Ph, context.getString(R.string.app_name))
                DeviceUtils.isHuaweiOrHonor() -> tvTips.text = context.getString(R.string.Sh, context.getString(R.string.g6)) + context.getString(
                    R.string.Th
                )
                else -> tvTips.text = context.getString(R.string.Ph, context.getString(R.string.g6))
            }
            // Tapping anywhere on the root dismisses the overlay.
            findViewById<RelativeLayout>(com.cylerix.android.skylauncher.R.id.rl_root).setOnClickListener {
                removeDialog()
            }
            findViewById<TextView>(com.cylerix.android.skylauncher.R.id.tv_know).setOnClickListener {
                // Logs a brand-specific event before dismissing; Huawei, Honor and unlisted brands
                // log nothing.
                when {
                    DeviceUtils.isOppo() -> AppTools.logEvent("05000033")
                    DeviceUtils.isXiaomi() -> AppTools.logEvent("05000021")
                    DeviceUtils.isVivo() -> AppTools.logEvent("05000029")
                }
                removeDialog()
            }
            animationView = findViewById(com.cylerix.android.skylauncher.R.id.animationViewPlain)
            // The asset choice follows the same brand split as the tip text: one animation for
            // Xiaomi and Oppo, one for Huawei and Honor, and a default otherwise. It loops until
            // removeDialog cancels it.
            when {
                DeviceUtils.isXiaomi() || DeviceUtils.isOppo() -> {
                    animationView?.setAnimation("auto_start_autostart.json")
                }
                DeviceUtils.isHuaweiOrHonor() -> {
                    animationView?.setAnimation("auto_close_permission.json")
                }
                else -> {
                    animationView?.setAnimation("auto_start_permission.json")
                }
            }
            animationView?.repeatCount = ValueAnimator.INFINITE
            animationView?.playAnimation()
            startTimeoutHandler()
        }
    }

    /**
     * Lets the owner close the overlay early, with the same teardown and callback as a timeout,
     * tap or back key.
     */
    fun dismiss() {
        removeDialog()
    }

    /**
     * onDismissed is called at most once per instance, after the window has been removed and the
     * pending messages dropped.
     */
    interface OnFloatingDialogViewListener {
        fun onDismissed()
    }

    /**
     * Delays in milliseconds, read by startTimeoutHandler.
     */
    companion object {
        private const val TIMEOUT_SHOW = 700
        private const val TIMEOUT_SHOW_OPPO8 = 500
        private const val TIMEOUT_REMOVE = 5 * 1000
    }
}
