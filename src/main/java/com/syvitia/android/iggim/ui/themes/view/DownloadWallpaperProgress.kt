/*
 * Text view that draws a translucent bar behind its text over a share of its width during a
 * download. setProgress switches to the progress state and redraws. showIdle and showFailed reset
 * progress to 0, so a later setProgress can start from a lower value.
 */
package com.syvitia.android.iggim.ui.themes.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.syvitia.android.iggim.R

class DownloadWallpaperProgress @JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    var mState = 0

    var loading: Boolean = false

    var rectF: RectF = RectF()

    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 下载的百分比
     */
    var mProgress: Int = 0

    // Changes only the fields and does not call invalidate itself.
    fun showFailed() {
        mState = STATE_FAILED
        mProgress = 0
    }

    fun showIdle() {
        mState = STATE_NORMAL
        mProgress = 0
    }

    // Smaller values are ignored until a reset: 60 then 40 keeps 60.
    fun setProgress(p: Int) {
        mState = STATE_PROGRESS
        if (p > mProgress) {
            this.mProgress = p
        }
        invalidate()
    }




    override fun onDraw(canvas: Canvas?) {
        when (mState) {
            STATE_NORMAL -> {
                paint.color = ContextCompat.getColor(context, R.color.g0)
                // Zero width, so no bar is visible in this state.
                rectF.set(0f, 0f, 0f, height.toFloat())
                canvas?.drawRoundRect(rectF, 0F, 0F, paint)
            }

            STATE_PROGRESS -> {
                // ARGB colour: white at alpha 0x4D, about 30% opacity.
                paint.color = Color.parseColor("#4DFFFFFF")
                // Width 200 at 50% gives a 100-pixel bar.
                rectF.set(0f, 0f, width * (mProgress / 100.0f), height.toFloat())
                canvas?.drawRoundRect(rectF, 0F, 0F, paint)
            }

            STATE_FAILED -> {
                paint.color = ContextCompat.getColor(context, R.color.g0)
                rectF.set(0f, 0f, 0f, height.toFloat())
                canvas?.drawRoundRect(rectF, 0F, 0F, paint)
            }
        }

        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectF.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    fun reset() {
    }

    companion object {

        const val STATE_NORMAL = 0
        const val STATE_PROGRESS = 1
        const val STATE_FAILED = 2
    }

}
