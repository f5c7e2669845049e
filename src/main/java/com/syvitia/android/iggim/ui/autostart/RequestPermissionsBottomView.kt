/*
 * A bottom bar that inflates layout i2 into itself, shows a tip text, and turns taps on its close
 * image and its open text into onClose and onOpen calls on one listener. Every constructor repeats
 * the same inflate-and-wire steps, but only the one that takes a tip string fills in the text.
 * Taps made before a listener is set do nothing, because both handlers go through a null-safe
 * call.
 */
package com.syvitia.android.iggim.ui.autostart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvitia.android.iggim.R

class RequestPermissionsBottomView : LinearLayout {
    var tipView: TextView? = null
    var listener: OnRequestPermissionsBottomViewListener? = null

    /**
     * The tip is set only after inflation and lookup, because tipView is still null before that. A
     * null tip shows an empty text.
     */
    constructor(context: Context, permissionTip: String?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.i2, this)
        tipView = findViewById(R.id.Ws)
        (findViewById<View>(com.cylerix.android.skylauncher.R.id.iv_close) as ImageView).setOnClickListener { onCloseClicked(it) }
        (findViewById<View>(R.id.Ur) as TextView)
            .setOnClickListener { onOpenClicked(it) }

        tipView?.text = permissionTip
    }

    /**
     * Constructors used for XML inflation keep whatever tip text the layout itself holds.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.i2, this)
        tipView = findViewById(R.id.Ws)
        (findViewById<View>(com.cylerix.android.skylauncher.R.id.iv_close) as ImageView).setOnClickListener { onCloseClicked(it) }
        (findViewById<View>(R.id.Ur) as TextView)
            .setOnClickListener { onOpenClicked(it) }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.i2, this)
        tipView = findViewById(R.id.Ws)
        (findViewById<View>(com.cylerix.android.skylauncher.R.id.iv_close) as ImageView).setOnClickListener { onCloseClicked(it) }
        (findViewById<View>(R.id.Ur) as TextView)
            .setOnClickListener { onOpenClicked(view = it) }
    }

    /**
     * Only one listener is kept, so each call replaces the previous one. This does the same as
     * assigning the public listener property.
     */
    fun setOnRequestPermissionsBottomViewListener(listener: OnRequestPermissionsBottomViewListener) {
        this.listener = listener
    }

    fun emptyAction() {}

    fun onCloseClicked(view: View?) {
        listener?.onClose()
    }

    fun onOpenClicked(view: View?) {
        listener?.onOpen()
    }

    interface OnRequestPermissionsBottomViewListener {
        fun onClose()
        fun onOpen()
    }
}
