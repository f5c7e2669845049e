/*
 * Builds an in-window card that asks whether auto start was granted, with close, off and on
 * buttons and a looping Lottie animation. The constructor inflates the layout, wires the buttons,
 * swaps the texts for Huawei and Honor and starts the animation. Every button ends in dismiss(),
 * which only stops the animation and calls onClose, so removing the view is left to the listener.
 */
package com.syvitia.android.iggim.ui.autostart

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.DeviceUtils

class AutoStartPermissionResultView(context: Context, isCheckBrand: Boolean) : LinearLayout(context) {

    /**
     * Set from the constructor argument just before updateAnimation reads it.
     */
    private var checkBrand = false
    private var animationView: LottieAnimationView? = null
    private var listener: OnAutoStartPermissionResultListener? = null

    private var offTextView: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.Y1, this)
        val tvTips = findViewById<TextView>(R.id.Ws)
        val ivClose = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        offTextView = findViewById(com.cylerix.android.skylauncher.R.id.tv_off)
        val onTextView = findViewById<TextView>(com.cylerix.android.skylauncher.R.id.tv_on)
        // The close icon logs a brand event, or none for unlisted brands, and closes without
        // calling onOn or onOff.
        ivClose.setOnClickListener {
            when {
                DeviceUtils.isOppo() -> AppTools.logEvent("05000020")
                DeviceUtils.isXiaomi() -> AppTools.logEvent("05000024")
                DeviceUtils.isHuaweiOrHonor() -> AppTools.logEvent("05000028")
                DeviceUtils.isVivo() -> AppTools.logEvent("05000032")
            }
            dismiss()
        }
        // Off and on report the choice first, and onClose follows from dismiss(); with no listener
        // set, a click only stops the animation.
        offTextView?.setOnClickListener {
            listener?.onOff()
            dismiss()
        }
        onTextView.setOnClickListener {
            listener?.onOn()
            dismiss()
        }
        // Huawei and Honor get their own tip and button texts; a later setOffBtnText call still
        // overrides the off label.
        if (DeviceUtils.isHuaweiOrHonor()) {
            tvTips.setText(R.string.Vh)
            offTextView?.setText(R.string.Wh)
            onTextView.setText(R.string.Xh)
        }
        checkBrand = isCheckBrand
        updateAnimation()
    }

    fun setAutoStartPermissionResultListener(listener: OnAutoStartPermissionResultListener) {
        this.listener = listener
    }

    /**
     * Replaces whatever off label the constructor set, including the Huawei and Honor text.
     */
    fun setOffBtnText(text: String?) {
        offTextView?.setText(text)
    }

    private fun dismiss() {
        animationView?.cancelAnimation()
        listener?.onClose()
    }

    private fun updateAnimation() {
        animationView = findViewById(com.cylerix.android.skylauncher.R.id.animationViewPlain)
        // With checkBrand, the asset follows the device brand; without it, every device gets the
        // default permission animation. Both loop until dismiss() cancels them.
        if (checkBrand) {
            when {
                DeviceUtils.isXiaomi() || DeviceUtils.isOppo() -> {
                    animationView?.setAnimation("auto_start_autostart.json")
                }
                DeviceUtils.isHuaweiOrHonor() -> {
                    animationView?.setAnimation("auto_close_permission.json")
                }
                else -> {
                    animationView?.setAnimation("auto_start_permission.json")
                }
            }
            animationView?.repeatCount = ValueAnimator.INFINITE
            animationView?.playAnimation()
        } else {
            animationView?.setAnimation("auto_start_permission.json")
            animationView?.repeatCount = ValueAnimator.INFINITE
            animationView?.playAnimation()
        }
    }

    /**
     * onClose arrives after onOn or onOff, and on its own when the close icon is tapped.
     */
    interface OnAutoStartPermissionResultListener {
        fun onOn()
        fun onOff()
        fun onClose()
    }

}
