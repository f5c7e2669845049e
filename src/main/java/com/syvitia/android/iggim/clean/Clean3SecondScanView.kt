/*
 * A LinearLayout that inflates its layout when built and, once scheduleScan is called, shows a
 * decoded image and runs two endless animations. scheduleScan posts startScanAnimation 200 ms
 * later. That call loads the bitmap into one ImageView, starts a chain of slide-and-fade
 * animations on it, and starts a repeating wobble on a second ImageView. The slide chain lives in
 * the animator field: when one slide ends, its listener starts the opposite slide, so the chain
 * runs until it is cancelled. Detaching the view cancels the chain, and attaching it again
 * restarts the chain if a slide was ever created.
 */
package com.syvitia.android.iggim.clean

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import com.syvitia.android.iggim.R
import com.syvitia.app.common.utils.img.BitmapUtil
import com.syvitia.common.DisplayUtil

class Clean3SecondScanView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * The decoded image is cached here and reused by later loads; recycleBitmap clears it, so the
     * next load decodes the resource again.
     */
    var bitmap: Bitmap? = null

    companion object {
        /**
         * Offset in pixels for translationX: a backward slide moves 0 to -150 and a forward slide
         * moves 150 to 0.
         */
        const val SLIDE_DISTANCE = 150f
        const val ANIMATION_DURATION = 600L // ms
    }

    init {
        inflateLayout()
    }

    /**
     * Decodes only when nothing is cached, and leaves the ImageView untouched if decoding gave
     * null or the cached bitmap was already recycled.
     */
    private fun loadBitmap() {
        if (bitmap == null) {
            bitmap = BitmapUtil.decodeResource(context, R.drawable.re)
        }
        val loaded = bitmap
        if (loaded == null || loaded.isRecycled) {
            return
        }
        findViewById<ImageView>(R.id.f9)?.setImageBitmap(bitmap)
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.R4, this)
    }

    private fun startCycleAnimation() {
        // Moves diagonally from (0,0) towards (8dp,8dp). With CycleInterpolator(1f) the offset
        // goes out to +8dp, back through 0 to -8dp and returns to 0 in each 2200 ms cycle, and
        // repeatCount -1 repeats that without end.
        val animation = TranslateAnimation(0f, DisplayUtil.dpToPx(8f).toFloat(), 0f, DisplayUtil.dpToPx(8f).toFloat())
        animation.interpolator = CycleInterpolator(1f)
        animation.repeatCount = -1
        animation.duration = 2200
        findViewById<ImageView>(R.id.X9)?.startAnimation(animation)
    }

    fun recycleBitmap() {
        try {
            // Any exception is swallowed, and the field is nulled even when the bitmap was already
            // recycled.
            if (bitmap != null && !bitmap!!.isRecycled) {
                if (bitmap != null) {
                    bitmap!!.recycle()
                }
            }
            bitmap = null
        } catch (e: Exception) {
        }

    }

    /**
     * The bitmap is loaded first so that the slide animates an ImageView that already shows the
     * image.
     */
    private fun startScanAnimation() {
        // 加载流程图片
        loadBitmap()

        // 开始扫描动画效果
        animateSlide(false)
        startCycleAnimation()
    }

    fun scheduleScan() {
        postDelayed({ startScanAnimation() }, 200)

    }

    var animator: ObjectAnimator? = null
    /**
     * Slides the image to the left while fading it out, or, if [forwards] is true, in from the right
     * while fading it in. When one slide ends, the opposite one starts.
     * @param forwards
     */
    private fun animateSlide(forwards: Boolean) {
        // Each slide lasts 600 ms, so one backward plus one forward slide takes 1200 ms: X goes 0
        // to -150 with alpha 1 to 0, then 150 to 0 with alpha 0 to 1.
        val xHolder = PropertyValuesHolder.ofFloat("translationX", if (forwards) SLIDE_DISTANCE  else 0f,
                if(forwards) 0f else -SLIDE_DISTANCE)
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", if (forwards) 0f else 1f, if(forwards) 1f else 0f)
        // Each call replaces the field, so onDetachedFromWindow cancels only the slide that is
        // currently running.
        animator = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.f9), xHolder, alphaHolder)
        if (animator != null) {
            animator?.addListener(object : Animator.AnimatorListener {
                // The flag belongs to this one listener, so cancelling one slide does not mark any
                // later slide as cancelled.
                var cancelled = false

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (context == null || cancelled) {
                        return
                    }

                    // The slides alternate until cancelled. onAnimationEnd also fires after
                    // cancel(), so a cancelled slide starts no opposite one.
                    if (forwards) {
                        animateSlide(false)
                    } else {
                        animateSlide(true)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        animator?.interpolator = LinearInterpolator()
        animator?.duration = ANIMATION_DURATION
        animator?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Before the first scan the field is null, so nothing starts. After the cancel in
        // onDetachedFromWindow, isStarted is false, so reattaching starts a new backward slide.
        if (animator != null && animator?.isStarted != true) {
            animateSlide(false)
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    fun reset() {
    }
}
