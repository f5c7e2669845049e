/*
 * Draws a progress ring into a new square bitmap: a full track circle underneath, plus an arc from
 * the top whose length follows the progress. The constructor converts the stroke width and
 * diameter to pixels and builds both paints through setup. setProgress then updates the sweep
 * angle, the warning state and the ring colour, and rebuilds the progress paint. renderBitmap
 * reads that state on every call. In gradient mode the progress paint uses a sweep shader instead
 * of ringColor.
 */
package com.syvitia.android.iggim.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient

import androidx.core.content.ContextCompat

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.DeviceUtils
import com.syvitia.im.core.module.CoreService

/**
 * @description: 进度环
 */
class ProgressCircleHelper(
    context: Context,
    strokeWidthByDp: Float = 1f,
    diameterByDp: Float = 0f,
    isGradient: Boolean = false
) {

    /**
     * 半径
     */
    private var arcRadius = 0

    /**
     * 圆形的直径
     */
    private var diameter = 0

    /**
     * 圆心x坐标
     */
    private var centerX = 0

    /**
     * 圆心y坐标
     */
    private var centerY = 0

    /**
     * 扇形所在的矩形边界
     */
    private var arcBounds: RectF? = null

    /**
     * 进度圆弧的角度（由 progress 控制）
     */
    private var sweepAngle = 0f

    private val extraOffset = 0

    /**
     * 圆环宽度
     */
    private var strokeWidthPx = 0

    /**
     * 进度画笔
     */
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 底色画笔
     */
    private val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 环起始角（垂直向上）
     */
    private val startAngle = 270f

    /**
     * 环的颜色
     */
    var ringColor = 0

    /**
     * 底色环的颜色
     */
    private var trackColor = 0

    /**
     * 是否是正常进度
     */
    @JvmField
    var isNormalProgress = true

    /**
     * 是否使用变色环
     */
    private var gradient = false

    /**
     * @param strokeWidthByDp 圆环宽度
     * @param diameterByDp    直径
     */
    init {
        strokeWidthPx = DeviceUtils.dpToPx(2f)
        gradient = isGradient
        // A diameterByDp of 0 makes setup take the diameter from the progress_ring_diameter
        // dimension.
        setup(strokeWidthByDp, diameterByDp)
    }

    private fun setup(strokeWidthByDp: Float, diameterByDp: Float) {
        strokeWidthPx = DeviceUtils.dpToPx(strokeWidthByDp)
        val context: Context = CoreService.getInstance().appContext
        ringColor = if (isNormalProgress) {
            ContextCompat.getColor(context, R.color.progress_ring_normal)
        } else {
            ContextCompat.getColor(context, R.color.progress_ring_warning)
        }
        trackColor = ContextCompat.getColor(context, R.color.progress_ring_track)
        // Must come before trackPaint.color is set, because in gradient mode it replaces
        // trackColor with the gradient track colour.
        updateProgressPaint()
        trackPaint.color = trackColor
        trackPaint.strokeWidth = strokeWidthPx.toFloat()
        trackPaint.style = Paint.Style.STROKE
        diameter = if (diameterByDp == 0f) {
            context.resources.getDimensionPixelOffset(R.dimen.progress_ring_diameter)
        } else {
            DeviceUtils.dpToPx(diameterByDp)
        }
        // The stroke is centred on the arc path, so the radius is pulled in by half the stroke to
        // keep the ring inside the bitmap. Example: diameter 40 px and stroke 4 px give radius 18
        // and bounds 2 to 38, so the stroke spans 0 to 40. Integer division drops odd halves.
        arcRadius = diameter / 2 - strokeWidthPx / 2
        centerX = diameter / 2
        centerY = diameter / 2
        arcBounds = RectF(
            (centerX - arcRadius).toFloat(), (centerY - arcRadius).toFloat(),
            (centerX + arcRadius).toFloat(), (centerY + arcRadius).toFloat()
        )
    }

    private fun updateProgressPaint() {
        // Only Error subclasses are caught here; an exception from a colour lookup reaches the
        // caller.
        try {
            if (gradient) {
                progressPaint.strokeWidth = strokeWidthPx.toFloat()
                progressPaint.style = Paint.Style.STROKE
                // SweepGradient positions run clockwise from 3 o'clock. The jump between 0.7489
                // and 0.7499, about 270°, lines up with startAngle, so the colour seam sits where
                // the arc begins at the top.
                val sweepGradient = SweepGradient(
                    diameter / 2f, diameter / 2f,
                    intArrayOf(
                        resolveColor(R.color.progress_gradient_start),
                        resolveColor(R.color.progress_gradient_center),
                        resolveColor(R.color.progress_gradient_end),
                        resolveColor(R.color.progress_gradient_start)
                    ),
                    floatArrayOf(0f, 0.7489f, 0.7499f, 1f)
                )
                progressPaint.setShader(sweepGradient)
                trackColor = ContextCompat.getColor(CoreService.getInstance().appContext, R.color.progress_ring_track_gradient)
            } else {
                // Without gradient, the colour comes from ringColor, so ringColor must be set
                // before this runs.
                progressPaint.color = ringColor
                progressPaint.strokeWidth = strokeWidthPx.toFloat()
                progressPaint.style = Paint.Style.STROKE
            }
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * 是否是正常进度
     *
     * @return 状态
     */
    val isNormalProgressState: Boolean
        get() = isNormalProgress
    val renderBitmap: Bitmap?
        /**
         * 渲染位图
         *
         * @return 环
         */
        get() {
            // Every read allocates a new bitmap. The diameter must be above 0, or createBitmap
            // throws.
            val bitmap: Bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            //绘制底环
            canvas.drawArc(arcBounds!!, startAngle, 360f, false, trackPaint)
            //绘制进度环
            canvas.drawArc(arcBounds!!, startAngle, sweepAngle, false, progressPaint)
            canvas.save()
            canvas.restore()
            return bitmap
        }

    /**
     * Only stores the flag. The ring colour changes on the next setProgress call, which also
     * overwrites this flag.
     */
    fun setNormalProgress(isNormal: Boolean) {
        this.isNormalProgress = isNormal
    }

    /**
     * 设置进度（0~100）
     *
     * @param value 值
     */
    fun setProgress(value: Float) {
        // Progress above 90 counts as a warning, matching pickRingColor. Example: 45 gives a 162°
        // sweep in the normal colour, and 95 gives 342° in the warning colour. A value of 100 or
        // more draws the whole circle, because drawArc draws the full oval for sweeps of 360° or
        // more.
        isNormalProgress = value <= 90
        sweepAngle = 360 * value / 100
        val context: Context = CoreService.getInstance().appContext
        ringColor = pickRingColor(context, value)
        updateProgressPaint()
    }

    /**
     * Resolves against the application context from CoreService, not the context given to the
     * constructor.
     */
    fun resolveColor(colorRes: Int): Int {
        return ContextCompat.getColor(CoreService.getInstance().appContext, colorRes)
    }

    companion object {
        /**
         * 根据进度选择颜色
         *
         * @param context  上下文
         * @param progress 0~100
         */
        fun pickRingColor(context: Context, progress: Float): Int {
            // Exactly 90 still gets the normal colour.
            return if (progress > 90) {
                ContextCompat.getColor(context, R.color.progress_ring_warning)
            } else {
                ContextCompat.getColor(context, R.color.progress_ring_normal)
            }
        }
    }
}
