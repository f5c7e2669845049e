/*
 * Shows a full-width panel pinned to the bottom of the screen in its own window, and removes it
 * after a timeout, on the back key, or when its close or confirm control is tapped. The
 * constructor sets up the window layout params and inflates the layout. show() fills in the text,
 * wires the two click listeners and schedules timed messages on a main-looper Handler. That
 * handler adds the view to the window manager, reports an event and stores a timestamp. release()
 * removes the view, drops pending messages and notifies the callback. It nulls windowManager,
 * handler and clickCallback, so an instance can be shown only once.
 */
package com.syvitia.android.iggim.view

import android.annotation.SuppressLint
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
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.app.framework.util.IonClick
import com.syvitia.common.MLog
import com.syvitia.im.core.module.system.KeyValMng

class SetDefHomeFloatView(context: Context) : LinearLayout(context) {

    /**
     * Set only by scheduleTimeout and cleared by release. While it is non-null, scheduling is not
     * repeated; once it is null, handleMessage ignores late messages.
     */
    private var handler: Handler? = null
    private var clickCallback: IonClick? = null

    private val tag = "FloatingDialogView"
    private val msgShow = 1
    private val msgRemove = 2

    private var layoutParams: WindowManager.LayoutParams? = WindowManager.LayoutParams()
    /**
     * release sets this to null, after which show and scheduleTimeout do nothing.
     */
    private var windowManager: WindowManager? = null

    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wm = windowManager
        val lp = layoutParams
        if (lp != null && wm != null) {
            val outMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(outMetrics)
            val width = outMetrics.widthPixels
            // getWindowType throws if the context is not an Activity and no current activity is
            // available. The exception is swallowed, so lp.type keeps the default that
            // LayoutParams() gives it.
            try {
                lp.type = getWindowType()
            } catch (ignored: Exception) {
            }

            lp.format = PixelFormat.TRANSLUCENT
            // The panel never takes focus, and touches outside it pass through to the windows
            // behind.
            lp.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            lp.windowAnimations = android.R.style.Animation_Activity
            lp.gravity = Gravity.BOTTOM
            lp.width = width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            LayoutInflater.from(context).inflate(R.layout.l2, this)
        }
    }

    private fun getWindowType(): Int {
        val activity: Activity =
            if (context is Activity) context as Activity
            else AppTools.getCurrentActivity() as Activity
        return FloatWindowPerManager.getOverlayType(activity)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key releases the panel before the event goes to super. false is returned for
        // every key, including back.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            release()
            super.dispatchKeyEvent(event)
        }
        return false
    }

    private fun onCloseClick(v: View) {
        release()
    }

    private fun onConfirmClick(v: View) {
        // Confirm fires onFirstClick here, and release then fires onSecondClick, so both run in
        // that order. Close and the timeout fire only onSecondClick.
        clickCallback?.onFirstClick()
        release()
    }

    fun show(clickCallback: IonClick?) {
        val wm = windowManager
        val lp = layoutParams
        // Returns at once after release, because windowManager is then null.
        if (wm == null || lp == null) {
            return
        }

        this.clickCallback = clickCallback
        findViewById<TextView>(R.id.Ws).text = resources.getString(R.string.O9, resources.getString(R.string.g6))
        val btnConfirm = findViewById<TextView>(R.id.tp)
        btnConfirm.setOnClickListener { onConfirmClick(it) }
        val close = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        close.setOnClickListener { onCloseClick(it) }

        scheduleTimeout()
    }

    fun onHide() {

    }

    fun dismiss() {
        release()
    }

    /** Shows the view after a short delay and removes it again after a timeout. */
    @SuppressLint("HandlerLeak")
    private fun scheduleTimeout() {
        val wm = windowManager
        if (handler == null && wm != null) {
            val threadLoop = Looper.getMainLooper()
            val showTimeoutHandler: Handler = object : Handler(threadLoop) {
                @SuppressLint("SwitchIntDef")
                override fun handleMessage(msg: Message) {
                    // After release, handler is null, so a message that was already queued is
                    // dropped here.
                    if (null == windowManager || null == handler || null == context) {
                        return
                    }
                    super.handleMessage(msg)
                    when (msg.what) {
                        msgShow -> try {
                            // If addView throws, the error is only logged and the view stays
                            // detached. The later msgRemove still calls release, whose removeView
                            // failure is logged in turn.
                            windowManager?.addView(this@SetDefHomeFloatView, layoutParams)
                            AppTools.reportEvent("05000051")
                            // Stores the time of this display under a fixed key.
                            KeyValMng.putLong("key_last_home_btn_monitor_time", System.currentTimeMillis())
                            MLog.logDebugWithTag(
                                tag,
                                "addViewsystemUiVisibility:" + layoutParams?.systemUiVisibility
                            )
                        } catch (e: java.lang.Exception) {
                            MLog.logErrorWithTag(tag, "showTimeoutHandler:" + e.message)
                        }
                        msgRemove -> {
                            MLog.logDebugWithTag(tag, "removeDialog")
                            release()
                        }
                    }
                }
            }
            handler = showTimeoutHandler

            // The view is added after 400 ms on API 26 and above, or after 500 ms below that.
            // Removal is at 8000 ms, so on API 26+ the panel is visible for about 7.6 s unless it
            // is dismissed sooner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                handler?.sendEmptyMessageDelayed(msgShow, 400)
            } else {
                handler?.sendEmptyMessageDelayed(msgShow, 500)
            }
            handler?.sendEmptyMessageDelayed(msgRemove, 8000L)
        }
    }

    /**
     * Each step runs in its own try/finally, so a failing step still clears its field and the
     * later steps still run. Calling release again does nothing, because every field is already
     * null.
     */
    private fun release() {
        val hl = windowManager
        if (hl != null) {
            try {
                hl.removeView(this)
            } catch (e: Exception) {
                MLog.logErrorWithTag(tag, "removeDialog:" + e.message)
            } finally {
                windowManager = null
            }
        }
        val dh = handler
        if (dh != null) {
            try {
                dh.removeCallbacksAndMessages(null)
            } catch (e: Exception) {
                MLog.logErrorWithTag(tag, "removeDialog:" + e.message)
            } finally {
                handler = null
            }
        }

        val click = clickCallback
        if (click != null) {
            try {
                // Runs on every release path, whether the panel was closed, confirmed, timed out
                // or dismissed with the back key.
                click.onSecondClick()
            } catch (e: Exception) {
                MLog.logErrorWithTag(tag, "removeDialog:" + e.message)
            } finally {
                clickCallback = null
            }
        }
    }
}
