/*
 * A tip panel for a reward ad. Each constructor inflates the layout, finds its views and prepares
 * two animations. Clicks go to the IonClick set through setIonClick. onAdLoaded switches the panel
 * to its loaded look, which also stops the action text from forwarding clicks.
 */
package com.syvitia.android.iggim.ad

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

class RewardTipCenterView : LinearLayout, IRewardTipView {

    var tipText: TextView? = null
    var actionText: TextView? = null
    var dotsAnimation: LottieAnimationView? = null
    var topAnimation: LottieAnimationView? = null
    var loaded: Boolean = false
    /**
     * Null until setIonClick is called, so clicks before then are dropped.
     */
    private var clickListener: IonClick? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.B1, this)
        tipText = findViewById(R.id.Ws)
        var closeView = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        actionText = findViewById(R.id.Ur)

        topAnimation = findViewById(com.cylerix.android.skylauncher.R.id.iv_top)
        topAnimation?.setAnimation("loadingad/watch_video.json")
        dotsAnimation = findViewById(R.id.a9)
        dotsAnimation?.setAnimation("loadingad/dots_loading.json")
        // The close view always reports onSecondClick, whether an ad is loaded or not.
        closeView?.setOnClickListener {
            clickListener?.onSecondClick()
        }
        actionText?.setOnClickListener {
            // Once an ad is loaded, taps on the action text are ignored.
            if (!loaded) {
                clickListener?.onFirstClick()
            }
        }
    }

    override fun onAdLoaded() {
        loaded = true

        // Clears the action label and starts both animations, making the dots view visible before
        // it plays.
        actionText?.text = ""
        topAnimation?.playAnimation()
        dotsAnimation?.visibility = View.VISIBLE
        dotsAnimation?.playAnimation()
    }

    override fun setIonClick(listener: IonClick) {
        clickListener = listener
    }

    fun setTip(tip: String) {
        tipText?.text = tip
    }

    fun onAdClosed() {

    }
}
