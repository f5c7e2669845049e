/*
 * A bottom-docked dialog with three options, each shown with an indicator image that marks the
 * current choice. The constructor applies the layout, animation and cancel rules, sizes the
 * window, and then wires the options. The screen value decides which indicator starts selected.
 * Tapping an option dismisses the dialog, marks that option's indicator and calls the matching
 * listener method.
 */
package com.syvitia.android.iggim.ui.setting.common

import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.app.Dialog

import com.syvitia.android.iggim.R

class SelectScreenDialog(context: Context, private val screen: Int, val clickListener: OnItemClickListener) : Dialog(context, R.style.C3) {

    interface OnItemClickListener {
        fun onFirstOption()
        fun onSecondOption()
        fun onThirdOption()
    }

    init {
        setContentView(R.layout.k2)

        window!!.setWindowAnimations(R.style.q3)

        setCanceledOnTouchOutside(true)
        setCancelable(true)

        fitWindowToScreen(context)
        initViews()
    }

    /**
     * All three indicators are reset to mc first, so at most one shows lc afterwards.
     */
    private fun initViews() {
        findViewById<ImageView>(R.id.aa).setImageResource(R.drawable.mc)
        findViewById<ImageView>(R.id.ca).setImageResource(R.drawable.mc)
        findViewById<ImageView>(R.id.ba).setImageResource(R.drawable.mc)

        // Screen -1 marks aa, 1 marks ca and 2 marks ba. Any other value, such as 0, leaves every
        // indicator unselected.
        when (screen) {
            -1 -> findViewById<ImageView>(R.id.aa).setImageResource(R.drawable.lc)
            1 -> findViewById<ImageView>(R.id.ca).setImageResource(R.drawable.lc)
            2 -> findViewById<ImageView>(R.id.ba).setImageResource(R.drawable.lc)
        }

        // The rows and methods are paired as follows: Dc marks aa and calls onThirdOption, Fc
        // marks ca and calls onSecondOption, and Ec marks ba and calls onFirstOption.
        findViewById<LinearLayout>(R.id.Dc).setOnClickListener {
            dismiss()
            findViewById<ImageView>(R.id.aa).setImageResource(R.drawable.lc)
            clickListener.onThirdOption()
        }
        findViewById<LinearLayout>(R.id.Fc).setOnClickListener {
            dismiss()
            findViewById<ImageView>(R.id.ca).setImageResource(R.drawable.lc)
            clickListener.onSecondOption()
        }
        findViewById<LinearLayout>(R.id.Ec).setOnClickListener {
            dismiss()
            findViewById<ImageView>(R.id.ba).setImageResource(R.drawable.lc)
            clickListener.onFirstOption()
        }
    }

    // Sizes the dialog to the screen's shorter side and docks it at the bottom.
    private fun fitWindowToScreen(context: Context) {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager!!.defaultDisplay.getMetrics(dm)
        // Using the shorter side gives the same width in both orientations; a 1080 by 2340 screen
        // gives 1080 either way.
        val dialogWidth = Math.min(dm.heightPixels, dm.widthPixels)

        val lps = window!!.attributes
        lps.width = dialogWidth
        window!!.attributes = lps

        window!!.setGravity(Gravity.BOTTOM)
    }
}
