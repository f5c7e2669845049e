/*
 * An image view that first draws its image normally, then strokes a rectangle around the canvas
 * clip bounds in a settable color. The stroke width is 3 dp, converted to pixels once at
 * construction.
 */
package com.syvitia.android.iggim.ui.wallpaper.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.syvitia.common.DisplayUtil

class BorderImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val borderPaint: Paint = Paint()
    private var borderColor = 0

    /**
     * Invalidating makes the next onDraw repaint the border in the new color; until this is called
     * the color is 0, which is fully transparent.
     */
    fun setBorderColor(color: Int) {
        borderColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val clipBounds = canvas.clipBounds
        borderPaint.color = borderColor
        borderPaint.style = Paint.Style.STROKE
        canvas.drawRect(clipBounds, borderPaint)
    }

    init {
        borderPaint.strokeWidth = DisplayUtil.dpToPx(3f).toFloat()
    }
}
