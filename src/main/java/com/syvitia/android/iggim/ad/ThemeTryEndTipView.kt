/*
 * Inflates a theme-trial-end tip layout and forwards its close image to onSecondClick and its
 * button to onFirstClick of an IonClick listener. The listener is set through setIonClick; until
 * then, both clicks do nothing.
 */
package com.syvitia.android.iggim.ad

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.syvitia.android.iggim.R
import com.syvitia.app.framework.util.IonClick

/**
 * 主题试用结束提示界面
 *
 */
class ThemeTryEndTipView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /* 监听器 */
    private var listener: IonClick? = null

    /**
     * Assigned in init, which runs after this field's null initializer because it is declared
     * below it.
     */
    private var button: TextView? = null

    private fun onCloseClick(view: View) {
        listener?.onSecondClick()
    }

    private fun onButtonClick(view: View) {
        listener?.onFirstClick()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.o2, this)

        val closeImage = findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close)
        button = findViewById(R.id.g2)

        closeImage?.setOnClickListener { view -> this@ThemeTryEndTipView.onCloseClick(view) }
        button?.setOnClickListener { view -> this@ThemeTryEndTipView.onButtonClick(view) }
    }


    /**
     * 设置Click回调
     */
    fun setIonClick(listener: IonClick) {
        // Replaces any earlier listener; both click handlers read this field when clicked, so a
        // later call redirects them.
        this.listener = listener
    }

    /**
     * 释放
     */
    fun release() {

    }
}
