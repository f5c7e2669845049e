/*
 * Draws a progress arc over an image. The arc is stroked in a fixed colour and width, starts at an
 * angle taken from resources, and setProgress scales its sweep. The geometry is computed in
 * onSizeChanged from the view width. onDraw draws nothing until that has run and arcBounds is set.
 */
package com.syvitia.android.iggim.ui.desktop.negative.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.syvitia.android.iggim.R
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog

class ProgressAccelerateScan : AppCompatImageView {
    var viewWidth = 0

    var centerX = 0
    var centerY = 0

    var arcBounds: RectF? = null

    var startAngle = 0f
    var sweepAngle = 0f

    /**
     * Moves the circle centre down, but it is only read in onSizeChanged, so it must be set before
     * the view is sized.
     */
    var offsetY = 0

    var arcColor = 0
    var radius = 0
    val strokeWidth: Int
    val paint: Paint

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        arcColor = ContextCompat.getColor(context, R.color.X8)
        // Canvas angles run clockwise from three o'clock, so 270 is the top, and the resource
        // value offsets the start from there.
        startAngle = 270 + resources.getInteger(R.integer.Y).toFloat()
        updatePaint()
    }

    /**
     * Public so that a changed arcColor can be applied again; it only updates the paint and does
     * not invalidate the view.
     */
    fun updatePaint() {
        paint.color = arcColor
        paint.strokeWidth = strokeWidth.toFloat()
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bounds = arcBounds
        if (null != bounds) {
            // useCenter is false, so only the stroked arc is drawn, without lines to the centre.
            canvas.drawArc(bounds, startAngle, sweepAngle, false, paint)
            MLog.logDebugWithTag("ProgressCircleNotification", "startAngle为:${startAngle};sweepAngle为:${sweepAngle}")
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        // Radius and centre come from the width alone. For example, w = 200 and strokeWidth = 15
        // give radius 100 - 7 = 93, centre (100, 115) and bounds (7, 22, 193, 208).
        radius = viewWidth / 2 - strokeWidth / 2
        centerX = viewWidth / 2
        // The centre sits one full stroke width plus offsetY below half the width.
        centerY = viewWidth / 2 + strokeWidth + offsetY
        arcBounds = RectF((centerX - radius).toFloat(), (centerY - radius).toFloat(), (centerX + radius).toFloat(), (centerY + radius).toFloat())
    }

    // progress is a percentage of the arc's full sweep
    fun setProgress(progress: Float) {
        // With startAngle = 270 + k, the full sweep is -2k degrees, centred on the top. For example,
        // k = -150 and progress 50 give 150 degrees.
        sweepAngle = (360 - (startAngle - 90) * 2) * progress / 100
        // postInvalidate lets setProgress be called from any thread.
        postInvalidate()
    }

    /**
     * This init block runs before each secondary constructor body, so paint and strokeWidth are
     * ready when initView calls updatePaint.
     */
    init {
        strokeWidth = DisplayUtil.dpToPx(5f)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }
}
