/*
 * A LinearLayout that inflates a tip layout and wires its close and open controls to click
 * handlers. Each handler logs an event code through AppTools and then notifies the single listener
 * through onClose. The open handler also asks the current Launcher, when there is one, to open the
 * auto-start permission screen first. The listener is the only state the view holds, and it can be
 * set before or after inflation.
 */
package com.syvitia.android.iggim.ui.autostart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.launcher3.Launcher
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools

class AutoStartTipCenterView : LinearLayout {

    @JvmField
    var listener: OnAutoStartTipCenterViewListener? = null

    interface OnAutoStartTipCenterViewListener {

        fun onClose()
    }

    /**
     * All three constructors repeat the same inflation and click wiring, so a change to the layout
     * or handlers must be made in each one.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.view_auto_start_tip_center, this)
        findViewById<TextView>(R.id.tv_tip)
        val closeButton = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        val openButton = findViewById<TextView>(R.id.tv_open)
        closeButton.setOnClickListener {
            onCloseClick(it)
        }
        openButton.setOnClickListener {
            onOpenClick(it)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.view_auto_start_tip_center, this)
        findViewById<TextView>(R.id.tv_tip)
        val closeButton = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        val openButton = findViewById<TextView>(R.id.tv_open)
        closeButton.setOnClickListener {
            onCloseClick(it)
        }
        openButton.setOnClickListener {
            onOpenClick(it)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.view_auto_start_tip_center, this)
        findViewById<TextView>(R.id.tv_tip)
        val closeButton = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        val openButton = findViewById<TextView>(R.id.tv_open)
        closeButton.setOnClickListener {
            onCloseClick(it)
        }
        openButton.setOnClickListener {
            onOpenClick(it)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onCloseClick(view: View) {
        AppTools.logEvent("05000014")
        notifyClose()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onOpenClick(view: View) {
        AppTools.logEvent("05000013")
        // When getLauncher returns null, the permission screen is skipped, but the listener is
        // still notified below.
        val launcher: Launcher? = AppTools.getLauncher()
        launcher?.openAutoStartPermission()
        notifyClose()
    }

    /**
     * Both click handlers end here, so a listener gets exactly one onClose per click.
     */
    private fun notifyClose() {
        listener?.onClose()
    }

    /**
     * Replaces any earlier listener and has the same effect as assigning the field directly.
     */
    fun setAutoStartTipCenterListener(listener: OnAutoStartTipCenterViewListener) {
        this.listener = listener
    }

    fun reset() {
    }
}
