/*
 * Shows a bottom-aligned dialog that plays a tutorial video, with its width set to the shorter
 * side of the screen. onCreate wires the click handlers, hides the Zg and fa views, and starts
 * initVideo. initVideo finds the video file, or copies it from assets, on a background thread. It
 * then sets up the EmptyControlVideo player on the UI thread and starts playback. When playback
 * ends, Zg is shown so the user can restart it; dismissing the dialog detaches the player callback
 * and releases all GSY players.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import bolts.Task

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.view.video.EmptyControlVideo
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.im.core.thread.AsyncResultCallable
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.syvitia.android.iggim.view.video.SimpleVideoAllCallBack

import java.io.File

import kotlin.math.min

class WallpaperTransHelpDialog(private val activity: Activity) : Dialog(activity,R.style.C3) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.q2)
        setDialogWidth(activity)
        findViewById<RelativeLayout>(R.id.eh).setOnClickListener { onDialogClick(this, it) }
        findViewById<RelativeLayout>(R.id.pg).setOnClickListener { onNoOpClick(it) }
        findViewById<TextView>(R.id.rr).setOnClickListener { onDismissClick(this, it) }
        findViewById<RelativeLayout>(R.id.Zg).setOnClickListener { onStartPlayClick(this, it) }
        // Zg stays hidden until onAutoComplete fires, and fa stays hidden until onPrepared fires.
        findViewById<RelativeLayout>(R.id.Zg).visibility = View.GONE
        findViewById<ImageView>(R.id.fa).visibility = View.GONE
        initVideo()
        // Registered last so that every dismiss path, whether eh, rr or back, runs the same player
        // cleanup.
        setOnDismissListener { dialog: DialogInterface -> onDialogDismissed(this, dialog) }
    }

    private fun initVideo(){
        // File checks and the asset copy run off the UI thread; onResultUI gets the resulting
        // path, or null.
        Task.callInBackground(object : AsyncResultCallable<String?, String?>() {
            override fun runBackground(params: String?): String? {
                val videoRoot = FileUtil.getVideoDir(context)
                // The cached copy has no extension, while the asset name ends in ".mp4"; once the
                // copy exists, later openings reuse it and skip the copy.
                val videoFile = File(videoRoot.absolutePath, "transparent_wallpaper_tutorial")
                if (videoFile.exists()) {
                    return videoFile.absolutePath
                } else {
                    val videoIsCopied = FileUtil.copyAssetToFile(context, "transparent_wallpaper_tutorial" + ".mp4", videoFile.absolutePath)
                    if (videoIsCopied) {
                        return videoFile.absolutePath
                    }
                }
                // Reached only when the copy fails; a null path leaves the player untouched.
                return null
            }

            override fun onResultUI(path: String?) {
                // The copy may finish after the dialog was dismissed or the activity began
                // finishing, so the player is not touched then.
                if (activity.isFinishing || !isShowing)
                    return
                if (!TextUtils.isEmpty(path)) {
                    try {
                        findViewById<EmptyControlVideo>(R.id.du)?.apply {
                            needMute = false
                        }
                        findViewById<EmptyControlVideo>(R.id.du)?.apply {
                            isLooping = false
                        }
                        findViewById<EmptyControlVideo>(R.id.du)?.apply {
                            setVideoAllCallBack(object : SimpleVideoAllCallBack() {

                                // Looping is off, so this fires once per playback and reveals Zg
                                // so the user can replay.
                                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                                    this@WallpaperTransHelpDialog.findViewById<RelativeLayout>(R.id.Zg).visibility = View.VISIBLE
                                }

                                override fun onPrepared(url: String?, vararg objects: Any?) {
                                    // Fit the video container's width to its height
                                    val mLayoutParams = this@WallpaperTransHelpDialog.findViewById<RelativeLayout>(R.id.gu).layoutParams
                                    // Width is derived from the container's current height, for
                                    // example a height of 1000 px gives a width of 610 px; the
                                    // existing params object is changed in place.
                                    mLayoutParams.width = (this@WallpaperTransHelpDialog.findViewById<RelativeLayout>(R.id.gu).height * 0.61f).toInt()
                                    this@WallpaperTransHelpDialog.findViewById<ImageView>(R.id.fa).visibility = View.VISIBLE
                                }
                            })
                        }
                        findViewById<EmptyControlVideo>(R.id.du)?.apply {
                            setUp(path, true, null)
                        }
                        findViewById<EmptyControlVideo>(R.id.du)?.apply {
                            startPlayLogic()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun setDialogWidth(context: Context) {
        //调整dialog背景大小
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                .getMetrics(displayMetrics)
        // The shorter screen side is used so the width matches in both orientations, for example
        // 1080x2340 and 2340x1080 both give 1080.
        val width = min(displayMetrics.heightPixels, displayMetrics.widthPixels)
        val layoutParams = window!!.attributes
        layoutParams.width = width
        window!!.attributes = layoutParams
        window!!.setGravity(Gravity.BOTTOM)
    }

    companion object {

        private fun onDialogClick(dialog: WallpaperTransHelpDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Giving pg a listener makes it clickable, so it consumes its own taps, but nothing else
         * happens.
         */
        private fun onNoOpClick(view: View?) {
        }

        private fun onDismissClick(dialog: WallpaperTransHelpDialog, view: View) {
            dialog.dismiss()
        }

        private fun onStartPlayClick(dialog: WallpaperTransHelpDialog, view: View) {
            // Zg is hidden again before replay so it reappears only at the next completion.
            dialog.findViewById<RelativeLayout>(R.id.Zg).visibility = View.GONE
            dialog.findViewById<EmptyControlVideo>(R.id.du)?.apply {
                startPlayLogic()
            }
        }

        private fun onDialogDismissed(dialog: WallpaperTransHelpDialog, dialogInterface: DialogInterface) {
            // Clearing the callback keeps onAutoComplete and onPrepared from touching this
            // dialog's views after dismiss; the release call then stops every GSY player, not only
            // this one.
            dialog.findViewById<EmptyControlVideo>(R.id.du).setVideoAllCallBack(null)
            GSYVideoManager.releaseAllVideos()
        }

    }
}
