/*
 * A LinearLayout panel with two permission rows, one tied to the usage-stats check and one to the
 * float-window check. Each constructor inflates r2, finds both tip views and their rows, and
 * routes the close and tip clicks to an optional listener. It also styles each tip and hides the
 * row whose permission is already granted. After the user returns from a settings screen, the host
 * calls refreshOverlayState or refreshAutoStartState to restyle a tip. Those calls leave row
 * visibility as set at construction.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager

class WallpaperTransPermissionView : LinearLayout {

    /**
     * Although named for overlays, this tip is driven by MemoryUtil.hasUsageStatsPermission, both
     * at construction and in refreshOverlayState.
     */
    private var overlayTipView: TextView? = null
    private var autoStartTipView: TextView? = null

    /**
     * While null, taps on close and on both tips do nothing.
     */
    var listener: OnWallpaperTransViewListener? = null

    /**
     * All three constructors run the same steps; only the superclass constructor differs.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.r2, this)
        overlayTipView = findViewById(R.id.it)
        autoStartTipView = findViewById(R.id.Kq)
        val overlayTipLayout = findViewById<RelativeLayout>(R.id.mh)
        val autoStartTipLayout = findViewById<RelativeLayout>(R.id.yg)

        // The close button id comes from the com.cylerix.android.skylauncher R class, not this
        // module's R.
        findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close).setOnClickListener { onCloseClick(this, it) }
        overlayTipView!!.setOnClickListener { onOverlayTipClick(this, it) }
        autoStartTipView!!.setOnClickListener { onAutoStartTipClick(this, it) }

        val hasUsage = MemoryUtil.hasUsageStatsPermission(context)
        updateTipState(hasUsage, overlayTipView!!)
        // A granted permission hides the whole row, not just the styled tip.
        overlayTipLayout.visibility = if (hasUsage) View.GONE else View.VISIBLE

        // This float-window result drives the auto-start tip and its row.
        val hasVivo = FloatWindowPerManager.hasFloatWindowPermission(context)
        updateTipState(hasVivo, autoStartTipView!!)
        autoStartTipLayout.visibility = if (!hasVivo) View.VISIBLE else View.GONE
    }

    /**
     * Same setup as the one-argument constructor, used when inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.r2, this)
        overlayTipView = findViewById(R.id.it)
        autoStartTipView = findViewById(R.id.Kq)
        val overlayTipLayout = findViewById<RelativeLayout>(R.id.mh)
        val autoStartTipLayout = findViewById<RelativeLayout>(R.id.yg)

        findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close).setOnClickListener { onCloseClick(this, it) }
        overlayTipView!!.setOnClickListener { onOverlayTipClick(this, it) }
        autoStartTipView!!.setOnClickListener { onAutoStartTipClick(this, it) }

        val hasUsage = MemoryUtil.hasUsageStatsPermission(context)
        updateTipState(hasUsage, overlayTipView!!)
        overlayTipLayout.visibility = if (hasUsage) View.GONE else View.VISIBLE

        val hasVivo = FloatWindowPerManager.hasFloatWindowPermission(context)
        updateTipState(hasVivo, autoStartTipView!!)
        autoStartTipLayout.visibility = if (!hasVivo) View.VISIBLE else View.GONE
    }

    /**
     * Same setup again, with an explicit default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.r2, this)
        overlayTipView = findViewById(R.id.it)
        autoStartTipView = findViewById(R.id.Kq)
        val overlayTipLayout = findViewById<RelativeLayout>(R.id.mh)
        val autoStartTipLayout = findViewById<RelativeLayout>(R.id.yg)

        findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close).setOnClickListener { onCloseClick(this, it) }
        overlayTipView!!.setOnClickListener { onOverlayTipClick(this, it) }
        autoStartTipView!!.setOnClickListener { onAutoStartTipClick(this, it) }

        val hasUsage = MemoryUtil.hasUsageStatsPermission(context)
        updateTipState(hasUsage, overlayTipView!!)
        overlayTipLayout.visibility = if (hasUsage) View.GONE else View.VISIBLE

        val hasVivo = FloatWindowPerManager.hasFloatWindowPermission(context)
        updateTipState(hasVivo, autoStartTipView!!)
        autoStartTipLayout.visibility = if (!hasVivo) View.VISIBLE else View.GONE
    }

    fun release() {
    }

    /**
     * This reads the usage-stats state, the same check used at construction. Row visibility is not
     * changed here.
     */
    fun refreshOverlayState() {
        // The tip views are assigned in every constructor, so this guard only matters if they are
        // missing from r2.
        if (overlayTipView == null) return
        val hasOverlay = MemoryUtil.hasUsageStatsPermission(context)
        updateTipState(hasOverlay, overlayTipView!!)
    }


    /**
     * Restyles the auto-start tip from the float-window check; the row's visibility is not
     * updated.
     */
    fun refreshAutoStartState() {
        if (autoStartTipView == null) return
        val hasOverlay = FloatWindowPerManager.hasFloatWindowPermission(context)
        updateTipState(hasOverlay, autoStartTipView!!)
    }

    /**
     * Equivalent to assigning listener directly; it replaces any previous listener.
     */
    fun setAutoStartTipCenterListener(listener: OnWallpaperTransViewListener) {
        this.listener = listener
    }

    /**
     * Each callback matches one click: a tap on the overlay tip, the auto-start tip or the close
     * button.
     */
    interface OnWallpaperTransViewListener {
        fun onOverlayPermission()

        // 自启动
        fun onAutoStart()

        fun onClose()
    }

    /**
     * When ret is true, the tip shows string ai on Q2 in color D4 and is disabled, so it no longer
     * produces clicks. Otherwise it shows Zh on R2 in color E3 and is enabled again.
     */
    private fun updateTipState(ret: Boolean, view: TextView) {
        if (ret) {
            view.text = context.getString(R.string.ai)
            view.setTextColor(context.getColor(R.color.D4))
            view.setBackgroundResource(R.drawable.Q2)
            view.isEnabled = false
        } else {
            view.text = context.getString(R.string.Zh)
            view.setBackgroundResource(R.drawable.R2)
            view.setTextColor(context.getColor(R.color.E3))
            view.isEnabled = true
        }
    }


    companion object {
        /**
         * The view is passed in explicitly because companion functions have no instance of their
         * own; a missing listener makes each handler a no-op.
         */
        private fun onCloseClick(dialog: WallpaperTransPermissionView, view: View) {
            dialog.listener?.onClose()
        }

        private fun onOverlayTipClick(dialog: WallpaperTransPermissionView, ignored: View) {
            dialog.listener?.onOverlayPermission()
        }

        private fun onAutoStartTipClick(dialog: WallpaperTransPermissionView, ignored: View) {
            dialog.listener?.onAutoStart()
        }
    }
}
