/*
 * Text view that paints a rounded rectangle behind its text, its look chosen by one of three
 * states. In the progress state a second bar covers mProgress percent of the width over a
 * full-width background. setStateProgress is the only method that changes state and progress, and
 * it requests a redraw.
 */
package com.syvitia.android.iggim.ui.themes.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.syvitia.android.iggim.R
import com.syvitia.common.DisplayUtil

class ApplyThemesButton @JvmOverloads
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

    // The state is always replaced, but progress only grows: (1, 40) then (1, 30) keeps 40.
    fun setStateProgress(state:Int, p: Int) {
        if (p > mProgress) {
            this.mProgress = p
        }
        this.mState = state
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        when (mState) {
            STATE_NORMAL -> {
                paint.color = ContextCompat.getColor(context, R.color.b3)
                rectF.set(0f, 0f, width.toFloat(), height.toFloat())
                // The 4dp corner radius is converted to pixels on every draw.
                canvas?.drawRoundRect(rectF, DisplayUtil.dpToPx(4F).toFloat(), DisplayUtil.dpToPx(4F).toFloat(), paint)
            }

            STATE_PROGRESS -> {
                paint.color = ContextCompat.getColor(context, R.color.f3)
                rectF.set(0f, 0f, width.toFloat(), height.toFloat())
                canvas?.drawRoundRect(rectF, DisplayUtil.dpToPx(4F).toFloat(), DisplayUtil.dpToPx(4F).toFloat(), paint)

                paint.color = ContextCompat.getColor(context, R.color.h3)
                // Bar width is the progress share of the view width: width 300 and mProgress 25
                // give 75 pixels.
                rectF.set(0f, 0f, width * (mProgress / 100.0f), height.toFloat())
                canvas?.drawRoundRect(rectF, DisplayUtil.dpToPx(4F).toFloat(), DisplayUtil.dpToPx(4F).toFloat(), paint)
            }

            STATE_FINISHED -> {
                paint.color = ContextCompat.getColor(context, R.color.f3)
                rectF.set(0f, 0f, width.toFloat(), height.toFloat())
                canvas?.drawRoundRect(rectF, DisplayUtil.dpToPx(4F).toFloat(), DisplayUtil.dpToPx(4F).toFloat(), paint)
            }
        }

        // Called after the background so the text is drawn over it.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectF.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    fun reset() {
    }

    companion object {

        /**
         * Values of mState that onDraw recognises; any other value draws no background.
         */
        const val STATE_NORMAL = 0
        const val STATE_PROGRESS = 1
        const val STATE_FINISHED = 2
    }

}
