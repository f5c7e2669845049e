/*
 * A clickable text span that draws its text in a fixed color without underline and passes clicks
 * to an optional listener.
 */
package com.syvitia.android.iggim.clean.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.syvitia.common.MLog

class TextClickClickableSpan(private val color: Int,
                             private val listener: View.OnClickListener?) : ClickableSpan() {

    fun getColor() : Int{
        return color
    }

    override fun onClick(widget: View) {
        MLog.logInfo(widget.toString())
        // With a null listener the click is only logged.
        listener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }
}
