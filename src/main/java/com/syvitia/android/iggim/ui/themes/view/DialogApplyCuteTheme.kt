/*
 * Non-cancelable dialog anchored to the bottom of the screen that previews a wallpaper theme.
 * onCreate loads a thumbnail from one of the theme's images, adds an animated webp player for the
 * tallest image and wires two buttons. Each button dismisses the dialog and then calls the
 * listener, if one was set. Dismissing stops the player and removes it from its parent.
 */
package com.syvitia.android.iggim.ui.themes.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.themes.fragment.manager.WebpPlayerView
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.im.core.api.model.request.Image
import com.syvitia.im.core.api.model.request.WallpaperListData

class DialogApplyCuteTheme(context: Context, private val themeData: WallpaperListData) : Dialog(context, R.style.C3) {
    /**
     * Created with the dialog, attached to the container in onCreate and detached in onDismissed.
     */
    private val playerView: WebpPlayerView = WebpPlayerView(context)

    private var clickListener: OnDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.F1)

        // Back presses and outside touches do not close it, so only the two buttons dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        setupWindow(context)

        findViewById<RelativeLayout>(R.id.ah).addView(playerView)

        with(themeData.content.images) {
            var maxImage: Image? = null
            if (this.isNotEmpty()) {
                for (index in this) {
                    // Keeps an image whose height is not above the current pick: heights 800, 600,
                    // 900 give 600.
                    if (maxImage == null || (maxImage.height > index.height)) {
                        maxImage = index
                    }
                }
                // Reached only when the list is non-empty; with no images no thumbnail is loaded.
                if (maxImage != null) {
                    ImageLoader.Builder(context).url(maxImage.url)
                            .placeholder(R.drawable.ie)
                            .build()
                            .into(findViewById<ThemeThumbnailImageView>(R.id.za))
                } else {
                    ImageLoader.Builder(context)
                            .resource(R.drawable.ie)
                            .placeholder(R.drawable.ie)
                            .build()
                            .into(findViewById<ThemeThumbnailImageView>(R.id.za))
                }
            }
        }

        // Receives an empty string when the theme has no images.
        playerView.load(getThemeWebpUrl(), 4)
        playerView.start()

        findViewById<TextView>(R.id.r2)
                .setOnClickListener(::onCancelClicked)
        findViewById<TextView>(R.id.m2)
                .setOnClickListener(::onApplyClicked)
        setOnDismissListener(::onDismissed)
    }

    /**
     * Dismisses first, then notifies; with no listener set, the click only dismisses.
     */
    private fun onCancelClicked(v: View) {
        dismiss()
        clickListener?.onCancel()
    }

    private fun onApplyClicked(v: View) {
        dismiss()
        clickListener?.onApply()
    }


    /**
     * Expects the player to still have a parent, since the cast to ViewGroup has no null check.
     */
    private fun onDismissed(di: DialogInterface) {
        playerView.stop()
        val parent = playerView.parent
        (parent as ViewGroup).removeView(playerView)
    }


    fun setOnDialogClickListener(l: OnDialogClickListener) {
        clickListener = l
    }


    private fun getThemeWebpUrl(): String {
        if (!themeData.content.images.isEmpty()) {
            var maxHeightImage: Image? = null
            for (index in themeData.content.images) {
                // Keeps the tallest image, and the first on ties: heights 800, 600, 900 give 900.
                if (maxHeightImage == null || (maxHeightImage.height < index.height)) {
                    maxHeightImage = index
                }
            }
            return maxHeightImage?.webpUrl ?: ""
        } else {
            return ""
        }
    }

    /**
     * Width becomes the shorter screen side, so a 1080x2340 display gives 1080 in both
     * orientations.
     */
    private fun setupWindow(context: Context) {
        val dm: DisplayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)

        val lp = window!!.attributes
        lp.width = Math.min(dm.heightPixels, dm.widthPixels)
        window!!.attributes = lp

        window!!.setGravity(Gravity.BOTTOM)
    }


    interface OnDialogClickListener {
        fun onCancel()

        fun onApply()
    }
}
