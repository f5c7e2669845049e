/*
 * Shows a cancelable dialog docked at the bottom of the screen. Its message is tipText followed by
 * the permission name, which is drawn in link color without underline. Its one button closes the
 * dialog and then calls the optional listener. The constructor sets the content layout first, then
 * the window animation and cancel behavior, then sizes the window, then fills the views, because
 * initWindow and initView both rely on the window and views that setContentView prepared.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu.view

import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvitia.android.iggim.R

class PermissionSingleDialog(context: Context, val permissionName: String, val clickListener: OnItemClickListener?) : Dialog(context, R.style.C3) {
    /**
     * Prompt text placed before the permission name; it is read only by initView during
     * construction, so changing it later does not update the dialog.
     */
    var tipText = "为了帮助您释放运行空间，我们需要您授予"

    init {
        setContentView(R.layout.A1)
        window!!.setWindowAnimations(R.style.q3)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initWindow(context)
        initView()
    }

    private fun initView() {
        val builder = SpannableString(permissionName)

        // The span covers the whole name, from 0 up to its length (a 6-character name gets [0,
        // 6)), so only the appended name is styled and tipText stays plain.
        builder.setSpan(TextClick(context), 0, permissionName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.Fo).text = tipText
        // append keeps the span of the SpannableString, so the view shows tipText followed by the
        // styled name.
        findViewById<TextView>(R.id.Fo).append(builder)

        // LinkMovementMethod makes the TextView send taps to the ClickableSpan; highlightColor
        // sets the background of a pressed span.
        findViewById<TextView>(R.id.Fo).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.Fo).highlightColor = ContextCompat.getColor(context, R.color.g0)

        // The dialog is dismissed before the listener runs; with a null listener the button only
        // closes it.
        findViewById<Button>(R.id.j2).setOnClickListener {
            dismiss()
            clickListener?.onItemClick()
        }
    }

    // Stretches the dialog to the shorter screen side and docks it at the bottom
    private fun initWindow(context: Context) {
        val dm = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        // The shorter side keeps the width the same in both orientations, for example 1080 for
        // both 1080x2340 and 2340x1080.
        val min = dm.heightPixels.coerceAtMost(dm.widthPixels)

        val layoutParams = window!!.attributes
        layoutParams.width = min
        window!!.attributes = layoutParams

        window!!.setGravity(Gravity.BOTTOM)
    }

    /**
     * Draws the span in the paint's link color and removes the underline.
     */
    class TextClick(val context: Context) : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
        }
    }

    interface OnItemClickListener {
        fun onItemClick()
    }
}
