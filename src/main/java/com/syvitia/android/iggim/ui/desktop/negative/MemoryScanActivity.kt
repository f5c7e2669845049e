/*
 * Runs the memory-scan screen. A timed progress display plays while the presenter scans running
 * apps, and the screen then hands off to the cleaning or result screen; clearType picks either a
 * looping Lottie animation or a pointer dial. When the presenter finds no running apps, only a
 * 3-second run to 100 is shown and the result screen opens. Otherwise the scan runs on a new
 * thread, and its result is held in awaitAnimationComplete until the 5-second run toward
 * memoryProgress finishes and the user has not paused it. The timer, the UI thread and the scan
 * thread share canContinue and animateComplete, and the back button and exit dialog set
 * canContinue to pause, resume or abandon the scan.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.model.AppInfoDataIntent
import com.syvitia.android.iggim.ui.desktop.negative.presenter.IMemoryScanPresenter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.impl.MemoryScanPresenter
import com.syvitia.android.iggim.ui.desktop.negative.widget.ProgressAccelerateScan
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.MyActivityManager
import com.syvitia.app.framework.util.WidgetUtil
import com.syvitia.common.MLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

@Route(path = "/desk/scan_memory")
class MemoryScanActivity:BaseActivity<IMemoryScanPresenter>() {

    /**
     * Delivers the scan list on the main thread. It is disposed when the user confirms exit and in
     * onDestroy, so a late result does not navigate.
     */
    private var resultObserver: DisposableObserver<ArrayList<AppInfoDataIntent>>? = null

    private val logTag = "Sky_MemoryScanActivity"
    /**
     * Runs exactly one progress task per screen. It is cancelled on navigation or destroy, and a
     * cancelled java.util.Timer throws if asked to schedule again.
     */
    private var animationTimer: Timer = Timer()
    /**
     * Accumulated progress, changed only inside runOnUiThread blocks. It can overshoot the target,
     * so the shown value is clamped.
     */
    private var currentPercent = 0f
    private var scanAnimation: LottieAnimationView? = null
    private var progressView: ProgressAccelerateScan? = null
    private var pointerImage: ImageView? = null
    @Autowired
    @JvmField var memoryProgress:Int=0
    @Autowired
    @JvmField var clearType:Int=0
    /**
     * Written on the UI thread and read by the timer and scan threads, hence volatile. When false,
     * timer ticks stop advancing and the scan result stays held back.
     */
    @Volatile private var canContinue = true
    /**
     * Set once the long run reaches its target. It releases the scan thread and makes the back
     * button act normally.
     */
    @Volatile private var animateComplete:Boolean = false
    /**
     * Together with a duration, this gives the step per tick, ram * 5 / duration. For example, 100
     * * 5 / 3000 ≈ 0.167, so the run takes 600 ticks.
     */
    private val tickIntervalMs = 5L
    private val shortDurationMs = TimeUnit.MILLISECONDS.toMillis(3000)
    private val longDurationMs = TimeUnit.MILLISECONDS.toMillis(5000)
    private var exitDialog:Dialog? = null

    private var scanResultApps: ArrayList<AppInfoDataIntent>? = null
    private var noScanResult: Boolean = false

    /**
     * The callback only stores the apps. The long-progress timer picks them up when it reaches its
     * target, so an early result does not cut the animation short.
     */
    override fun bindPresenter(): IMemoryScanPresenter {
        return MemoryScanPresenter(object : IMemoryScanPresenter.View {
            override fun showScanResult(apps: ArrayList<AppInfoDataIntent>) {
                MLog.logDebugWithTag(logTag, "onResultApps")
                scanResultApps = apps
            }
        })
    }

    // Blocks the scanning thread until the progress animation has finished and the user has not paused it.
    private fun awaitAnimationComplete(list:ArrayList<AppInfoDataIntent>) {
        MLog.logDebugWithTag(logTag, "doOnNext11 canContinue:$canContinue,animateComplete:$animateComplete")
        // Re-checks the volatile flags on every pass with no sleep. It exits as soon as isFinished
        // holds, so the thread is not held after the screen has gone.
        while (!isFinished && (!canContinue || !animateComplete)) {
            MLog.logDebugWithTag(logTag, "doOnNext22 canContinue:$canContinue,animateComplete:$animateComplete")
        }
        MLog.logDebugWithTag(logTag, "doOnNext33 canContinue:$canContinue,animateComplete:$animateComplete")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_memory)
        setTitle(R.string.device_main_memory)
        titleBarView.setLightStyle()
        titleBarView.setTitleBackBtnImage(R.drawable.back_white)
        titleBarView.titleTextView.setTextColor(Color.WHITE)
        AdFactory.showAd(AdFactory.AdType.TYPE_INTER, this, null)
        AdFactory.showAd(AdFactory.AdType.TYPE_NATIVE, this, null)
        initViews()
        titleBarView.setBackClickListener { onBackPressed() }

        // Whether any app is running decides between the short path and the scan path.
        val runningApp = supportPresenter.getRunningAppNames(this@MemoryScanActivity);
        if (runningApp.isNotEmpty()) {
            noScanResult = false
            // Stores the dialog in exitDialog. onBackPressed asks for confirmation only when this
            // is non-null, so on the short path back leaves directly.
            showExitDialog()
        } else {
            noScanResult = true
            startShortProgress(100f)
        }

        // The short path neither subscribes to the scan nor starts the long timer.
        if (noScanResult) {
            return
        }

        resultObserver = object : DisposableObserver<ArrayList<AppInfoDataIntent>>() {
            override fun onComplete() {
                MLog.logDebugWithTag(logTag, "onComplete")
            }

            override fun onError(e: Throwable) {
                MLog.logDebugWithTag(logTag, "onError:" + e.message)
                e.printStackTrace()
                // On failure, the screen still moves on to cleaning with an empty list instead of
                // staying on the scan screen.
                onScanFinished(ArrayList())
            }

            override fun onNext(apps: ArrayList<AppInfoDataIntent>) {
                MLog.logDebugWithTag(logTag, "onNext")
                onScanFinished(apps)
            }
        }
        // scanMemory runs on a new thread, and doOnNext blocks that thread until the animation is
        // done. Only then does onNext reach the main thread and navigate.
        resultObserver?.let {
            supportPresenter.scanMemory()
                    .doOnNext({
                        awaitAnimationComplete(it)
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it)
        }

        // For example, memoryProgress 60 adds 0.06 per tick and takes 1000 ticks. The dial ends at
        // -150 + 180 = 30 degrees.
        startLongProgress(memoryProgress.toFloat())
    }

    override fun onDestroy() {
        AdFactory.releaseAd(AdFactory.AdType.TYPE_INTER, this)
        super.onDestroy()
        // Stops further ticks from posting UI updates or navigating after destroy.
        animationTimer.cancel()
        resultObserver?.dispose()
    }

    private fun initViews() {
        try {
            if (clearType == 1) {
                scanAnimation = findViewById<ViewStub>(R.id.layout_scan_animation_view_stub).inflate().findViewById(R.id.lottie)
                findViewById<LinearLayout>(R.id.container).setBackgroundResource(R.drawable.bg_device_center)
                scanAnimation?.let {
                    it.setAnimation("scanning.json")
                }
                scanAnimation?.let {
                    // A repeat count of -1 makes Lottie loop until paused or cancelled.
                    it.setRepeatCount(-1)
                }
                findViewById<TextView>(R.id.tv_scan_result).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_scan_key).setTextColor(ContextCompat.getColor(this, R.color.white))
            } else {
                val view = findViewById<ViewStub>(R.id.pointview_stub).inflate()
                progressView = view.findViewById(R.id.pa_scan)
                pointerImage = view.findViewById(R.id.iv_pointer)
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    private fun showExitDialog() {
        // The first callback abandons the scan and the second resumes it.
        exitDialog = DialogUtils.showDialogWithStrings(this, getString(R.string.mem_exit_dialog_title),
                getString(R.string.mem_exit_dialog_msg),
                getString(R.string.mem_ok),
                { dialog, which ->
                    onExitConfirmed(dialog, which)
                },
                { dialog, which ->
                    onExitDismissed(dialog, which)
                })
    }

    private fun onExitDismissed(dialog: DialogInterface, which: Int) {
        // Undoes the pause from onBackPressed: ticks advance again and the held scan thread may
        // proceed.
        canContinue = true
        scanAnimation?.let{
            it.resumeAnimation()
        }
        exitDialog?.let{
            it.dismiss()
        }
    }

    private fun onExitConfirmed(dialog: DialogInterface, which: Int) {
        // Disposing first keeps a pending scan result from opening the cleaning screen after the
        // user chose to leave.
        resultObserver?.let{
            it.dispose()
        }
        canContinue = false
        // Also closes any MemoryCleaningActivity still open, so leaving does not fall back into a
        // cleaning screen.
        if (MyActivityManager.getInstance().hasActivity(MemoryCleaningActivity::class.java)) {
            MyActivityManager.getInstance().finishActivity(MemoryCleaningActivity::class.java)
        }
        finish()
    }

    override fun onBackPressed() {
        // Back leaves normally when there is no dialog (short path), when the dialog is already
        // up, or once the animation is done. Otherwise it pauses and asks.
        if(exitDialog == null || exitDialog!!.isShowing || animateComplete){
            super.onBackPressed()
        }else{
            if (!isFinished) {
                exitDialog?.let{
                    it.show()
                }
            }
            scanAnimation?.let{
                it.pauseAnimation()
            }
            // This halts timer progress and keeps awaitAnimationComplete waiting until the dialog
            // is answered.
            canContinue = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the Lottie layout has an animation to pause; the dial is driven by the timer.
        if(clearType == 1) {
            scanAnimation?.let {
                it.pauseAnimation()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        WidgetUtil.setStatusBarColor(this, window, ContextCompat.getColor(this, R.color.bg_risk_yellow))
        if(clearType == 1) {
            setStatusBarResource(R.color.bg_device_end, 1280)
            scanAnimation?.let {
                it.playAnimation()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if(clearType == 1) {
            // Cancelling on stop means onResume's playAnimation starts the loop again.
            scanAnimation?.let {
                it.cancelAnimation()
            }
        }
    }

    /**
     * Counts from currentPercent up to ram over about 3 seconds, then opens the result screen. It
     * is used only when no apps are running.
     */
    private fun startShortProgress(ram: Float) {
        animationTimer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                // Checked on the timer thread, so a paused or finished screen posts nothing to the
                // UI.
                if (!canContinue || isFinished) {
                    return
                }
                runOnUiThread {
                    try {
                        currentPercent += ram * tickIntervalMs / shortDurationMs

                        // Clamping makes the final value exactly ram, which the equality check
                        // below depends on.
                        val value = if (currentPercent >= ram) {
                            ram
                        } else {
                            currentPercent
                        }

                        findViewById<TextView>(R.id.tv_scan_result).text = String.format(Locale.ENGLISH, "%.1f", value)

                        progressView?.let {
                            it.setProgress(value)
                        }

                        // This reduces to 3 * value, so at ram 100 the pointer sweeps from -150 to
                        // +150 degrees.
                        val rotation = 300 * ram / 100 * (value / ram)
                        pointerImage?.let {
                            it.setRotation(-150 + rotation)
                        }

                        if (value == ram && !isFinished) {
                            canContinue = false
                            animationTimer.cancel()
                            RouterManage.navigation.navigateToResult(this@MemoryScanActivity, clearType)
                            finish()
                        }
                        MLog.logDebugWithTag(logTag, "startAnimationFor3Second")
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        MLog.logDebugWithTag(logTag, "startAnimationFor3Second:" + ex.message)
                    }
                }
            }
        }, 0, tickIntervalMs)
    }

    /**
     * Counts toward ram over about 5 seconds and keeps ticking at ram after that, until
     * onScanFinished cancels the timer. Unlike the short run, it does not check isFinished before
     * posting.
     */
    private fun startLongProgress(ram: Float) {
        animationTimer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                if (!canContinue) {
                    return
                }
                runOnUiThread {
                    try {
                        currentPercent += ram * tickIntervalMs / longDurationMs

                        val value: Float
                        // If the presenter already delivered apps, navigation happens here.
                        // Otherwise setting animateComplete frees the scan thread, and the
                        // observer path navigates.
                        if (currentPercent >= ram) {
                            animateComplete = true
                            scanResultApps?.let {
                                onScanFinished(it)
                            }
                            value = ram
                        } else {
                            value = currentPercent
                        }

                        findViewById<TextView>(R.id.tv_scan_result).text = String.format(Locale.ENGLISH, "%.1f", value)

                        progressView?.let {
                            it.setProgress(value)
                        }

                        val rotation = 300 * ram / 100 * (value / ram)
                        pointerImage?.let {
                            it.setRotation(-150 + rotation)
                        }
                        MLog.logDebugWithTag(logTag, "startAnimation " +
                                "isFinishing:$isFinishing,isFinished:$isFinished," +
                                " currentPercent:$currentPercent,ram:$ram," +
                                "canContinue:$canContinue,animateComplete:$animateComplete")
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                        MLog.logDebugWithTag(logTag, "startAnimation:" + ex.message)
                    }
                }
            }
        }, 0, tickIntervalMs)
    }

    /**
     * Both the timer path and the observer path can call this. Once isFinished holds, the second
     * call returns early, so navigation happens at most once.
     */
    fun onScanFinished(apps:ArrayList<AppInfoDataIntent>){
        if (isFinished) {
            return
        }
        animationTimer.cancel()
        MLog.logDebugWithTag(logTag, "onScanEnd")
        RouterManage.navigation.navigateToCleaning(this,apps,memoryProgress, clearType)
        finish()
    }

    fun onDisplayComplete() {
    }
}
