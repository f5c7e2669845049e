package com.syvitia.android.iggim.ui.themes.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A theme's thumbnail: as wide as its cell and as tall as the screen's proportions make it.
 */
class ThemeThumbnailImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val metrics = resources.displayMetrics
        val height = width * metrics.heightPixels / metrics.widthPixels.coerceAtLeast(1)
        setMeasuredDimension(width, height)
    }
}
