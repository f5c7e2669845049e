/*
 * A bottom-anchored, cancelable dialog offering three options. Each tap dismisses the dialog first
 * and then calls the matching method on the optional listener. The window width is set to the
 * shorter screen side, so the dialog has the same width in portrait and landscape.
 */
package com.syvitia.android.iggim.ui.wallpaper.view.dialog

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.syvitia.android.iggim.R
import kotlin.math.min

class SetWallpaperAlertDialog(
    context: Context,
    private val clickListener: OnItemClickListener?
) : Dialog(
    context, R.style.C3
) {

    interface OnItemClickListener {
        fun onOptionOne()
        fun onOptionTwo()
        fun onOptionThree()
    }

    init {
        setContentView(R.layout.m2)
        window!!.setWindowAnimations(R.style.q3)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        applyScreenWidthLayout(context)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // The view-to-callback mapping does not follow id order: As goes to option two, Cs to
        // option one, zs to option three.
        findViewById<TextView>(R.id.As).setOnClickListener(
            View.OnClickListener{ view -> onOptionTwoClick(view) })
        findViewById<TextView>(R.id.Cs).setOnClickListener(
            View.OnClickListener{ view -> onOptionOneClick(view) })
        findViewById<TextView>(R.id.zs).setOnClickListener(
            View.OnClickListener { view -> onOptionThreeClick(view) })
    }

    private fun onOptionOneClick(view: View?) {
        // Dismissing first means the listener runs after the dialog is closed; with a null
        // listener the tap only closes the dialog.
        dismiss()
        if (clickListener != null) {
            clickListener.onOptionOne()
        }
    }

    private fun onOptionThreeClick(view: View?) {
        dismiss()
        if (clickListener != null) {
            clickListener.onOptionThree()
        }
    }

    private fun onOptionTwoClick(view: View?) {
        dismiss()
        if (clickListener != null) {
            clickListener.onOptionTwo()
        }
    }

    private fun applyScreenWidthLayout(context: Context) {
        val metrics = DisplayMetrics()
        val dm = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
        dm.getMetrics(metrics)
        // Example: on a 1080x2340 display this gives 1080 in either orientation, which is the
        // portrait width.
        val min: Int = min(metrics.heightPixels, metrics.widthPixels)
        val p = window!!.attributes
        p.width = min
        window!!.attributes = p
        // Pins the narrowed window to the bottom edge; the entry and exit motion comes from the
        // animation style set in init.
        window!!.setGravity(Gravity.BOTTOM)
    }
}
