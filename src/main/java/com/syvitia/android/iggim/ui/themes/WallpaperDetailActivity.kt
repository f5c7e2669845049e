/*
 * Shows a live-photo wallpaper preview: a looping, mutable video, its thumbnail, a view count and
 * its duration. It only lets the user download and apply the video after a subscription check or a
 * rewarded-ad dialog. Route extras are injected into the public fields first. onStartDownload
 * either downloads directly or goes through requestDownloadWithAd, loadConfigAndShowAd, the
 * presenter's config callback and openRewardAdTipCenterDialog. Every ad outcome ends as a Message
 * whose what value the handler stores in adStatus. The presenter's view callbacks stay silent for
 * non-subscribers while adStatus is NONE, so a download started early by the dialog shows nothing
 * until an ad outcome arrives.
 */
package com.syvitia.android.iggim.ui.themes

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ad.IRewardTipView
import com.syvitia.android.iggim.ad.RewardTipCenterView
import com.syvitia.android.iggim.ad.RewardTipVipCenterView
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.subscription.ISubsStatuCallback
import com.syvitia.android.iggim.ui.subscription.SubsStatusResponse
import com.syvitia.android.iggim.ui.themes.presenter.IWallpaperDetailPresenter
import com.syvitia.android.iggim.ui.themes.presenter.impl.WallpaperDetailPresenter
import com.syvitia.android.iggim.ui.themes.view.DownloadWallpaperProgress
import com.syvitia.android.iggim.ui.wallpaper.livephoto.SharedPreferencesUtils
import com.syvitia.android.iggim.ui.wallpaper.livephoto.VideoLiveWallpaper
import com.syvitia.android.iggim.ui.wallpaper.livephoto.WallpaperUtil
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.view.video.EmptyControlVideo
import com.syvitia.android.iggim.view.video.SimpleVideoAllCallBack
import com.syvitia.app.common.global.AppSwitch
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.ui.RippleImageButton
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.IonClick
import com.syvitia.common.BuildCfg
import com.syvitia.common.IOUtil
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.download.OKDownloadUtils
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.TypeUtil
import com.liulishuo.okdownload.DownloadTask
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

import java.io.File

import kotlin.jvm.JvmField

@Route(path = "/setting/wallpaper_detail")
class WallpaperDetailActivity : BaseActivity<WallpaperDetailPresenter>() {

    /**
     * Holds the task from the most recent startDownload whose result is kept, so finish, onDestroy
     * and a cancelled reward ad can cancel it.
     */
    private var downloadTask: DownloadTask? = null
    /**
     * Stores an AdCallBackStatus ordinal; the download view callbacks and finish compare it with
     * NONE to decide whether the ad flow has produced an outcome yet.
     */
    private var adStatus: Int = AdCallBackStatus.NONE.ordinal

    override fun finish() {
        // autoShowAd is false only when onCreate found the video already cached, and then no ad
        // was shown that would need releasing.
        if (autoShowAd) {
            AdFactory.releaseAd(AdFactory.AdType.TYPE_REWARD_DIY, this)
        }
        // For non-subscribers, if the ad flow never delivered a status, a download may have started
        // early (from onFirstClick). It is cancelled and its file deleted so nothing is kept without
        // a completed flow.
        if (adStatus == AdCallBackStatus.NONE.ordinal && !CoreService.getInstance().subsModule.isSubscribed) {
            downloadTask?.let {
                OKDownloadUtils.cancelTask(it)
            }
            cachedFile?.let {
                if (it.exists()) {
                    IOUtil.deleteFile(it)
                    MLog.logDebugWithTag("WallpaperDetailPresenter", "finish delete:" + it.absolutePath)
                }
            }
        }
        super.finish()
    }

    /**
     * The view callbacks are driven by the presenter; for non-subscribers, their UI updates are
     * suppressed until adStatus leaves NONE.
     */
    override fun bindPresenter() = WallpaperDetailPresenter(object : IWallpaperDetailPresenter.IView {
        // Logs the failed-download events, then resets the controls to Gc visible and q4 hidden
        // and idle, so the user can try again.
        override fun showLoading() {
            AppTools.logEvent("06000014")
            FirebaseEvent.logEvent("livephoto_download_failed")
            if (isFinished()) {
                return
            }
            findViewById<LinearLayout>(R.id.Gc)?.visibility = View.VISIBLE
            findViewById<DownloadWallpaperProgress>(R.id.q4)?.visibility = View.GONE
            findViewById<DownloadWallpaperProgress>(R.id.q4)?.showIdle()
        }

        // Receives the file name and logs the success events; it sets isDownLoadSuccess before the
        // adStatus check so the later ad handler can still show the result.
        override fun showError(name: String) {
            AppTools.logEvent("06000013")
            FirebaseEvent.logEvent("livephoto_download_success")
            if (isFinished()) {
                return
            }
            isDownLoadSuccess = true
            if (CoreService.getInstance().subsModule.isSubscribed) {
                showDownloadState(name)
                return
            }
            // No ad outcome yet: the finished state is held back, and requestDownloadWithAd shows
            // it once the handler sees isDownLoadSuccess.
            if (adStatus == AdCallBackStatus.NONE.ordinal) {
                return
            }
            showDownloadState(name)
        }

        // Subscribers always see progress; for others it is shown only after adStatus has changed,
        // e.g. progress 42 sets q4 to 42 and its text to the Jb string plus "%".
        override fun showProgress(progress: Int) {
            if (CoreService.getInstance().subsModule.isSubscribed) {
                findViewById<LinearLayout>(R.id.Gc)?.visibility = View.GONE
                findViewById<DownloadWallpaperProgress>(R.id.q4)?.visibility = View.VISIBLE
                findViewById<DownloadWallpaperProgress>(R.id.q4)?.setProgress(progress)
                findViewById<DownloadWallpaperProgress>(R.id.q4)?.text = getString(R.string.Jb, progress.toString()) + "%"
            } else {
                if (isFinished()) {
                    return
                }
                if (adStatus == AdCallBackStatus.NONE.ordinal) {
                    return
                } else {
                    findViewById<LinearLayout>(R.id.Gc)?.visibility = View.GONE
                    findViewById<DownloadWallpaperProgress>(R.id.q4)?.visibility = View.VISIBLE
                    findViewById<DownloadWallpaperProgress>(R.id.q4)?.setProgress(progress)
                    findViewById<DownloadWallpaperProgress>(R.id.q4)?.text = getString(R.string.Jb, progress.toString()) + "%"
                }
            }
        }
    })

    /**
     * These seven fields are filled from intent extras by the generated injector; each keeps the
     * default written here when its extra is missing.
     */
    @JvmField
    @Autowired
    var id: String = ""
    @JvmField
    @Autowired
    var title: String = ""
    @JvmField
    @Autowired
    var videoPath: String = ""
    @JvmField
    @Autowired
    var thumbnail: String = ""
    @JvmField
    @Autowired
    var enterCount: Int = 0
    @JvmField
    @Autowired
    var duration: Long = 0
    @JvmField
    @Autowired
    var isDownLoadSuccess: Boolean = false
    /**
     * Set in onCreate to the expected location of the downloaded video; finish deletes it if the
     * download was never confirmed by the ad flow.
     */
    private var cachedFile: File? = null
    /**
     * Cleared when the file is already cached, which skips both the initial ad in onCreate and its
     * release in finish.
     */
    private var autoShowAd: Boolean = true


    /**
     * setContentView must come before every findViewById below, and the cached-file check must
     * come before the final ad call because that check can clear autoShowAd.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.G0)
        findViewById<RippleImageButton>(R.id.yk).setColorFilter(resources.getColor(R.color.X8, theme))
        findViewById<TextView>(R.id.bt).text = title
        /**
         * 初始化播放控件
         */
        val isOpen = SharedPreferencesUtils.isVideoVoiceOpen(this)
        // The mute button's selected state mirrors the saved voice preference; toggling it saves
        // the new value and mutes the player when unselected.
        findViewById<ImageView>(R.id.xa).isSelected = isOpen
        findViewById<EmptyControlVideo>(R.id.ef)?.setNeedMute(!isOpen)
        findViewById<ImageView>(R.id.xa).setOnClickListener {
            findViewById<ImageView>(R.id.xa).isSelected = !findViewById<ImageView>(R.id.xa).isSelected
            SharedPreferencesUtils.setVideoVoiceOpen(this@WallpaperDetailActivity, findViewById<ImageView>(R.id.xa).isSelected)
            findViewById<EmptyControlVideo>(R.id.ef)?.setNeedMute(!findViewById<ImageView>(R.id.xa).isSelected)
        }

        // Counts under 1000 are shown as-is; otherwise one decimal plus "k" in the default locale,
        // e.g. 999 gives "999" and 1234 gives 1.234, shown as "1.2k".
        val formatCount: String = when {
            enterCount < 1000 -> {
                enterCount.toString()
            }
            else -> {
                val value: Float = enterCount.toFloat() / 1000
                String.format("%.1f", value) + "k"
            }
        }
        findViewById<TextView>(R.id.vt).text = formatCount + "  Views  " + TimeUtil.formatMinuteSecond(TypeUtil.toInt(duration))
        // An empty thumbnail URL skips image loading, leaving the view as laid out.
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageLoader.Builder(this)
                    .url(thumbnail)
                    .placeholder(R.drawable.ie)
                    .build()
                    .into(findViewById<AppCompatImageView>(R.id.ma))
        }

        try {
            if (!TextUtils.isEmpty(videoPath)) {
                //检测一下文件到底存在不
                cachedFile = File(FileUtil.getVideoPath(this), videoName)
                cachedFile?.let {
                    // An existing file means the wallpaper was downloaded earlier, so q4 is shown
                    // with the showFailed style and the kg text, and no ad gating is needed.
                    if (it.exists()) {
                        findViewById<LinearLayout>(R.id.Gc).visibility = View.GONE
                        findViewById<DownloadWallpaperProgress>(R.id.q4).visibility = View.VISIBLE
                        findViewById<DownloadWallpaperProgress>(R.id.q4).showFailed()
                        findViewById<DownloadWallpaperProgress>(R.id.q4).text = resources.getString(R.string.kg)
                        //说明已经下载过了，不再需要显示广告
                        adStatus = AdCallBackStatus.OFF_SHOW_AD.ordinal
                        autoShowAd = false
                    }
                }
                // Sets the fill mode through GSYVideoType's static setter before the player is set
                // up.
                GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL)

                findViewById<EmptyControlVideo>(R.id.ef)?.setAutoFullWithSize(true)
                findViewById<EmptyControlVideo>(R.id.ef)?.isLooping = true
                // Hides the thumbnail overlay once the video is ready, so the thumbnail only
                // covers the player while it loads.
                findViewById<EmptyControlVideo>(R.id.ef).setVideoAllCallBack(object : SimpleVideoAllCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        findViewById<AppCompatImageView>(R.id.ma).visibility = View.GONE
                    }
                })
                // Playback errors anywhere in this block are caught and only printed, so the
                // screen still opens without the video.
                findViewById<EmptyControlVideo>(R.id.ef)?.setUp(videoPath, true, null)
                findViewById<EmptyControlVideo>(R.id.ef)?.startPlayLogic()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //show default advertise style
        if (autoShowAd) {
            // Shown only when the file was not already cached.
            AdFactory.showAd(AdFactory.AdType.TYPE_REWARD_DIY, this, findViewById<RelativeLayout>(R.id.eb))
        }
    }

    /**
     * Clears the player callback before leaving, so onPrepared cannot reach this activity's views
     * after back is pressed.
     */
    override fun onBackPressed() {
        findViewById<EmptyControlVideo>(R.id.ef).setVideoAllCallBack(null)
        super.onBackPressed()
    }

    /**
     * Cancels whatever task downloadTask holds and releases all GSY players; the presenter's
     * direct downloads are not stored here.
     */
    override fun onDestroy() {
        super.onDestroy()
        OKDownloadUtils.cancelTask(downloadTask)
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        findViewById<EmptyControlVideo>(R.id.ef)?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<EmptyControlVideo>(R.id.ef)?.onVideoResume()
    }

    /**
     * Saves the flag under the same key as its intent extra.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isDownLoadSuccess", isDownLoadSuccess)
    }

    /**
     * Only subscribers whose subsStatus is exactly 1 download directly; other subscribers and
     * every non-subscriber go through the ad flow.
     */
    fun onStartDownload(view: View) {
        if (!isConnect(true)) {
            return
        }
        AppTools.logEvent("06000012")
        FirebaseEvent.logEvent("livephoto_HDdownload_click")
        if (CoreService.getInstance().subsModule.isSubscribed) {
            if (CoreService.getInstance().subsModule.subsStatus == 1) {
                // Skips starting a second download when the presenter reports the wallpaper as
                // already downloaded.
                if (!supportPresenter.isWallpaperDownloaded()) {
                    supportPresenter.startDownload(this, videoPath)
                }
            } else {
                requestDownloadWithAd()
            }
        } else {
            requestDownloadWithAd()
        }
    }

    /**
     * The callback is the single sink for every ad outcome message; it is invoked directly, not
     * posted through a Handler, so it runs on the caller's thread.
     */
    private fun requestDownloadWithAd() {
        loadConfigAndShowAd(Handler.Callback { msg ->
            MLog.logDebugWithTag("WallpaperDetailActivity", "handle message what: " + msg.what)
            if (isFinished()) {
                return@Callback true
            }
            // A blocked account only gets a toast; adStatus stays unchanged.
            if (KeyValMng.getBoolean("key_is_account_blocked", false)) {
                ToastUtil.showResource(R.string.B7)
                return@Callback true
            }
            // Recording msg.what here is what releases the progress and finished updates
            // suppressed in the view callbacks.
            adStatus = msg.what
            // With any what value above zero, an already completed download is shown and applied;
            // otherwise a new download starts unless one is already recorded.
            if (msg.what > 0) {
                if (isDownLoadSuccess) {
                    showDownloadState(videoName)
                } else if (!supportPresenter.isWallpaperDownloaded()) {
                    supportPresenter.startDownload(this@WallpaperDetailActivity, videoPath)
                }
            }
            true
        })
    }

    /**
     * Resets adStatus to NONE before anything else, so an earlier outcome cannot release progress
     * updates for this new attempt.
     */
    private fun loadConfigAndShowAd(handle: Handler.Callback) {
        adStatus = AdCallBackStatus.NONE.ordinal
        //先显示着
        AdFactory.showAd(AdFactory.AdType.TYPE_REWARD_DIY, this, findViewById<RelativeLayout>(R.id.eb))
        // The presenter later delivers a config: a null obj or wallper_window_pop_switch equal to
        // 1 opens the reward dialog; any other value skips the ad with OFF_SHOW_AD.
        supportPresenter.setCallback(Handler.Callback {
            if (it.obj == null) {
                openRewardAdTipCenterDialog(handle)
            } else {
                val config = it.obj as ConfigResp

                if (config.wallper_window_pop_switch == 1) {
                    openRewardAdTipCenterDialog(handle)
                } else {
                    // Message.obtain takes a pooled message; only what is set, since the handler
                    // reads nothing else.
                    val message = Message.obtain()
                    message.what = AdCallBackStatus.OFF_SHOW_AD.ordinal
                    handle.handleMessage(message)
                }
            }
            true
        })
    }

    /**
     * 弹出广告对话框
     */
    private fun openRewardAdTipCenterDialog(handle: Handler.Callback) {

        val rewardTip: IRewardTipView

        // Both the app-wide subscription switch and the subscription module's switch must be on
        // for the VIP tip view, which also offers the third, subscribe button.
        if (AppSwitch.subscriptionEnabled && CoreService.getInstance().subsModule.isSubsSwitchOn) {
            rewardTip = RewardTipVipCenterView(this).apply {

                setType(1)

            }
        } else {
            rewardTip = RewardTipCenterView(this)
        }

        // The dialog cannot be dismissed by back or an outside touch, so it closes only through
        // the click handlers and ad callbacks below.
        val dialog = DialogUtils.showViewDialogDefault(this, rewardTip as View)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        rewardTip.setIonClick(object : IonClick {

            // Starts the download straight away, before the ad plays, and keeps the task so a
            // cancelled ad or finish can cancel it again.
            override fun onFirstClick() {
                if (!isConnect(true)) {
                    return
                }
                if (isFinished()) {
                    return
                }

                //尝试启动下载
                if (!KeyValMng.getBoolean("key_is_account_blocked", false)) {
                    // isDownLoadSuccess is checked too, so a download that already finished in
                    // this session is not repeated.
                    if (!isDownLoadSuccess && !supportPresenter.isWallpaperDownloaded()) {
                        downloadTask = supportPresenter.startDownload(this@WallpaperDetailActivity, videoPath)
                    }
                }

                AppTools.logEvent("07000016")
                FirebaseEvent.logEvent("livephoto_go_watchvideo_click")


                // The dialog is dismissed only when an interstitial is loaded; otherwise the tip
                // view is told via onAdLoaded and stays open until a later callback closes it.
                if (AdFactory.isInterstitialLoaded() && dialog!!.isShowing) {
                    dialog?.dismiss()
                } else {
                    rewardTip.onAdLoaded()
                }

                AdFactory.showAdWithCallback(AdFactory.AdType.TYPE_REWARD_DIY, this@WallpaperDetailActivity, findViewById<RelativeLayout>(R.id.eb), object : AdFactory.Callback {

                    override fun onShowAd() {
                        //显示广告

                    }

                    override fun loadAdFail(errorCode: Int) {
                        if (isFinishing) {
                            return
                        }
                        //广告加载失败
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                        // Error codes 3 and 0 let the download continue with NOT_SHOW_AD; any
                        // other code only shows the v6 toast, so adStatus stays NONE and progress
                        // stays hidden.
                        when (errorCode) {
                            3, 0 -> {
                                if (BuildCfg.debugEnabled) {
                                    ToastUtil.showMessage("debug:Loading ad failed:$errorCode")
                                }
                                val message = Message.obtain()
                                message.what = AdCallBackStatus.NOT_SHOW_AD.ordinal
                                handle.handleMessage(message)
                            }
                            else -> {
                                ToastUtil.showResource(R.string.v6)
                            }
                        }

                    }

                    override fun onClickedAd() {
                        //report 07000015    livephoto_rewardedads_click
                        AppTools.logEvent("07000015")
                        FirebaseEvent.logEvent("livephoto_rewardedads_click")
                    }

                    override fun showRewardAd() {
                        if (isFinished()) {
                            return
                        }
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }

                        ToastUtil.showResource(R.string.Gj)

                    }

                    override fun closeRewarded(isComplete: Boolean) {
                        if (isFinishing) {
                            return
                        }

                        //report 07000037 广告是否播放完成
                        val report = JsonObject()
                        report.addProperty("sub_behavior_id", isComplete)
                        AppTools.logEventWithData("07000037", report)

                        var bundle = Bundle()
                        bundle.putString("status", if (isComplete) "yes" else "no")
                        FirebaseEvent.logEvent("wallpaper_rewardedads_complete", bundle)

                        // A completed ad sends FINISH_SHOW_AD, which lets the handler show or
                        // start the download.
                        if (isComplete) {
                            //广告播放完成
                            val message = Message.obtain()
                            message.what = AdCallBackStatus.FINISH_SHOW_AD.ordinal
                            handle.handleMessage(message)
                        } else {
                            //取消广告
                            AppTools.logEvent("07000017")
                            FirebaseEvent.logEvent("livephoto_close_watchvideo_click")
                            // A skipped ad cancels the early download and restores the idle
                            // controls, while adStatus stays NONE.
                            OKDownloadUtils.cancelTask(downloadTask)

                            findViewById<LinearLayout>(R.id.Gc)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.q4)?.visibility = View.GONE
                            findViewById<DownloadWallpaperProgress>(R.id.q4)?.showIdle()
                        }
                    }

                    // A timeout is treated like codes 3 and 0: the dialog closes and the TIMEOUT
                    // message still reaches the handler.
                    override fun timeOutFail() {
                        if (isFinishing) {
                            return
                        }
                        //广告加载时间超时
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                        if (BuildCfg.debugEnabled) {
                            ToastUtil.showMessage("debug:Time Out")
                        }
                        MLog.logErrorWithTag("RewardDiyAdImpl", "timeOutFail")
                        val message = Message.obtain()
                        message.what = AdCallBackStatus.TIMEOUT.ordinal
                        handle.handleMessage(message)
                    }
                })
            }

            // Closes the dialog without sending any message, so adStatus stays NONE and an early
            // download stays hidden until finish cancels it.
            override fun onSecondClick() {
                //取消广告对话框
                if (isFinished()) {
                    return
                }
                AppTools.logEvent("07000017")
                FirebaseEvent.logEvent("livephoto_close_watchvideo_click")
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }

            // Opens the subscription screen; if it reports status 1, the dialog is closed and the
            // download starts directly, without going through the ad handler.
            override fun onThirdClick() {
                // 跳转到订阅页面
                val response = SubsStatusResponse(object : ISubsStatuCallback.Stub() {
                    override fun subsStatusEvent(status: Int) {
                        MLog.logErrorWithTag("jdoe", "status=$status")
                        if (status == 1) {
                            try {
                                if (null != dialog && dialog!!.isShowing) {
                                    dialog!!.dismiss()
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            downloadTask = supportPresenter.startDownload(this@WallpaperDetailActivity, videoPath)
                        }
                    }
                })
                RouterManage.openSubscription(this@WallpaperDetailActivity, response)
                AppTools.logEvent("09000006")
                val json = JsonObject()
                json.addProperty("sub_behavior_id", "wallpaper_window")
                AppTools.logEventWithData("09000000", json)

                var bundle = Bundle()
                bundle.putString("source", "wallpaper_window")
                FirebaseEvent.logEvent("enter_subscription", bundle)
            }
        })
        // Listeners are attached before this check, but the dialog is shown only while the
        // activity is still active.
        if (isFinished()) {
            return
        }


        val cancelListener = DialogInterface.OnCancelListener {
            AppTools.logEvent("07000017")
            FirebaseEvent.logEvent("livephoto_close_watchvideo_click")
        }
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener)
        }

        if (isFinishing || dialog == null) {
            return
        }
        dialog.show()

    }

    /**
     * While the activity is paused, the wallpaper is not applied; q4 instead shows the showFailed
     * style with the kg text, the same style onCreate uses for a cached file.
     */
    private fun showDownloadState(name: String) {
        if (isPause()) {
            //暂停状态，显示可点击状态
            findViewById<LinearLayout>(R.id.Gc)?.visibility = View.GONE
            findViewById<DownloadWallpaperProgress>(R.id.q4)?.visibility = View.VISIBLE
            findViewById<DownloadWallpaperProgress>(R.id.q4)?.showFailed()
            findViewById<DownloadWallpaperProgress>(R.id.q4)?.text = resources.getString(R.string.kg)
        } else {
            findViewById<LinearLayout>(R.id.Gc)?.visibility = View.GONE
            findViewById<DownloadWallpaperProgress>(R.id.q4)?.visibility = View.VISIBLE
            // When in the foreground, the bar is set to 100 and the wallpaper is applied at once.
            findViewById<DownloadWallpaperProgress>(R.id.q4)?.setProgress(100)
            //可以直接应用
            WallpaperUtil.applyWallpaperByName(this, name)
        }
    }

    /**
     * Acts on q4's state: 2 applies the cached video by name, 0 starts a new download, and any
     * other state does nothing.
     */
    fun onApply(view: View) {
        if (findViewById<DownloadWallpaperProgress>(R.id.q4).mState == 2) {
            AppTools.logEvent("06000015")
            FirebaseEvent.logEvent("livephoto_apply_click")
            WallpaperUtil.applyWallpaperByName(this, videoName)
        } else if (findViewById<DownloadWallpaperProgress>(R.id.q4).mState == 0) {
            AppTools.logEvent("06000012")
            FirebaseEvent.logEvent("livephoto_HDdownload_click")
            supportPresenter.startDownload(this, videoPath)
        }
    }

    fun onClickBack(view: View) {
        finish()
    }

    /**
     * Takes the last path segment of videoPath, e.g. "a/b/clip.mp4" gives "clip.mp4"; a path
     * without "/" is returned whole.
     */
    private val videoName: String
        get() {
            val videoNames = videoPath.split("/")
            return videoNames[videoNames.size - 1]
        }

    /**
     * Handles only the VideoLiveWallpaper.REQUEST_LIVE_WALLPAPER result; other request codes fall
     * through to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VideoLiveWallpaper.REQUEST_LIVE_WALLPAPER) {
            if (resultCode != Activity.RESULT_OK) {
                // A non-OK result still counts as success when this app's wallpaper package is
                // active; then the id is saved and the activity returns RESULT_OK.
                if (WallpaperUtil.isWallpaperPackageActive(this, applicationContext.packageName)) {
                    CoreService.getInstance().settingModule.appSettings.setWallpaperId(id)

                    Toast.makeText(this, R.string.Bj, Toast.LENGTH_LONG).show()
                    if (!isFinished()) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } else {
                    // Otherwise q4 returns to the showFailed style with the kg text, so the user
                    // can tap it again.
                    findViewById<LinearLayout>(R.id.Gc).visibility = View.GONE
                    findViewById<DownloadWallpaperProgress>(R.id.q4).visibility = View.VISIBLE
                    findViewById<DownloadWallpaperProgress>(R.id.q4).showFailed()
                    findViewById<DownloadWallpaperProgress>(R.id.q4).text = resources.getString(R.string.kg)
                }
            } else {
                CoreService.getInstance().settingModule.appSettings.setWallpaperId(id)

                Toast.makeText(this, R.string.Bj, Toast.LENGTH_LONG).show()
                if (!isFinished()) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }
}
