/*
 * Base card view that inflates a shared layout into itself and exposes three of its child views as
 * public fields for subclasses to fill in. A subclass sets the icon and title views and inflates
 * its own layout into the frame field, as CardNoteView does. The reset and refreshContent methods
 * are empty open hooks that subclasses override and callers invoke.
 */
package com.syvitia.android.iggim.ui.desktop.negative.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.syvitia.android.iggim.R

open class CardContentView : LinearLayout {

    val ivCardIcon: AppCompatImageView

    val tvCardTitle: TextView

    /**
     * Container for a subclass's own content; subclasses inflate into it after this constructor
     * has run.
     */
    val flyCardContent: FrameLayout

    /**
     * Every constructor repeats the same body because each secondary constructor must assign all
     * three val fields. Inflating with this as root attaches the layout's views to this
     * LinearLayout, so the findViewById calls that follow can find them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.b5, this)
        ivCardIcon = findViewById(R.id.M8)
        tvCardTitle = findViewById(R.id.Yp)
        flyCardContent = findViewById(R.id.R5)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.b5, this)
        ivCardIcon = findViewById(R.id.M8)
        tvCardTitle = findViewById(R.id.Yp)
        flyCardContent = findViewById(R.id.R5)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.b5, this)
        ivCardIcon = findViewById(R.id.M8)
        tvCardTitle = findViewById(R.id.Yp)
        flyCardContent = findViewById(R.id.R5)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.b5, this)
        ivCardIcon = findViewById(R.id.M8)
        tvCardTitle = findViewById(R.id.Yp)
        flyCardContent = findViewById(R.id.R5)
    }

    /**
     * Empty by default, so subclasses need not override it.
     */
    open fun reset() {

    }

    /**
     * No-op here; a subclass loads its data and updates its views in its override.
     */
    open fun refreshContent() {

    }

}
