/*
 * Shows a full-width overlay window anchored to the bottom of the screen that walks the user
 * through letting the app run in the background, with one or two guide pages in a ViewPager
 * depending on the DeviceUtils checks. The constructor fills the window LayoutParams and inflates
 * the layout into this view. setupView then binds the child views, builds the pages and indicator
 * dots, and calls initHandler, which queues main-looper messages to add the window and then either
 * remove it or keep flipping pages. removeDialog is the single teardown path. A null windowManager
 * is the shared "already dismissed" marker that setupView, initHandler and handleMessage check.
 */
package com.syvitia.android.iggim.ui.autostart

import android.app.Activity
import com.syvitia.app.framework.util.MyActivityManager
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.DeviceUtils
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog

class BackgroundRunFloatingDialogView(context: Context) : LinearLayout(context) {
    private val tag = "FloatingDialogView"

    /**
     * Window attributes for the overlay; filled in init and handed to addView when the add message
     * arrives.
     */
    private var layoutParams: WindowManager.LayoutParams? = WindowManager.LayoutParams()
    /**
     * Set to null by removeDialog, after which no message handler or setup step touches the window
     * again.
     */
    private var windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var handler: Handler? = null

    /**
     * Message codes understood by the handler built in initHandler.
     */
    private val msgAdd = 1
    private val msgRemove = 2
    private val msgPageSwitch = 3


    private var listener: OnFloatingDialogViewListener? = null

    private var viewPager: ViewPager? = null
    private var views: ArrayList<View>? = null

    private var tipText: TextView? = null

    /**
     * Shown as a toast only when adding the window throws and the text is non-empty.
     */
    private var toastText: String? = null


    init {
        if (layoutParams != null && windowManager != null) {
            // Screen width in pixels, used below so the overlay spans the whole width.
            val dm = DisplayMetrics()
            windowManager!!.defaultDisplay.getMetrics(dm)
            val width = dm.widthPixels

            // getWindowType throws when neither the context nor MyActivityManager yields an
            // activity; the catch keeps the LayoutParams default type.
            try {
                layoutParams!!.type = getWindowType()
            } catch (e: Exception) {
                // keep the default window type
            }

            layoutParams!!.format = PixelFormat.TRANSLUCENT
            // Not focusable, so keys and input stay with the app underneath; not touch-modal, so
            // touches outside this window reach the windows behind it.
            layoutParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            layoutParams!!.windowAnimations = android.R.style.Animation_Activity
            layoutParams!!.gravity = Gravity.BOTTOM

            layoutParams!!.width = width
            layoutParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT

            // Inflated with this view as the root, so the layout's children become ours and
            // setupView's findViewById calls can find them.
            LayoutInflater.from(context).inflate(R.layout.view_floating_background_run, this)
        }
    }

    /**
     * Uses the context itself when it is an Activity, else the current top activity, and asks
     * FloatWindowPerManager for the overlay window type for it.
     */
    private fun getWindowType(): Int {
        val activity = if (context is Activity) {
            context as Activity
        } else {
            MyActivityManager.getInstance().topActivity
        }
        return FloatWindowPerManager.getOverlayType(activity!!)
    }

    /**
     * Back tears the overlay down before the event is passed on.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            removeDialog()
            super.dispatchKeyEvent(event)
        }
        return false
    }

    /**
     * Each of the three steps is caught separately and its field nulled in finally, so one failing
     * step does not block the others, and a second call finds every field null and does nothing;
     * onDismiss therefore fires at most once.
     */
    private fun removeDialog() {
        windowManager?.let {
            try {
                try {
                    it.removeView(this)
                } catch (e: Exception) {
                    MLog.logErrorWithTag(tag, "removeDialog:" + e.message)
                }
            } finally {
                windowManager = null
            }
        }

        // A null token drops every pending add, remove and page-switch message, so dismissing
        // within the first 400 ms means the window is never added.
        handler?.let {
            try {
                try {
                    it.removeCallbacksAndMessages(null)
                } catch (e: Exception) {
                    MLog.logErrorWithTag(tag, "removeDialog:" + e.message)
                }
            } finally {
                this.handler = null
            }
        }

        listener?.let {
            try {
                try {
                    it.onDismiss()
                } catch (e: Exception) {
                    MLog.logErrorWithTag(tag, "removeDialog:" + e.message)
                }
            } finally {
                listener = null
            }
        }
    }

    /**
     * Tip text for page 0; refreshTipAlt below gives the page-1 text. When no device check
     * matches, both leave the layout's text unchanged.
     */
    private fun refreshTip() {
        if (DeviceUtils.isXiaomi()) {
            this.tipText?.setText(context.getString(R.string.background_run_tip_xiaomi))

        } else if (DeviceUtils.isVivo()) {
            this.tipText?.setText(context.getString(R.string.background_run_tip_vivo_1))

        } else if (DeviceUtils.isOppo()) {
            this.tipText?.setText(context.getString(R.string.background_run_tip_oppo_1))

        }
    }

    private fun refreshTipAlt() {
        if (DeviceUtils.isXiaomi()) {
            this.tipText?.setText(context.getString(R.string.background_run_tip_xiaomi))

        } else if (DeviceUtils.isVivo()) {
            this.tipText?.setText(context.getString(R.string.background_run_tip_vivo_2))

        } else if (DeviceUtils.isOppo()) {
            this.tipText?.setText(context.getString(R.string.background_run_tip_oppo_2))

        }
    }

    /**
     * Builds the handler at most once, and only while the view has not been dismissed.
     */
    private fun initHandler() {
        if (this.handler == null && this.windowManager != null) {
            this.handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    // Drops any message that is handled after removeDialog has already run.
                    if (windowManager == null || handler == null || context == null) {
                        return
                    }

                    super.handleMessage(msg)
                    if (msg.what == msgAdd) {
                        try {
                            windowManager?.addView(this@BackgroundRunFloatingDialogView, layoutParams)
                            MLog.logDebugWithTag(tag, "addView" + "systemUiVisibility:" + layoutParams?.systemUiVisibility)

                        } catch (e: Exception) {
                            // When adding the window fails, the optional toast is shown twice,
                            // long at once and short 1000 ms later, and then the view is torn
                            // down.
                            if (!TextUtils.isEmpty(toastText) && MyActivityManager.getInstance().topActivity != null) {
                                Toast.makeText(MyActivityManager.getInstance().topActivity, toastText, Toast.LENGTH_LONG).show()
                                postDelayed(Runnable {
                                    if (MyActivityManager.getInstance().topActivity != null) {
                                        Toast.makeText(MyActivityManager.getInstance().topActivity, toastText, Toast.LENGTH_SHORT).show()
                                    }
                                }, 1000)
                            }
                            MLog.logErrorWithTag(tag, "showTimeoutHandler:" + e.message)
                            removeDialog()
                        }

                    } else if (msg.what == msgPageSwitch) {
                        // Toggles between pages 0 and 1 and re-queues itself every 4000 ms. For
                        // example, the window is added at 400 ms, shows page 1 at 4000 ms and page
                        // 0 at 8000 ms, and keeps going until removeDialog clears the queue.
                        if (viewPager?.currentItem != 0) {
                            this@BackgroundRunFloatingDialogView.viewPager?.setCurrentItem(0)

                        } else {
                            this@BackgroundRunFloatingDialogView.viewPager?.setCurrentItem(1)

                        }
                        this@BackgroundRunFloatingDialogView.handler?.sendEmptyMessageDelayed(msgPageSwitch, 4000)

                    } else if (msg.what == msgRemove) {
                        MLog.logDebugWithTag(tag, "removeDialog")
                        removeDialog()
                    }
                }
            }

            // The window appears after 400 ms. When isXiaomi is true it is removed at 5000 ms, so
            // it is visible for about 4.6 s; otherwise the page cycle starts at 4000 ms.
            this.handler?.sendEmptyMessageDelayed(msgAdd, 400)

            if (DeviceUtils.isXiaomi()) {
                this.handler?.sendEmptyMessageDelayed(msgRemove, 5000)

            } else {
                this.handler?.sendEmptyMessageDelayed(msgPageSwitch, 4000)
            }
        }
    }

    /**
     * Call once after construction. It returns early once the view has been dismissed, and its
     * last step, initHandler, is what actually shows the window.
     */
    fun setupView(listener: OnFloatingDialogViewListener?) {
        if (windowManager == null || layoutParams == null) {
            return
        }

        this.listener = listener

        tipText = findViewById(R.id.tv_tip)
        val closeIcon = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        viewPager = findViewById(com.syvitia.im.core.R.id.view_pager)
        val pointParent = findViewById<LinearLayout>(com.cylerix.android.skylauncher.R.id.ll_indicators)
        // The empty listeners make these containers clickable, so taps on them are consumed there.
        findViewById<RelativeLayout>(R.id.rl_dialog_content).setOnClickListener {

        }
        closeIcon.setOnClickListener {
            removeDialog()
        }

        refreshTip()

        views = ArrayList<View>()

        // First guide page, shown on every ROM
        val element = LayoutInflater.from(context).inflate(R.layout.item_floating_background_run_1, null)
        element.findViewById<RelativeLayout>(R.id.rl_item_1).setOnClickListener {

        }
        val toast = element.findViewById<TextView>(R.id.tv_item_1_tip)
        if (DeviceUtils.isXiaomi()) {
            toast?.setText(context.getString(R.string.background_run_step_xiaomi))

        } else if (DeviceUtils.isVivo()) {
            toast?.setText(context.getString(R.string.background_run_step_vivo))

        } else if (DeviceUtils.isOppo()) {
            toast?.setText(context.getString(R.string.background_run_step_oppo))

        }

        // When isXiaomi is true there is a single page; otherwise there are two, the shared first
        // page followed by the notice page. This matches the handler, which only flips pages off
        // that branch.
        if (DeviceUtils.isXiaomi()) {
            views?.add(element)

        } else {
            // Other Rom page
            val notice = LayoutInflater.from(context).inflate(R.layout.item_floating_background_run_2, null)
            notice.findViewById<RelativeLayout>(R.id.rl_item_2).setOnClickListener {

            }
            val guideImageview = notice.findViewById<ImageView>(R.id.iv_guide)
            val title = notice.findViewById<TextView>(R.id.tv_title)

            if (DeviceUtils.isVivo()) {
                guideImageview?.visibility = View.VISIBLE

            } else if (DeviceUtils.isOppo()) {
                title?.text = context.getString(R.string.background_run_title_oppo)
                guideImageview?.visibility = View.GONE

            }

            views?.add(element)
            views?.add(notice)
        }

        viewPager?.adapter = mPagerAdapter
        viewPager?.setCurrentItem(0, false)

        // One dot per page, the first one selected, with a 14 dp left margin on every dot after
        // the first; the dot row is hidden for the single-page case.
        if (DeviceUtils.isXiaomi()) {
            pointParent.visibility = View.GONE
        } else {
            for (i in views!!.indices) {
                val button = ImageView(context)
                if (i == 0) {
                    button.setImageResource(R.drawable.ic_indicator_selected)
                } else {
                    button.setImageResource(R.drawable.ic_indicator_normal)
                }
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                if (i != 0) {
                    params.leftMargin = DisplayUtil.dpToPx(14F)
                }
                pointParent.addView(button, params)
            }
        }

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 0 gets refreshTip and any other page gets refreshTipAlt. All dots are then
            // reset and the one at position % page count is selected; with two pages, position 1
            // selects dot 1. Any failure is only printed.
            override fun onPageSelected(position: Int) {
                try {
                    if (position == 0) {
                        refreshTip()

                    } else {
                        refreshTipAlt()
                    }
                    val count = pointParent.childCount
                    if (count > 0) {
                        for (i in 0 until count) {
                            val button = pointParent.getChildAt(i) as ImageView
                            button.setImageResource(R.drawable.ic_indicator_normal)
                        }
                    }
                    val button = pointParent.getChildAt(position % views!!.size) as ImageView
                    button.setImageResource(R.drawable.ic_indicator_selected)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
        // Runs last so that the window is queued for adding only after the pages, dots and
        // listeners exist.
        initHandler()
    }

    /**
     * Serves the views list directly. Each page's key object is its own view, which is why
     * isViewFromObject compares by identity.
     */
    var mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (container as ViewPager).removeView(views!![position])
        }

        override fun getCount(): Int {
            return views!!.size
        }

        override fun instantiateItem(arg0: View, arg1: Int): Any {
            (arg0 as ViewPager).addView(views!![arg1])
            return views!![arg1]
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }
    }

    /**
     * Public entry point to the same teardown as the close icon and Back.
     */
    fun dismiss() {
        removeDialog()
    }

    fun onDismissed() {
    }

    /**
     * Called from removeDialog once the window and pending messages are gone.
     */
    interface OnFloatingDialogViewListener {
        fun onDismiss()
    }
}
