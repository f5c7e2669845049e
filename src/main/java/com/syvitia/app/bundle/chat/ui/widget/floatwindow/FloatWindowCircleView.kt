/*
 * A draggable circular overlay hosted by a WindowManager, showing a memory-usage percentage as
 * text and a ring progress bar, with a background that changes at 90 percent. setParams must
 * supply the window layout parameters before any touch or position call, because those paths
 * dereference them with !!. Touch events go from onTouchEvent into updateViewStatus, which sizes
 * the window to the view's measured size, and into updatePosition, which moves the window so the
 * finger keeps its offset from the view's corner. A release within 5 pixels of the press counts as
 * a tap and goes to handleClick; a drag release starts the manager's idle timer instead. The
 * isDefaultUI flag, set by showDefaultUI and hideDefaultUI, selects which background set
 * updateMemoryDisplay uses.
 */
package com.syvitia.app.bundle.chat.ui.widget.floatwindow

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.app.framework.wl.ui.widget.CircularProgressView
import com.syvitia.common.DisplayUtil

/**
 * Float Window Circle View
 */
class FloatWindowCircleView(context: Context) : FrameLayout(context) {

    private val tag = "FloatWindowCircleView"
    private val handler = Handler()
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Every position or size change is pushed to the window through this manager's
     * updateViewLayout on this view.
     */
    private var windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Last pointer position in screen coordinates, with the status bar height taken off Y.
     */
    private var rawX = 0f
    private var rawY = 0f
    /**
     * Pointer position at the press, compared on release to tell a tap from a drag.
     */
    private var downRawX = 0f
    private var downRawY = 0f

    /**
     * Finger position inside the view at the press; subtracting it from the raw point gives the
     * window's top-left, so the ball does not jump to put its corner under the finger.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    /**
     * Cached in pixels; 0 means not yet resolved, so getStatusBarHeight tries the lookup again on
     * each call while it stays 0.
     */
    private var statusBarHeight = 0

    private var touching = false
    private var pendingState = 0

    private lateinit var rootView: FrameLayout
    private lateinit var memoryTv: TextView
    private lateinit var progressCircle: CircularProgressView
    private lateinit var rlMemory: RelativeLayout

    var isVideo: Boolean = false
    var isDefaultUI: Boolean = false

    init {
        LayoutInflater.from(context).inflate(com.syvitia.android.iggim.R.layout.float_window_circle_view, this)

        rootView = findViewById(com.cylerix.android.skylauncher.R.id.rl_root)
        memoryTv = findViewById(com.syvitia.android.iggim.R.id.tv_memory)
        progressCircle = findViewById(com.cylerix.android.skylauncher.R.id.progress_circle)
        rlMemory = findViewById(com.cylerix.android.skylauncher.R.id.rl_memory)

        // Initial reading shown until updateMemoryDisplay writes the measured percent.
        memoryTv.text = "60"
        progressCircle.setProgress(60)
    }

    /**
     * Handles a tap on the ball
     */
    private fun handleClick() {
        // The ball's panel is closed before it is opened, so an existing one is removed first.
        // Nothing happens while the panel is up.
        if (!FloatWindowHelper.isFloatingBallShown()) {
            AppTools.logEvent("04140009")
            FloatWindowHelper.closeFloatDialogs()
            FloatWindowHelper.closeFloatingBall()
            FloatWindowHelper.openFloatingBall()
        }
    }

    /**
     * Moves the ball to its default position for the current orientation
     */
    private fun snapToEdge() {
        val screenWidth = DisplayUtil.getScreenWidth()
        val screenHeight = DisplayUtil.getScreenHeight()
        // Integer division runs first, e.g. a 1080x2340 portrait screen gives x = 1080/5*4 = 864
        // and y = 2340/4 = 585.
        layoutParams!!.x = screenWidth / 5 * 4
        layoutParams!!.y = screenHeight / 4
        if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            val landscapeWidth = DisplayUtil.getScreenWidth()
            val landscapeHeight = DisplayUtil.getScreenHeight()
            layoutParams!!.x = landscapeHeight - measuredWidth
            layoutParams!!.y = landscapeWidth / 2 - measuredHeight
        }
        // Any exception from updateViewLayout, such as the view not being attached, is ignored,
        // and the new coordinates stay in layoutParams.
        try {
            windowManager.updateViewLayout(this, layoutParams)
        } catch (e: Exception) {
        }

    }

    private fun updatePosition() {
        // Example: finger at (500, 800) after the status bar is removed, pressed 40, 30 inside the
        // view, moves the window to (460, 770).
        layoutParams!!.x = (rawX - touchOffsetX).toInt()
        layoutParams!!.y = (rawY - touchOffsetY).toInt()
        windowManager.updateViewLayout(this, layoutParams)
    }

    fun onStateChanged(magnet: Boolean) {

    }

    private fun updateViewStatus() {
        // During a touch the window is resized only while the root is not visible, so later move
        // events skip this update.
        if (touching && rootView.visibility != View.VISIBLE) {
            Log.d(tag, "updateViewStatus")
            layoutParams!!.width = measuredWidth
            layoutParams!!.height = measuredHeight
            windowManager.updateViewLayout(this@FloatWindowCircleView, layoutParams)
            rootView.visibility = View.VISIBLE
            return
        }

        // On release the window always takes the measured size again and the root is shown.
        if (!touching) {
            layoutParams!!.width = measuredWidth
            layoutParams!!.height = measuredHeight
            windowManager.updateViewLayout(this@FloatWindowCircleView, layoutParams)
            rootView.visibility = View.VISIBLE
        }
    }

    fun onReset() {

    }

    fun showDefaultUI() {
        progressCircle.setProgColor(com.syvitia.im.core.R.color.float_ball_default)
        memoryTv.setTextColor(ColorUtils.getColor(com.syvitia.im.core.R.color.float_ball_default))
        // At 90 percent or more the "high" background is used; the same threshold applies in
        // hideDefaultUI and updateMemoryDisplay.
        if (MemoryUtil.refreshMemoryPercent(context) >= 90) {
            rlMemory.setBackgroundResource(com.syvitia.im.core.R.drawable.float_ball_bg_default_high)
        } else {
            rlMemory.setBackgroundResource(com.syvitia.im.core.R.drawable.float_ball_bg_default)
        }
        isDefaultUI = true
    }

    fun hideDefaultUI() {
        progressCircle.setProgColor(com.syvitia.im.core.R.color.float_ball_normal)
        if (MemoryUtil.refreshMemoryPercent(context) >= 90) {
            rlMemory.setBackgroundResource(com.syvitia.im.core.R.drawable.float_ball_bg_high)
        } else {
            rlMemory.setBackgroundResource(com.syvitia.im.core.R.drawable.float_ball_bg)
        }
        isDefaultUI = false
    }

    /**
     * Reads the window position from layoutParams, so this throws if setParams has not been
     * called.
     */
    fun getBallX(): Int {
        return layoutParams!!.x
    }

    fun getBallY(): Int {
        return layoutParams!!.y
    }

    /**
     * Gets the status bar height
     */
    fun getStatusBarHeight(): Int {
        // Reads the platform's internal status bar dimen id by reflection and converts it to
        // pixels; on failure the stack trace is printed and 0 is returned.
        if (statusBarHeight == 0) {
            try {
                val c = Class.forName("com.android.internal.R\$dimen")
                val o = c.newInstance()
                val field = c.getField("status_bar_height")
                val x = field.get(o)
                statusBarHeight = resources.getDimensionPixelSize(x as Int)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return statusBarHeight
    }

    /**
     * Picks one of four backgrounds from the 90 percent threshold and isDefaultUI, e.g. 92 with
     * the default UI gives float_ball_bg_default_high.
     */
    fun updateMemoryDisplay() {
        val mPercent = MemoryUtil.refreshMemoryPercent(context)
        memoryTv.text = mPercent.toString()
        if (mPercent >= 90) {
            if (isDefaultUI) {
                rlMemory.setBackgroundResource(com.syvitia.im.core.R.drawable.float_ball_bg_default_high)
            } else {
                rlMemory.setBackgroundResource(com.syvitia.im.core.R.drawable.float_ball_bg_high)
            }
        } else {
            if (isDefaultUI) {
                rlMemory.setBackgroundResource(com.syvitia.im.core.R.drawable.float_ball_bg_default)
            } else {
                rlMemory.setBackgroundResource(com.syvitia.im.core.R.drawable.float_ball_bg)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch event stops the idle timer first, and only a drag release starts it again.
        FloatWindowCircleManager.closeFreeTimer()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                touchOffsetX = event.x
                touchOffsetY = event.y
                downRawX = event.rawX
                // The status bar height is taken off Y, so updatePosition places the window at the
                // raw point minus that height.
                downRawY = event.rawY - getStatusBarHeight()
                rawX = event.rawX
                rawY = event.rawY - getStatusBarHeight()
                updateViewStatus()
            }
            MotionEvent.ACTION_MOVE -> {
                Log.d(tag, "ACTION_MOVE:")
                rawX = event.rawX
                rawY = event.rawY - getStatusBarHeight()
                updateViewStatus()
                updatePosition()
            }
            MotionEvent.ACTION_UP -> {
                Log.d(tag, "ACTION_UP:")
                touching = false
                updateViewStatus()
                updatePosition()

                Log.d(tag, "ACTION_UP1:" + downRawX + " " + rawX)
                // Compares the release X and the last recorded Y against the press point, e.g. a
                // press at (300, 600) and a release at (303, 602) counts as a tap.
                if (Math.abs(downRawX - event.rawX) < 5f && Math.abs(downRawY - rawY) < 5f) {
                    handleClick()
                } else {
                    FloatWindowCircleManager.startFreeTimer()
                }
            }
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true
    }

    /**
     * The same object is later changed in place by updatePosition, updateViewStatus and
     * snapToEdge.
     */
    fun setParams(params: WindowManager.LayoutParams) {
        layoutParams = params
    }

}
