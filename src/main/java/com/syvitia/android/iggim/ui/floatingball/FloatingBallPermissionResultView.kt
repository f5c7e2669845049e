/*
 * Shows a two-button view that reports the user's choice in two ways: to an optional listener set
 * through setFloatingBallResultListener, and as a FloatingBallEvent posted on the default
 * EventBus, with false for the close button and true for the confirm button. Each constructor
 * inflates the same layout and wires the same two click handlers, so the view acts the same
 * whether it is built in code or from XML.
 */
package com.syvitia.android.iggim.ui.floatingball

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.syvitia.android.iggim.R
import com.syvitia.im.core.eventbus.FloatingBallEvent

import org.greenrobot.eventbus.EventBus

class FloatingBallPermissionResultView : LinearLayout {
    /**
     * Stays null until setFloatingBallResultListener is called; clicks before then still post the
     * event.
     */
    private var listener: OnFloatingBallResultListener? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.c2, this)
        findViewById<TextView>(R.id.Rr).setOnClickListener {
            this@FloatingBallPermissionResultView.onCloseClicked(it) }
        findViewById<TextView>(R.id.Tr).setOnClickListener {
            this@FloatingBallPermissionResultView.onConfirmClicked(it) }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.c2, this)
        findViewById<TextView>(R.id.Rr).setOnClickListener {
            this@FloatingBallPermissionResultView.onCloseClicked(it) }
        findViewById<TextView>(R.id.Tr).setOnClickListener {
            this@FloatingBallPermissionResultView.onConfirmClicked(it) }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.c2, this)
        findViewById<TextView>(R.id.Rr).setOnClickListener {
            this@FloatingBallPermissionResultView.onCloseClicked(it) }
        findViewById<TextView>(R.id.Tr).setOnClickListener {
            this@FloatingBallPermissionResultView.onConfirmClicked(it) }

    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setFloatingBallResultListener(listener: OnFloatingBallResultListener) {
        this.listener = listener
    }

    interface OnFloatingBallResultListener {
        fun onConfirm()
        fun onClose()
    }

    private fun onCloseClicked(v: View) {

        listener?.onClose()

        // Posted after the listener runs, and also when no listener is set.
        EventBus.getDefault().post(FloatingBallEvent(false))
    }

    private fun onConfirmClicked(v: View) {
        listener?.onConfirm()
        EventBus.getDefault().post(FloatingBallEvent(true))
    }
}
