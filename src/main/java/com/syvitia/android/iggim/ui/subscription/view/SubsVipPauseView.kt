/*
 * Inflates a fixed layout with a close button, an action label, a tip label and a Lottie
 * animation, and forwards the two clicks to an IonClick listener. Close maps to onSecondClick and
 * the action to onFirstClick. After stopAnimation the action click is ignored, but close still
 * works. The tip text is set from outside through setTip.
 */
package com.syvitia.android.iggim.ui.subscription.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.syvitia.android.iggim.R
import com.syvitia.app.framework.util.IonClick

class SubsVipPauseView : LinearLayout {
    private var ionClick: IonClick? = null
    /**
     * Set only by stopAnimation and read by onActionClick.
     */
    private var stopped = false
    private var actionView: TextView? = null
    private var tipView: TextView? = null
    private var aniView: LottieAnimationView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs within each secondary constructor after its super call, so every constructor inflates
     * the layout and wires both listeners.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.n2, this)
        val closeView: ImageView = findViewById(com.cylerix.android.skylauncher.R.id.iv_close)
        actionView = findViewById<TextView>(R.id.g2)
        tipView = findViewById<TextView>(R.id.Ws)
        aniView = findViewById<LottieAnimationView>(com.cylerix.android.skylauncher.R.id.iv_top)
        aniView?.setAnimation("loadingad/watch_video.json")
        closeView.setOnClickListener { onCloseClick(it) }
        actionView?.setOnClickListener { onActionClick(it) }
    }

    private fun onCloseClick(view: View) {
        // With no listener set, the click does nothing.
        ionClick?.onSecondClick()
    }

    private fun onActionClick(view: View) {
        // Ignore the action once the animation has been stopped
        if (!stopped) {
            ionClick?.onFirstClick()
        }
    }

    fun reset() {
    }

    fun stopAnimation() {
        stopped = true
        aniView?.cancelAnimation()
    }

    fun setIonClick(listener: IonClick) {
        this.ionClick = listener
    }

    fun setTip(tip: String) {
        tipView?.text = tip
    }
}
