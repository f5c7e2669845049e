/*
 * Inflates a tip layout into this LinearLayout and sends its three clickable views to the first,
 * second and third callbacks of an IonClick listener. setType picks the action button's text.
 * onAdLoaded switches the view to its loaded state: it clears the message, plays the watch
 * animation, and shows and plays the dots animation. Clicks that arrive before setIonClick is
 * called do nothing, because the listener is still null.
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

/**
 * Tip view whose text clicks stop reporting once onAdLoaded has run; close and action clicks
 * always reach the listener.
 */
class RewardTipVipCenterView : LinearLayout, IRewardTipView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /* 监听器 */
    private var listener: IonClick? = null
    /* 类型 */
    private var type = 0

    /// 是否已播放结束
    private var finished = false

    /**
     * These view fields are declared above the init block, so their null initializers run first
     * and the lookups made in init are not overwritten.
     */
    private var messageText: TextView? = null
    private var actionButton: TextView? = null
    private var watchAnim: LottieAnimationView? = null
    private var dotsAnim: LottieAnimationView? = null
    /**
     * The close image reports onSecondClick; the clicked view argument is not used.
     */
    private fun onCloseClick(view: View) {
        listener?.onSecondClick()
    }

    private fun onTextClick(view: View) {
        // After onAdLoaded, text clicks are dropped so the first-click callback cannot fire
        // again.
        if (!finished) {
           listener?.onFirstClick()
        }
    }

    private fun onActionClick(view: View) {
        listener?.onThirdClick()
    }

    /**
     * Replaces any earlier listener; every handler reads this field at click time.
     */
    override fun setIonClick(listener: IonClick) {
        this.listener = listener
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.C1, this)
        messageText = findViewById(R.id.Ur)
        actionButton = findViewById(R.id.up)
        watchAnim = findViewById(com.cylerix.android.skylauncher.R.id.iv_top)
        // Both animations are only loaded here; neither plays until onAdLoaded runs.
        watchAnim?.setAnimation("loadingad/watch_video_vip.json")
        dotsAnim = findViewById(R.id.a9)
        dotsAnim?.setAnimation("loadingad/dots_loading_vip.json")

        val closeImage = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        closeImage?.setOnClickListener { view -> this@RewardTipVipCenterView.onCloseClick(view) }
        messageText?.setOnClickListener { view -> this@RewardTipVipCenterView.onTextClick(view) }
        actionButton?.setOnClickListener { view -> this@RewardTipVipCenterView.onActionClick(view) }

    }

    /**
     * 设置类型
     */
    fun setType(type: Int) {
        this.type = type
        // Type 0 shows string qj and any other value shows rj, so setType(2) gives the same text
        // as setType(1).
        if (this.type == 0) {
            actionButton?.setText(R.string.qj)
        } else {
            actionButton?.setText(R.string.rj)
        }
    }

    /**
     * 显示已完成
     */
    override fun onAdLoaded() {
        finished = true
        messageText?.setText("")
        watchAnim?.playAnimation()
        // Within this class the dots view is made visible only here, in the loaded state.
        dotsAnim?.visibility = VISIBLE
        dotsAnim?.playAnimation()
    }

    /**
     * 释放
     */
    fun release() {

    }
}
