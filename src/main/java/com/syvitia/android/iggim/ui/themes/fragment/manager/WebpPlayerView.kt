/*
 * An ImageView that loads a WebP through Glide and lets its owner start and stop the animation.
 * load hides the view until Glide reports the resource ready, and applies center crop plus a
 * rounded-corner transform for WebP drawables. start and stop act only when the current drawable
 * is a WebpDrawable, so they do nothing while the placeholder shows. Measured height is always 1.8
 * times the width.
 */
package com.syvitia.android.iggim.ui.themes.fragment.manager

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.syvitia.android.ad.glide.GlideRoundTransform
import com.syvitia.android.iggim.R
import com.syvitia.common.MLog

class WebpPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ImageView(context, attrs, defStyleAttr, defStyleRes) {

    private val logTag = "WebpPlayerView"

    init {
        // MATCH_PARENT params let the layout manager add the view without passing its own params.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun start() {
        val drawable = drawable
        if (drawable is WebpDrawable) {
            drawable.start()
        }
    }

    fun stop() {
        val drawable = drawable
        if (drawable is WebpDrawable) {
            drawable.stop()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measureSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored: a width of 400 gives a height of 720.
        setMeasuredDimension(measureSpecSize, (measureSpecSize * 1.8f).toInt())
    }

    fun reset() {

    }

    fun load(url: String, roundRadius: Int) {
        if (context == null) {
            return
        }
        // A finishing activity gets no Glide request at all.
        if (context is Activity && (context as Activity).isFinishing) {
            return
        }
        // Stays transparent until onResourceReady; after a failure it remains at 0.
        alpha = 0f
        Glide.with(context).load(url).apply(RequestOptions
                .placeholderOf(R.drawable.wallpaper_placeholder)
                .centerCrop()
                .optionalTransform(WebpDrawable::class.java,
                        WebpDrawableTransformation(GlideRoundTransform(context, roundRadius)))
        ).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                MLog.logDebugWithTag(logTag, "onLoadFailed  ${this@WebpPlayerView}  $e  $url")
                // Returning false lets Glide go on with its default handling for the target.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                alpha = 1f
                MLog.logDebugWithTag(logTag, "onResourceReady  $url  ${this@WebpPlayerView} ")
                // Returning false lets Glide set the drawable into this view itself.
                return false
            }
        }).into(this)
    }
}
