/*
 * A floating overlay shows a chosen wallpaper, either as one whole image or video, or as top,
 * middle and bottom images, semi-transparently over other apps. show() loads the wallpaper record
 * from the database, fills the views, applies the stored alpha, adds this view to the
 * WindowManager and starts a 500 ms poller. The poller reveals the overlay while one particular
 * package is in the foreground and hides it otherwise. It tears the overlay down through
 * FloatWindowHelper when the switch is off or that package has been absent too long. close() is
 * the single teardown path: it releases video, removes the window and stops the poller.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.android.iggim.view.video.EmptyControlVideo
import com.syvitia.android.iggim.view.video.SimpleVideoAllCallBack
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.dao.model.WallpaperTransEntity
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The listener is told through onClose() each time close() runs, including when show() bails out
 * early.
 */
class WallpaperTransView(context: Context, val listener: OnWallpaperTransListener?) : LinearLayout(context) {
    private val logTag = "WallpaperTransView"
    /**
     * Timer ticks arrive off the main thread, so every view change from the poller is posted
     * through this handler.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var wholeImage: ImageView? = null
    private var videoView: EmptyControlVideo? = null
    private var topImage: ImageView? = null
    private var middleImage: ImageView? = null
    private var bottomImage: ImageView? = null
    /**
     * Null until show() loads it, so setWallpaperAlpha() and showAndResume() do nothing before
     * then.
     */
    private var wallpaperEntity: WallpaperTransEntity? = null

    /**
     * Builds the window parameters once; show() will add the view only while both windowManager
     * and layoutParams are non-null.
     */
    init {
        val winManagerService = context.getSystemService(Context.WINDOW_SERVICE)
        windowManager = winManagerService as WindowManager
        layoutParams = WindowManager.LayoutParams()
        if (layoutParams != null && windowManager != null) {
            val dm = DisplayMetrics()
            windowManager!!.defaultDisplay.getMetrics(dm)
            val screenWidth = dm.widthPixels
            try {
                // If resolving the overlay window type throws, the error is swallowed and the
                // default type from the LayoutParams constructor stays in place.
                layoutParams!!.type = FloatWindowPerManager.getWindowTypeCompat(context)
            } catch (e: Exception) {
            }
            // NOT_FOCUSABLE and NOT_TOUCHABLE let key and touch input pass to the app underneath,
            // so the overlay is purely visual.
            layoutParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            layoutParams!!.format = PixelFormat.TRANSPARENT
            layoutParams!!.gravity = Gravity.CENTER
            // Width is fixed to the display width read here, while the height follows the parent.
            layoutParams!!.width = screenWidth
            layoutParams!!.height = WindowManager.LayoutParams.MATCH_PARENT
            LayoutInflater.from(context).inflate(R.layout.view_wallpaper_trans, this)
        }
    }

    interface OnWallpaperTransListener {
        fun onClose()
    }

    /**
     * Teardown order matters: video is released first, then the window is removed, then the poller
     * is stopped and the listener is notified.
     */
    fun close() {
        if (wallpaperEntity != null) {
            if (wallpaperEntity!!.media_type != null && (wallpaperEntity!!.media_type == 1)) {
                if (videoView != null) {
                    videoView!!.release()
                }
                GSYVideoManager.releaseAllVideos()
            }
        }
        if (windowManager != null) {
            try {
                windowManager!!.removeView(this)
                MLog.logDebugWithTag(logTag, "removeView")
            } catch (e: java.lang.Exception) {
                MLog.logErrorWithTag(
                    logTag,
                    "removeDialog:" + e.message
                )
            } finally {
                // Clearing windowManager even when removeView fails means a later close() skips
                // removal, and a later show() does nothing at all.
                windowManager = null
            }

        }
        stopBackgroundCheck()
        // This is reached on every call, so calling close() twice notifies the listener twice.
        if (listener != null) {
            listener!!.onClose()
        }
    }

    /**
     * Non-null exactly while a poller subscription is active; this is what makes
     * startBackgroundCheck() a no-op on repeat calls.
     */
    private var timerDisposable: Disposable? = null
    /**
     * This records the last time the watched package was seen in front, and it is reset when
     * polling starts. It is compared against a limit of 600 on the TimeUtil.currentTimeSeconds()
     * scale.
     */
    private var lastCheckTime: Long = 0

    fun stopBackgroundCheck() {
        MLog.logDebugWithTag(logTag, "closeBackgroundCheckDesktop")
        if (timerDisposable != null) {
            timerDisposable!!.dispose()
            timerDisposable = null
        }
    }

    /**
     * Hiding uses GONE and keeps the window attached, so showAndResume() can reveal it again
     * cheaply.
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * 打开后台检查定时器
     */
    fun startBackgroundCheck() {
        // The timer keeps running until stopBackgroundCheck(), which close() calls; hide() does
        // not stop it.
        MLog.logDebugWithTag(logTag, "openBackgroundCheckDesktop")
        if (timerDisposable != null) {
            return
        }
        lastCheckTime = TimeUtil.currentTimeSeconds()
        MLog.logDebugWithTag(logTag, "openBackgroundCheckDesktop create")

        // Polls the foreground app: shown while WhatsApp is in front, hidden otherwise
        timerDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
            .doOnDispose { }
            .subscribe {
                // When the stored switch is turned off, each tick asks FloatWindowHelper to close
                // the overlay and skips the package check.
                if (!KeyValMng.getBoolean("key_is_wallpaper_trans_switch", false)) {
                    mainHandler.post {
                        FloatWindowHelper.closeWallpaperTrans()
                    }
                    return@subscribe
                }
                val packName = AppTools.getCurrentPkgName()
                MLog.logDebugWithTag(
                    logTag,
                    "openBackgroundCheckDesktop currentPackName:$packName"
                )
                val currentTime = TimeUtil.currentTimeSeconds()
                // Seeing the package refreshes lastCheckTime, so the timeout only counts time
                // spent away from it.
                if ("com.whatsapp" == packName) {
                    lastCheckTime = currentTime
                    mainHandler.post {
                        showAndResume()
                    }
                } else {
                    mainHandler.post {
                        // currentTime is captured on the timer tick but compared on the main
                        // thread. For example, if the package was last seen at 1000 and this tick
                        // read 1601, the overlay is closed; at 1600 it is only hidden.
                        if ((currentTime - lastCheckTime) > 600) {
                            MLog.logDebugWithTag(
                                logTag,
                                "openBackgroundCheckDesktop 超过时间,关闭后台轮循"
                            )
                            FloatWindowHelper.closeWallpaperTrans()
                        } else {
                            hide()
                        }
                    }
                }
            }
    }

    @SuppressLint("Range")
    fun show() {
        // After close() has nulled windowManager, this whole method is skipped.
        if (windowManager != null && layoutParams != null) {
            try {
                wholeImage = findViewById(com.cylerix.android.skylauncher.R.id.iv_whole)
                topImage = findViewById(com.cylerix.android.skylauncher.R.id.iv_top)
                middleImage = findViewById(com.cylerix.android.skylauncher.R.id.iv_middle)
                bottomImage = findViewById(com.cylerix.android.skylauncher.R.id.iv_bottom)
                videoView = findViewById(R.id.video_view)

                // The record id and alpha are read from KeyValMng. A missing or unknown id leads
                // to close() before anything is added to the window.
                val wpId = KeyValMng.getLong("key_long_wallpaper_trans_id", 0)
                wallpaperEntity = CoreService.getInstance().appDbModule.findWallpaperTransById(wpId)
                if (wallpaperEntity == null) {
                    close()
                    return
                }
                val alpha =
                    KeyValMng.getInt("key_int_wallpaper_trans_value", 50)
                // Alpha is applied before any view is made visible, so images appear already
                // faded.
                setWallpaperAlpha(alpha)
                // Type 2 or media_type 1 selects the single whole layout; any other record uses
                // the three independent segments, each shown only if its source is non-empty.
                if ((wallpaperEntity!!.type != null && (wallpaperEntity!!.type == 2)) || (wallpaperEntity!!.media_type != null && (wallpaperEntity!!.media_type == 1))) {
                    if (TextUtils.isEmpty(wallpaperEntity?.source_whole)) {
                        close()
                        return
                    }
                    wholeImage?.visibility = View.VISIBLE
                    // For video, the same source_whole is first loaded into the image view.
                    // onPrepared then hides that image once playback is ready.
                    val imageLoader = ImageLoader.Builder(context).load(wallpaperEntity!!.source_whole).build()
                    imageLoader.into(wholeImage)
                    if (wallpaperEntity!!.media_type == 1) {
                        videoView?.setVideoAllCallBack(object : SimpleVideoAllCallBack() {
                            // Playback restarts on completion in addition to isLooping being set.
                            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                                videoView?.startPlayLogic()
                            }

                            override fun onPrepared(s: String?, vararg objects: Any?) {
                                wholeImage?.visibility = View.GONE
                            }
                        })
                        GSYVideoType.setShowType(4)
                        videoView?.visibility = View.VISIBLE
                        videoView?.setNeedMute(false)
                        videoView?.isLooping = true
                        videoView?.setUp(wallpaperEntity?.source_whole, true, null)
                        videoView?.startPlayLogic()
                    }
                } else {
                    if (!TextUtils.isEmpty(wallpaperEntity?.source_top)) {
                        topImage?.visibility = View.VISIBLE
                        val loader = ImageLoader.Builder(context)
                        loader.load(wallpaperEntity?.source_top).build().into(topImage)
                    }
                    if (!TextUtils.isEmpty(wallpaperEntity?.source_middle)) {
                        middleImage?.visibility = View.VISIBLE
                        val loader = ImageLoader.Builder(context)
                        loader.load(wallpaperEntity?.source_middle).build().into(middleImage)
                    }
                    if (!TextUtils.isEmpty(wallpaperEntity?.source_bottom)) {
                        bottomImage?.visibility = View.VISIBLE
                        val loader = ImageLoader.Builder(context)
                        loader.load(wallpaperEntity?.source_bottom).build().into(bottomImage)
                    }
                }
                // The view is added and then immediately hidden. It stays invisible until the
                // first poll that finds the watched package in front.
                if (windowManager != null) windowManager!!.addView(this, layoutParams!!)
                startBackgroundCheck()
                hide()
            } catch (e: Exception) {
                e.printStackTrace()

                MLog.logErrorWithTag(
                    logTag,
                    "showTimeoutHandler:" + e.message
                )
                // Any failure while loading, binding or adding the window falls through to the
                // full close() path.
                close()
            }
        }
    }

    /**
     * Called from the poller on every matching tick; it restarts video only if it is not already
     * playing.
     */
    fun showAndResume() {
        visibility = View.VISIBLE
        if (wallpaperEntity != null) {
            if (wallpaperEntity!!.media_type != null && (wallpaperEntity!!.media_type == 1)) {
                if (!videoView?.isInPlayingState!!) {
                    videoView?.startPlayLogic()
                }
            }
        }
    }

    /**
     * trans is the stored 0-based slider value, default 50, mapped to a view alpha.
     */
    fun setWallpaperAlpha(trans: Int) {
        if (wallpaperEntity == null) return
        // For example, 50 gives 55/110 = 0.5, 0 gives about 0.045 so the layer is never fully
        // invisible, and 105 gives 1.0.
        val alpha = (trans + 5) / 110.0f
        // Uses the same layout choice as show(), so alpha only touches the views that layout made
        // visible.
        if ((wallpaperEntity!!.type != null && (wallpaperEntity!!.type == 2)) || (wallpaperEntity!!.media_type != null && (wallpaperEntity!!.media_type == 1))) {
            wholeImage?.alpha = alpha
            if (wallpaperEntity!!.media_type == 1) {
                videoView?.alpha = alpha
            }
        } else {
            topImage?.alpha = alpha
            middleImage?.alpha = alpha
            bottomImage?.alpha = alpha
        }
    }
}
