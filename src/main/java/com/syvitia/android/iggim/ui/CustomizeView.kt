/*
 * Draws one row of 25 bars, each 8 dp tall, and recomputes bar width and spacing from the view
 * width on every draw. Setting progress repaints the view; a bar is white once its index times 4
 * is at most progress, and translucent white otherwise.
 */
package com.syvitia.android.iggim.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class CustomizeView : View {
    /**
     * Not clamped: 0 lights only the first bar, 96 or more lights all 25, and a negative value
     * lights none.
     */
    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint()
    /**
     * The starting 1 dp is replaced in onDraw by width / 55.
     */
    private var barWidth = dpToPx(1)
    private val barHeight = dpToPx(8)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            // Example: a width of 550 px gives barWidth 10 and spacing (550 - 250) / 24 = 12.5, so
            // the last bar ends at 24 * 22.5 + 10 = 550, which fills the width exactly.
            barWidth = width / 55 //每条条的宽度
            val perSpace = (width - barWidth * 25f) / 24 // 条之间的间距
            for (i in 0..24) {
                //每一条的位移(X值)
                val left = i * (barWidth + perSpace)
                // 条的矩形: left, top, right, bottom
                val rect = RectF(
                    left,
                    0f,
                    left + barWidth,
                    barHeight.toFloat(),
                )
                if (i * 4 <= progress)
                    paint.color = Color.WHITE
                else
                    paint.color = Color.parseColor("#4dffffff")
                canvas.drawRect(rect, paint)
            }
        }
    }
}
