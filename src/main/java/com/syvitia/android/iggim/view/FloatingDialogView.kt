/*
 * Shows a tip in a floating window at the bottom of the screen for a few seconds, then removes it.
 * The init block sets the window parameters and inflates the layout. show sets the tip text and
 * click handlers, then startTimers posts a delayed add and a removal to a main-looper handler.
 * release is the teardown path for the removal message, the back key, the close button and
 * dismiss, and it ends by calling the listener's onDismiss. The shared state is two fields: a
 * non-null windowManager means the view can still be shown, and a non-null handler means the
 * messages are already queued.
 */
package com.syvitia.android.iggim.view

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService

/**
 * Bottom-anchored, full-width overlay whose layout is inflated once in init. show fills in the
 * tip and schedules it. After release, windowManager stays null, so the same instance can never be
 * shown again.
 */
class FloatingDialogView(context: Context) : LinearLayout(context) {
    private val logTag = "FloatingDialogView"
    /**
     * These are message codes; they only need to differ from each other within this handler.
     */
    private val msgShow = 1
    private val msgRemove = 2
    private var windowParams = WindowManager.LayoutParams()
    /**
     * Set in init and cleared by release. Every other method treats null as released and does
     * nothing.
     */
    private var windowManager: WindowManager? = null
    /**
     * Invoked from release and then cleared; each show call replaces it.
     */
    private var dismissListener: OnFloatingDialogViewListener? = null
    private var handler: Handler? = null
    /**
     * Kept after show so the toast fallback in handleMessage can repeat the tip. An unrecognised
     * type in show does not set it.
     */
    private var tipText: String? = null
    /**
     * Schedules the add and the automatic removal only once. The handler == null check stops a
     * second show call from queuing duplicate messages.
     */
    private fun startTimers() {
        if (handler == null && windowManager != null) {
            // Bound to the main looper, so addView, removeView and the toasts run on the UI thread
            // whichever thread calls show.
            handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    // Drops any message delivered after release has cleared the fields.
                    if (windowManager == null || handler == null || context == null) {
                        return
                    }
                    super.handleMessage(msg)
                    when (msg.what) {
                        msgShow -> try {
                            if (windowManager != null) windowManager!!.addView(
                                this@FloatingDialogView,
                                windowParams
                            )
                            MLog.logDebugWithTag(
                                logTag,
                                "addViewsystemUiVisibility:" + windowParams.systemUiVisibility
                            )
                        } catch (e: Exception) {
                            // If addView throws, the tip is shown as a long toast and then, one
                            // second later, as a short one. The 5000 ms removal still runs, so
                            // release logs the failed removeView and then calls onDismiss.
                            val mContext =
                                CoreService.getInstance().appContext
                            if (!TextUtils.isEmpty(tipText) && mContext != null) {
                                Toast.makeText(
                                    mContext,
                                    tipText,
                                    Toast.LENGTH_LONG
                                ).show()
                                // This is the handler's own postDelayed, so a release within that
                                // second cancels the second toast through
                                // removeCallbacksAndMessages.
                                postDelayed({
                                    Toast.makeText(
                                        mContext,
                                        tipText,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }, 1000)
                            }
                            MLog.logErrorWithTag(
                                logTag,
                                "showTimeoutHandler:" + e.message
                            )
                        }
                        msgRemove -> {
                            MLog.logDebugWithTag(logTag, "removeDialog")
                            release()
                        }
                    }
                }
            }
            // The add waits 400 ms on API 26 and later and 500 ms before that. The removal is
            // timed from this same call, so the tip stays up for about 4.6 or 4.5 seconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                handler?.sendEmptyMessageDelayed(msgShow, 400)
            } else {
                handler?.sendEmptyMessageDelayed(msgShow, 500)
            }
            handler?.sendEmptyMessageDelayed(msgRemove, 5000)
        }
    }


    /**
     * Overlay window type, taken from the current activity
     */
    private val windowType: Int
        private get() {
            // Falls back to AppTools.getLauncher() when the view was not built with an Activity. If the
            // cast fails, init catches it and the default window type stays.
            val activity: Activity = (if (context is Activity) context else AppTools.getLauncher()) as Activity
            return FloatWindowPerManager.getOverlayType(activity)
        }

    /**
     * Only the back key dismisses. False is returned for every key, so this view never reports an
     * event as handled.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            release()
            super.dispatchKeyEvent(event)
        }
        return false
    }

    /**
     * Each step runs even if the previous one throws, and each field is nulled in finally.
     * Repeated calls are therefore no-ops, and onDismiss fires at most once per show.
     */
    private fun release() {
        if (windowManager != null) {
            try {
                windowManager!!.removeView(this@FloatingDialogView)
            } catch (e: Exception) {
                MLog.logErrorWithTag(logTag, "removeDialog:" + e.message)
            } finally {
                windowManager = null
            }
        }
        if (handler != null) {
            try {
                handler?.removeCallbacksAndMessages(
                    null
                )
            } catch (e: Exception) {
                MLog.logErrorWithTag(logTag, "removeDialog:" + e.message)
            } finally {
                handler = null
            }
        }
        // This runs after windowManager is nulled, so a show call made from inside onDismiss
        // returns at once.
        if (dismissListener != null) {
            try {
                dismissListener!!.onDismiss()
            } catch (e: java.lang.Exception) {
                MLog.logErrorWithTag(logTag, "removeDialog:" + e.message)
            } finally {
                dismissListener = null
            }
        }
    }

    fun onReset() {}

    fun show(type: Int, onGuidePermissionClickListener: OnFloatingDialogViewListener?) {
        // A released instance ignores show.
        if (windowManager == null || windowParams == null) {
            return
        }
        dismissListener = onGuidePermissionClickListener
        val tvTip = findViewById<View>(R.id.tv_tip) as TextView
        val relCancel = findViewById<View>(R.id.rl_cancel) as RelativeLayout
        // type is a string resource id. Any other value leaves tv_tip with its layout text, and
        // the window is still scheduled.
        when (type) {
            R.string.floating_launcher_guide_tip -> {
                val guideText = AppTools.getLauncherGuideText(context)
                val textGuide = context.getString(R.string.igg_app_name_link)
                tipText = context.getString(R.string.floating_launcher_guide_tip, guideText, textGuide)
                val ss = SpannableStringBuilder(tipText)
                // indexOf finds the first occurrence. Both substrings must appear in the formatted
                // text; otherwise start is -1 and setSpan throws. Example: guideText at index 10
                // with 6 characters gives a span from 10 to 16.
                var start = tipText!!.indexOf(guideText)
                var end = start + guideText.length
                ss.setSpan(
                    AbsoluteSizeSpan(DisplayUtil.dpToPx(18f)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ss.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.floating_tip_highlight)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // The app-name link text gets the same size and highlight colour, found the same
                // way.
                start = tipText!!.indexOf(textGuide)
                end = start + textGuide.length
                ss.setSpan(
                    AbsoluteSizeSpan(DisplayUtil.dpToPx(18f)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ss.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.floating_tip_highlight)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                tvTip.text = ss
            }
            R.string.floating_app_name_tip -> {
                tipText = context.getString(R.string.floating_app_name_tip, context.getString(R.string.igg_app_name_link))
                tvTip.text = tipText
            }
        }
        (findViewById<View>(R.id.rl_content) as RelativeLayout).setOnClickListener { onTipClick(it) }
        // Setting a click listener also makes the view clickable. Taps on these views are
        // therefore consumed, even though onTipClick and onCancelClick do nothing.
        relCancel.setOnClickListener { onCancelClick(it) }
        val closeView = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        // The close icon is the only tap target that dismisses the window.
        closeView.setOnClickListener{
            onCloseClicked(this, it)
        }
        // On a repeated show only the text and listeners change; the timers from the first call
        // keep running.
        startTimers()
    }

    fun dismiss() {
        release()
    }

    interface OnFloatingDialogViewListener {
        fun onDismiss()
    }

    companion object {
        /**
         * Companion functions have no instance, so the view is passed in explicitly.
         */
        private fun onCloseClicked(floatingDialogView: FloatingDialogView, view: View?) {
            floatingDialogView.release()
        }

        private fun onCancelClick(view: View?) {}
        private fun onTipClick(view: View?) {}
    }

    /**
     * Runs after the property initializers above it. If it were placed before them, the null
     * initializer of windowManager would overwrite the value set here.
     */
    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (windowParams != null && windowManager != null) {
            val dm = DisplayMetrics()
            // The width is read only here, so the window keeps this pixel width even if the
            // display rotates later.
            windowManager!!.defaultDisplay.getMetrics(dm)
            val raw_width = dm.widthPixels
            try {
                windowParams.type = windowType
            } catch (e: Exception) {
            }
            windowParams.format = PixelFormat.TRANSLUCENT
            // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
            // NOT_FOCUSABLE keeps the window from taking input focus.
            windowParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            windowParams.windowAnimations = android.R.style.Animation_Activity
            windowParams.gravity = Gravity.BOTTOM
            windowParams.width = raw_width
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            // show looks up its views in this layout, so it has to be inflated before show runs.
            LayoutInflater.from(context).inflate(R.layout.view_floating_dialog, this)
        }
    }
}
