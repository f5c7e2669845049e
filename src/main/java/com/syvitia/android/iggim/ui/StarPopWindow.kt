/*
 * Shows a full-screen, focusable popup centered on a given root view, with a rating bar and
 * several buttons. The constructor inflates the layout and sends each click or rating change to a
 * companion handler that receives this popup. Close and later both store the current time under
 * key_long_star_close_time and then dismiss. Any rating change sets KEY_BOOLEAN_STAR_COMMIT. A
 * rating above 4 opens the market and dismisses; a lower rating reveals submitLayout, whose submit
 * text opens feedback.
 */
package com.syvitia.android.iggim.ui

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.system.SystemActionUtil
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.module.system.KeyValMng

/**
 * activity is kept so the handlers can open the market or feedback from it.
 */
class StarPopWindow constructor(val activity: BaseActivity<*>) : PopupWindow(activity) {
    /**
     * Made visible by a rating of 4 or less, and made invisible by a higher rating.
     */
    val submitLayout: RelativeLayout
    val submitText: TextView

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.u6, null)
        submitLayout = contentView.findViewById(R.id.dg)
        submitText = contentView.findViewById(com.cylerix.android.skylauncher.R.id.tvSubmit)
        contentView.findViewById<AppCompatImageView>(R.id.P7).setOnClickListener {
            onCloseClick(this@StarPopWindow, it)
        }
        contentView.findViewById<View>(com.syvitia.app.framework.wl.R.id.B8).setOnClickListener {
            onLaterClick(this@StarPopWindow, it)
        }
        contentView.findViewById<RatingBar>(R.id.Ff).onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                onRatingChanged(this@StarPopWindow, ratingBar, rating, fromUser)
            }
        submitText.setOnClickListener {
            onRateClick(this@StarPopWindow, it)
        }
        // Filling both directions with clipping turned off lets the popup extend over the whole
        // window, past the usual screen bounds.
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT

        // Focusable so input goes to the popup rather than the activity underneath.
        this.isFocusable = true

        // 设置可以点击
        this.isOutsideTouchable = true

        this.isClippingEnabled = false

        // 设置pop透明效果
        this.setBackgroundDrawable(ColorDrawable(0x0))

    }

    fun show(rootView: View) {
        try {
            // Any exception from showing is printed, and the popup stays hidden.
            showAtLocation(rootView, Gravity.CENTER, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun onLaterClick(popWindow: StarPopWindow, view: View?) {
            // Stored in seconds from TimeUtil, so code reading this key must compare in seconds.
            KeyValMng.putLong("key_long_star_close_time",
                TimeUtil.currentTimeSeconds()
            )
            popWindow.dismiss()
        }

        fun onRateClick(popWindow: StarPopWindow, view: View?) {
            // Feedback is opened from the stored activity before the popup is dismissed.
            RouterManage.openFeedback(popWindow.activity)
            popWindow.dismiss()
        }

        fun onCloseClick(popWindow: StarPopWindow, view: View?) {
            KeyValMng.putLong("key_long_star_close_time",
                TimeUtil.currentTimeSeconds()
            )
            popWindow.dismiss()
        }

        fun onRatingChanged(
            popWindow: StarPopWindow,
            ratingBar: RatingBar?,
            rating: Float,
            fromUser: Boolean,
        ) {
            // Set on every change, because fromUser is not checked.
            KeyValMng.putBoolean("KEY_BOOLEAN_STAR_COMMIT", true)
            // Example: 4.5 or 5 opens the market and closes the popup, while exactly 4.0 keeps it
            // open and shows the submit area.
            if (rating > 4) {
                SystemActionUtil.openMarket(popWindow.activity)
                popWindow.submitLayout.visibility = View.INVISIBLE
                popWindow.dismiss()
            } else
                popWindow.submitLayout.visibility = View.VISIBLE
        }
    }

}
