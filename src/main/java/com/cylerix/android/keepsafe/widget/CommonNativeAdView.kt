/*
 * Holds a native ad: it inflates its layout into itself when created and marks itself once an ad
 * fills it.
 */
package com.cylerix.android.keepsafe.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.syvitia.android.iggim.R

class CommonNativeAdView : FrameLayout {
    var loaded: Boolean = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a5, this)
    }


    /**
     * Called by the ad helper after a successful show; it sets the flag and then makes the view
     * visible.
     */
    fun onAdLoaded() {
        loaded = true
        visibility = VISIBLE
    }
}
