package com.syvitia.android.iggim.ui.floatingball

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.receiver.BatteryReceiver
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.DeviceUtils
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.app.bundle.chat.ui.widget.floatwindow.FloatWindowCircleManager
import com.syvitia.app.framework.wl.ui.widget.CircularProgressView
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService

/**
 * Window-level panel placed next to the floating ball. Init computes its position once, showBall
 * adds it to the WindowManager, and battery callbacks refresh its stats.
 */
class FloatingBallDialogView(context: Context) : RelativeLayout(context), BatteryReceiver.BatteryReceiverCallBack {

    private var backgroundBitmap: Bitmap? = null

    private val logTag = "FloatingBallDialogView"
    lateinit var linearLayout: LinearLayout

    private var handler: Handler = Handler()
    private var layoutParams: WindowManager.LayoutParams? = WindowManager.LayoutParams()
    private var windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var memoryUsage: Int = 0
    private var temperature: Int = 0
    private var batteryLevel: Int = 0
    var dialogWidth = DeviceUtils.dpToPx(165f)
    var dialogHeight = DeviceUtils.dpToPx(268f)
    var ballSize = DeviceUtils.dpToPx(46f)
    var ballAtRight = false
    var ballAtLeft = false
    var ballAtBottom = false
    var ballAtTop = false

    init {
        // 加载 XML 布局文件
        LayoutInflater.from(context).inflate(R.layout.b2, this, true)
        // 设置 LayoutParams

        layoutParams?.let { params ->
            windowManager?.let { wm ->
                val metrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(metrics)

                // 获取并设置窗口类型
                try {
                    // If the type lookup throws, params keep the type that a fresh LayoutParams
                    // starts with.
                    params.type = FloatWindowPerManager.getWindowTypeCompat(context)
                } catch (e: Exception) {
                    // 获取失败时保持默认类型
                }

                // 设置窗口标志

                params.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)

                // The flags leave out FLAG_NOT_FOCUSABLE, so this window can take key focus, which
                // onKeyDown needs to see Back. FLAG_WATCH_OUTSIDE_TOUCH delivers the
                // ACTION_OUTSIDE handled in onTouchEvent, and FLAG_NOT_TOUCH_MODAL passes other
                // outside touches to the windows behind.
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()

                // 设置像素格式
                params.format = PixelFormat.TRANSLUCENT

                // 设置宽度和高度
                params.width = dialogWidth
                params.height = dialogHeight

                // 设置重力
                params.gravity = Gravity.LEFT or Gravity.TOP

                // 设置 X 位置
                if (FloatWindowCircleManager.circleX - dialogWidth + ballSize / 2 > 0) {
                    // When the dialog fits to the left, its right edge lands half a ball past the
                    // returned x. At density 2, dialogWidth = 330 and ballSize = 92. An x of 800 gives 800 -
                    // 330 + 46 = 516 and sets ballAtRight. An x of 100 gives -184, so the dialog starts at
                    // 100 and sets ballAtLeft. Exactly one of ballAtRight and ballAtLeft ends up true.
                    params.x = FloatWindowCircleManager.circleX - dialogWidth + ballSize / 2
                    ballAtRight = true
                } else {
                    params.x = FloatWindowCircleManager.circleX
                    ballAtLeft = true
                }

                // 设置 Y 位置
                if (FloatWindowCircleManager.circleY - dialogHeight + DisplayUtil.getStatusBarHeight() > 0) {
                    // This is the same test done vertically, with the status bar height added. At
                    // density 2, dialogHeight = 536; with a 48 px bar, a y of 1000 gives 1000 - 536 + 48 =
                    // 512 and sets ballAtBottom. A y of 300 gives -188, so the top goes to 348 and sets ballAtTop.
                    params.y = FloatWindowCircleManager.circleY - dialogHeight + DisplayUtil.getStatusBarHeight()
                    ballAtBottom = true
                } else {
                    params.y = FloatWindowCircleManager.circleY + DisplayUtil.getStatusBarHeight()
                    ballAtTop = true
                }
            }
        }


    }

    /**
     * Reports the close event, removes the dialog from the window
     * and clears pending callbacks shortly after.
     */
    private fun removeFromWindow() {
        // The close event is reported before removal is attempted, so it is sent even when
        // removeView throws.
        AppTools.logEvent("04140010")
        windowManager?.let {
            try {
                it.removeView(this)
            } catch (e: Exception) {
                MLog.logErrorWithTag(logTag, "removeDialog:${e.message}")
            }
            // The posted runnable calls cancelPendingCallbacks, which clears this same handler. It
            // is posted even when removeView failed.
            handler.postDelayed({cancelPendingCallbacks(this) }, 300)
        }

        // This runs even when windowManager is null.
        FloatWindowHelper.onFloatingBallDialogRemoved()
    }

    /**
     * Displays the ball dialog with the specified battery temperature and level.
     * Customizes the dialog based on the ball's position.
     */
    fun showBall(temperature: Int, batteryLevel: Int) {
        if (windowManager == null || layoutParams == null || context == null) return

        // Update the dialog with the specific battery information
        updateStats(temperature, batteryLevel)
        // All four regions are hidden first, so only the one chosen below ends up visible.
        findViewById<RelativeLayout>(R.id.Ng)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.Og)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.Pg)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.Qg)?.visibility = View.GONE

        // Adjust animation and visibility based on the ball's position
        when {
            // Init sets exactly one of ballAtLeft/ballAtRight and one of ballAtTop/ballAtBottom, so exactly one branch applies. The
            // animation is set before addView below, so the added window uses it.
            ballAtLeft && ballAtTop -> {
                layoutParams?.windowAnimations = R.style.u4
                findViewById<RelativeLayout>(R.id.Ng)?.visibility = View.VISIBLE
            }

            ballAtLeft && ballAtBottom -> {
                layoutParams?.windowAnimations = R.style.t4
                findViewById<RelativeLayout>(R.id.Pg)?.visibility = View.VISIBLE
            }

            ballAtRight && ballAtTop -> {
                layoutParams?.windowAnimations = R.style.w4
                findViewById<RelativeLayout>(R.id.Og)?.visibility = View.VISIBLE
            }

            ballAtRight && ballAtBottom -> {
                layoutParams?.windowAnimations = R.style.v4
                findViewById<RelativeLayout>(R.id.Qg)?.visibility = View.VISIBLE
            }
        }

        // Set click listeners
        findViewById<RelativeLayout>(R.id.Ng)?.setOnClickListener { onLeftTopRegionClick(it) }
        // setOnClickListener replaces any earlier listener, so calling showBall again does not
        // stack handlers.
        findViewById<RelativeLayout>(R.id.Og)?.setOnClickListener { onRightTopRegionClick(it) }
        findViewById<RelativeLayout>(R.id.Pg)?.setOnClickListener { onLeftBottomRegionClick(it) }
        findViewById<RelativeLayout>(R.id.Qg)?.setOnClickListener { onRightBottomRegionClick(it) }
        findViewById<LinearLayout>(R.id.fc)?.setOnClickListener { onActionOneClick(this@FloatingBallDialogView,it) }
        findViewById<LinearLayout>(R.id.ic)?.setOnClickListener { onActionTwoClick(this@FloatingBallDialogView,it) }
        findViewById<LinearLayout>(R.id.Db)?.setOnClickListener { onActionThreeClick(this@FloatingBallDialogView,it) }
        findViewById<LinearLayout>(R.id.lc)?.setOnClickListener { onActionFourClick(this@FloatingBallDialogView,it) }

        // 尝试添加视图到窗口
        try {
            // A failed add is only printed; stats and listeners have already been set.
            windowManager?.addView(this, layoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun dismiss() {
        removeFromWindow()
        // This call runs again about 300 ms later from cancelPendingCallbacks.
        FloatWindowCircleManager.closeFreeTimer()
    }

    fun updateStats(newTemperature: Int, level: Int) {
        temperature = newTemperature
        batteryLevel = level

        // Get memory usage
        val context = CoreService.getInstance().appContext

        // Memory usage is re-read on every update, including battery callbacks.
        memoryUsage = MemoryUtil.refreshMemoryPercent(context)

// Update the memory usage text view and circular progress view
        findViewById<TextView>(R.id.hq).text = memoryUsage.toString()
        // These lookups are not null-checked, so the layout must contain every id used here.
        findViewById<CircularProgressView>(R.id.qf).setProgress(memoryUsage)

        // The thresholds are strict. Memory 90 keeps the normal background and 91 switches.
        // Temperature 40 keeps the normal icon and 41 switches. Battery 19 switches and 20 does
        // not.
        if (memoryUsage > 90) {
            findViewById<RelativeLayout>(R.id.Mg).setBackgroundResource(R.drawable.r7)
        } else {
            findViewById<RelativeLayout>(R.id.Mg).setBackgroundResource(R.drawable.p7)
        }

// Update the temperature image view
        if (temperature > 40) {
            findViewById<ImageView>(R.id.T8).setImageResource(R.drawable.c9)
        } else {
            findViewById<ImageView>(R.id.T8).setImageResource(R.drawable.b9)
        }

// Update the battery level image view
        if (batteryLevel < 20) {
            findViewById<ImageView>(R.id.E8).setImageResource(R.drawable.f9)
        } else {
            findViewById<ImageView>(R.id.E8).setImageResource(R.drawable.m9)
        }

// Update the temperature text view
        findViewById<TextView>(R.id.lq).text = "$temperature℃"

// Update the battery level text view
        findViewById<TextView>(R.id.qp).text = "$batteryLevel%"
    }

    // Launches the Nexus activity with an optional notification type.
    private fun launchNexusActivity(notificationType: Int = -1) {
        if (context == null) return

        try {
            val nexusIntent =
                Intent(context, NexusLauncherActivity::class.java).apply {
                    // The type is -1 when the caller passes none, and the source type is always 2
                    // from this view.
                    putExtra("extras_key_notification_type", notificationType)
                    putExtra("extras_key_intent_source_type", 2)
                    // NEW_TASK lets startActivity succeed when this view's context is not an
                    // Activity.
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                }

            context.startActivity(nexusIntent)
            // Removal happens only after startActivity returns; if it throws, the dialog stays on
            // screen.
            removeFromWindow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 当收到电池状态变化时调用
    override fun onBatteryChanged(temperature: Int, level: Int) {
        updateStats(temperature, level)
    }

    // 处理返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is reported as unhandled (false) after closeFloatingBall runs.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            FloatWindowHelper.closeFloatingBall()
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    // 处理触摸事件
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch, inside or outside, is consumed by returning true.
        if (MotionEvent.ACTION_OUTSIDE == event.action) {
            FloatWindowHelper.closeFloatingBall()
        }
        return true
    }

    companion object {
        /**
         * Closes the dialog when the left top region is clicked.
         */
        private fun onLeftTopRegionClick(v: View) {
            FloatWindowHelper.closeFloatingBall()
        }

        /**
         * Closes the dialog when the right top region is clicked.
         */
        private fun onRightTopRegionClick(v: View) {
            FloatWindowHelper.closeFloatingBall()
        }

        /**
         * Closes the dialog when the left bottom region is clicked.
         */
        private fun onLeftBottomRegionClick(v: View) {
            FloatWindowHelper.closeFloatingBall()
        }

        /**
         * Closes the dialog when the right bottom region is clicked.
         */
        private fun onRightBottomRegionClick(v: View) {
            FloatWindowHelper.closeFloatingBall()
        }

        /**
         * Notifies the floating ball manager and clears pending callbacks of the specified dialog.
         */
        private fun cancelPendingCallbacks(dialog: FloatingBallDialogView) {
            FloatWindowCircleManager.closeFreeTimer()
            FloatWindowCircleManager.startFreeTimer()
            // handler is declared non-null, so the safe call never skips. Passing null removes all
            // callbacks and messages.
            dialog.handler?.removeCallbacksAndMessages(null)
        }

        /**
         * Handles click events for action one, launching the Nexus activity with type 3 and closing the dialog.
         */
        private fun onActionOneClick(dialog: FloatingBallDialogView,v: View) {
            AppTools.logEvent("04140011")

            // On success, launchNexusActivity removes this view itself before
            // closeFloatingBall runs.
            dialog.launchNexusActivity(3)
            FloatWindowHelper.closeFloatingBall()
        }

        /**
         * Handles click events for action two, launching the Nexus activity with type 1 and closing the dialog.
         */
        private fun onActionTwoClick(dialog: FloatingBallDialogView,v: View) {
            AppTools.logEvent("04140012")

            // When a launcher exists and is showing its custom content container, no activity
            // starts, but closeFloatingBall still runs below.
            if (AppTools.getLauncher() != null) {
                val launcher = AppTools.getLauncher()
                // Launch only when the launcher is not showing its custom content container
                if (!launcher?.isShowCustomContentContainer()!!) {
                    dialog.launchNexusActivity(1)
                }
            } else {
                // Launch the Nexus activity
                dialog.launchNexusActivity(1)
            }

            // This runs whether or not the activity was launched.
            FloatWindowHelper.closeFloatingBall()
        }

        /**
         * Handles click events for action three, launching the Nexus activity with type 1 and closing the dialog.
         */
        private fun onActionThreeClick(dialog: FloatingBallDialogView,v: View) {
            AppTools.logEvent("04140013")

            if (AppTools.getLauncher() != null) {
                val launcher = AppTools.getLauncher()
                // Launch only when the launcher is not showing its custom content container
                if (!launcher?.isShowCustomContentContainer()!!) {
                    dialog.launchNexusActivity(1)
                }
            } else {
                // Launch the Nexus activity
                dialog.launchNexusActivity(1)
            }

            // This runs whether or not the activity was launched.
            FloatWindowHelper.closeFloatingBall()
        }

        /**
         * Handles click events for action four, launching the Nexus activity with type 4 and closing the dialog.
         */
        private fun onActionFourClick(dialog: FloatingBallDialogView,v: View) {
            AppTools.logEvent("04140014")

            dialog.launchNexusActivity(4)
            FloatWindowHelper.closeFloatingBall()
        }
    }
}
