/*
 * A dialog that spans the full window width with wrapped height. A tap on one view forwards to an
 * optional download listener, and a tap on an image view dismisses the dialog. Back presses and
 * outside touches cannot close it, so inside this class the image view tap is the one path that
 * dismisses it.
 */
package com.syvitia.android.iggim.ui.wallpaper.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvitia.android.iggim.R

class DownloadSailfishDialog(
    private val activity: Activity,
    private val clickListener: OnDownloadClickListener?
) : Dialog(
    activity, R.style.C3
) {

    init {
        setContentView(R.layout.V1)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setupViews()
    }

    private fun setupViews() {
        val layoutParam = WindowManager.LayoutParams()
        // Copying the current window attributes first means only width and height change, and the
        // dialog style's other window settings are kept.
        layoutParam.copyFrom(window!!.attributes)
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = layoutParam
        findViewById<FrameLayout>(R.id.K5).setOnClickListener { view ->
            onDownloadClick(
                view
            )
        }
        findViewById<ImageView>(R.id.R8).setOnClickListener { view ->
            dismissIfActive(
                view
            )
        }
    }

    private fun dismissIfActive(view: View?) {
        // Skips dismiss when the dialog is not showing or its host activity is finishing.
        if (isShowing && !activity.isFinishing) {
            dismiss()
        }
    }

    private fun onDownloadClick(view: View?) {
        // The dialog stays open after this callback, so closing it is up to the listener's owner.
        if (clickListener != null) {
            clickListener.onDownloadClick()
        }
    }

    interface OnDownloadClickListener {
        fun onDownloadClick()
    }
}
