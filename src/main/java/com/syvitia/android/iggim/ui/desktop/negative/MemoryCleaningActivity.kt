/*
 * Runs the memory-cleaning screen: an animation plays while the presenter cleans the apps in
 * needKillApps and a timer shows each app's name and a running count. The presenter's cleaning
 * stream is zipped with waitForAnimation, which blocks until the kill progress sets
 * animateComplete while canContinue is true. The end of that stream calls onCleanupDone, which
 * slides the animation up; a second later finishCleaning records the result and opens the result
 * screen. Every finish call goes through the exit dialog, which pauses progress via canContinue,
 * until finishAllowed is set. clearType picks the rocket look (1) or the plain animation with a
 * colour fade.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.autostart.AutoStartPermissionHelper
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.model.AppInfoDataIntent
import com.syvitia.android.iggim.ui.desktop.negative.presenter.IMemoryCleaningPresenter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.impl.MemoryCleaningPresenter
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.MyActivityManager
import com.syvitia.app.framework.util.WidgetUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.eventbus.ClearMemoryEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

@Route(path = "/desk/clear_memory")
class MemoryCleaningActivity : BaseActivity<IMemoryCleaningPresenter>(), IMemoryCleaningPresenter.View {
    /**
     * Gates finish(): while false, every finish call shows the exit dialog instead. It is set by
     * onCleanupDone or by the dialog's confirm button.
     */
    @Volatile
    private var finishAllowed = false
    /**
     * Fraction from 0 to 1 of the background colour fade, advanced only by the colour timer task.
     */
    private var animProgress = 0.0f

    /**
     * Set on the UI thread when the last app is shown and read by the spin loop in
     * waitForAnimation on another thread, hence volatile.
     */
    @Volatile
    private var animateComplete = false
    private val rowAnimators = ArrayList<ObjectAnimator>()

    @Autowired
    @JvmField
    internal var clearType = 0
    @Autowired
    @JvmField
    internal var memoryProgress = 0
    @Autowired
    @JvmField
    internal var needKillApps: ArrayList<AppInfoDataIntent>? = null
    private var exitDialog: Dialog? = null
    /**
     * 3000 ms is the total length of both the per-app progress and the colour fade.
     */
    private val durationMs = TimeUnit.MILLISECONDS.toMillis(3000)

    private var killTimer = Timer()
    private var colorTimer = Timer()
    /**
     * Cleared while the exit dialog is up. This makes kill timer ticks return early and keeps the
     * waitForAnimation loop spinning.
     */
    @Volatile
    private var canContinue = true
    /**
     * 1-based position of the app being shown; needKillApps is indexed with killIndex - 1.
     */
    private var killIndex = 1
    /**
     * Created with the activity on the main thread, so delayed posts run there.
     */
    private val handler = Handler()

    /**
     * Any finish call made while finishAllowed is false pauses the progress and asks for
     * confirmation instead of closing.
     */
    override fun finish() {
        if (finishAllowed) {
            super.finish()
        } else if (!isFinishing) {
            canContinue = false
            exitDialog?.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.q0)
        setTitle(R.string.Gc)
        titleBarView.setBackClickFinish(this)
        titleBarView.setTransparentStyle()
        titleBarView.setTitleBackBtnImage(R.drawable.ne)
        titleBarView.titleTextView.setTextColor(Color.WHITE)
        // setupViews runs first because it creates exitDialog and shows the animation view that
        // later steps pause, resume and slide.
        setupViews(savedInstanceState)
        startCleanup()
        // Records that a cleaning ran whenever the auto-start reminder should be shown.
        if (AutoStartPermissionHelper.shouldShowAutoStartReminder(this)) {
            KeyValMng.putBoolean("key_boolean_clear_memory_operator", true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops both timers and all row animators so no task or animation keeps touching views
        // after destruction.
        killTimer.cancel()
        colorTimer.cancel()
        for (a in rowAnimators) {
            a.cancel()
        }
        rowAnimators.clear()
    }

    override fun onPause() {
        super.onPause()
        // Only the view chosen by clearType in setupViews is visible, so only that one is paused.
        if (clearType == 1) {
            findViewById<LottieAnimationView>(R.id.m1).pauseAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.n1).pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (clearType == 1) {
            findViewById<LottieAnimationView>(R.id.m1).playAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.n1).playAnimation()
        }
        setStatusBarResource(R.color.s5, 0x0500)
    }

    override fun onStop() {
        super.onStop()
        if (clearType == 1) {
            findViewById<LottieAnimationView>(R.id.m1).cancelAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.n1).cancelAnimation()
        }
    }

    fun startCleanup() {
        if (needKillApps != null) {
            try {
                // The zipped value is discarded. Only the stream's end, by completion or by error,
                // moves the screen on to onCleanupDone.
                Observable.zip(supportPresenter.cleanMemory(needKillApps!!), waitForAnimation(),
                        BiFunction<Int, String, String> { _, _ -> "" })
                        .subscribe(object : Observer<String> {
                            // onNext and onSubscribe do nothing; completion or an error moves
                            // the screen on.
                            override fun onComplete() {
                                onCleanupDone()
                            }

                            override fun onNext(t: String) {
                            }

                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                                onCleanupDone()
                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                        })
                // Started after subscribing, this timer eventually sets animateComplete, which
                // releases the wait in waitForAnimation.
                startKillProgress()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The doOnNext loop runs on an io thread, after observeOn. It returns when the activity is
     * finishing, or when canContinue and animateComplete are both true. Its single item is then
     * delivered on the main thread.
     */
    private fun waitForAnimation(): Observable<String> {
        return Observable.just("").observeOn(Schedulers.io())
                .doOnNext {
                    // spin until the kill progress animation has completed
                    while (!this.isFinishing && !(canContinue && animateComplete)) {
                    }
                }.subscribeOn(Schedulers.newThread()).unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Allows finish, slides the visible animation 1500 px up in 500 ms, then runs finishCleaning
     * 1000 ms later on the main thread.
     */
    fun onCleanupDone() {
        finishAllowed = true
        if (clearType == 1) {
            val animator = ObjectAnimator.ofFloat(findViewById<LottieAnimationView>(R.id.m1), "translationY", 0F, -1500F)
            animator.duration = 500
            animator.start()
        } else {
            val animator = ObjectAnimator.ofFloat(findViewById<LottieAnimationView>(R.id.n1), "translationY", 0F, -1500F)
            animator.duration = 500
            animator.start()
        }
        handler.postDelayed(this::finishCleaning, 1000)
    }

    override fun bindPresenter(): IMemoryCleaningPresenter {
        return MemoryCleaningPresenter(this)
    }

    /**
     * The first button confirms leaving: it sets finishAllowed so the following finish() really
     * closes. The second button resumes the cleaning.
     */
    fun setupViews(bundle: Bundle?) {
        exitDialog = DialogUtils.showTwoButtonDialog(this, getString(R.string.Ic), null,
                R.string.Jc, R.string.J1, { di: DialogInterface, _: Int ->
            try {
                di.dismiss()
            } catch (e: Exception) {
                MLog.logErrorWithTag("MLog", e.message)
            }
            finishAllowed = true
            finish()
        }, { di: DialogInterface, _: Int ->
            try {
                di.dismiss()
            } catch (e: Exception) {
                MLog.logErrorWithTag("MLog", e.message)
            }
            // Declining to leave resumes n1 and clears the pause, whatever clearType is.
            findViewById<LottieAnimationView>(R.id.n1).resumeAnimation()
            canContinue = true
        })
        // Closing the dialog without a button also lets the cleaning go on.
        exitDialog?.setOnCancelListener { canContinue = true }

        // A failure in the row animations is printed and does not stop the rest of setup.
        try {
            startRowAnimations()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // clearType 1 selects the rocket animation with a fixed background. Any other value shows
        // the plain animation and starts the timed colour fade.
        if (clearType == 1) {
            findViewById<RelativeLayout>(R.id.Yt).setBackgroundResource(R.drawable.da)
            findViewById<TextView>(R.id.uo).setTextColor(ContextCompat.getColor(this, R.color.t5))
            findViewById<TextView>(R.id.Lo).setTextColor(ContextCompat.getColor(this, R.color.I3))
            findViewById<LottieAnimationView>(R.id.n1).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.m1).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.m1).setAnimation("rocket.json")
            findViewById<LottieAnimationView>(R.id.m1).repeatCount = ValueAnimator.INFINITE
        } else {
            findViewById<LottieAnimationView>(R.id.m1).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.n1).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.n1).imageAssetsFolder = "images_plain"
            findViewById<LottieAnimationView>(R.id.n1).setAnimation("plain.json")
            findViewById<LottieAnimationView>(R.id.n1).repeatCount = ValueAnimator.INFINITE
            startColorAnimation()
        }
    }

    private fun startKillProgress() {
        try {
            if (needKillApps != null) {
                val count = needKillApps!!.size
                // With 5 apps the task fires every 3000 / 5 = 600 ms. The ticks show apps 1 to 5
                // with counts 1/5 to 5/5, and the tick showing 5/5 sets animateComplete. Later
                // ticks repeat the last app.
                killTimer.schedule(object : TimerTask() {
                    @SuppressLint("StringFormatMatches")
                    override fun run() {
                        // Ticks that arrive while paused are skipped, not queued, so the count
                        // resumes where it stopped.
                        if (!this@MemoryCleaningActivity.canContinue) {
                            return
                        }
                        // killIndex and the views are only touched on the UI thread.
                        runOnUiThread {
                            findViewById<TextView>(R.id.uo).text = getString(R.string.x7,
                                    needKillApps!![killIndex - 1].appName)
                            findViewById<TextView>(R.id.Lo).text = "$killIndex/$count"
                            if (killIndex == count) {
                                animateComplete = true
                            } else if (killIndex < count) {
                                killIndex++
                            }
                        }
                    }
                }, 0, durationMs / count)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startColorAnimation() {
        val evaluator = ArgbEvaluator()
        // Every 30 ms, animProgress grows by 30 / 3000 = 0.01. The fade from a0 to Z therefore
        // takes about 100 ticks, about 3 s, matching the kill progress. After that, each tick
        // reapplies Z.
        colorTimer.schedule(object : TimerTask() {
            override fun run() {
                val intValue: Int
                if (animProgress < 1.0f) {
                    intValue = evaluator.evaluate(animProgress, ContextCompat.getColor(this@MemoryCleaningActivity, R.color.a0),
                            ContextCompat.getColor(this@MemoryCleaningActivity, R.color.Z)) as Int
                    animProgress += (30f / durationMs)
                } else {
                    intValue = ContextCompat.getColor(this@MemoryCleaningActivity, R.color.Z)
                }
                runOnUiThread {
                    findViewById<RelativeLayout>(R.id.Yt).setBackgroundColor(intValue)
                    // Errors while colouring the status bar are swallowed so the background keeps
                    // updating.
                    try {
                        if (hasTranslucentStatusBar()) {
                            WidgetUtil.setStatusBarColor(this@MemoryCleaningActivity, window, intValue)
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
        }, 0, 30)
    }

    /**
     * Each child of Vt slides from 0 to 500 px forever, faster further down the list: child 0
     * takes 1000 ms and child 3 takes 700 ms. The animators are kept so onDestroy can cancel them.
     */
    private fun startRowAnimations() {
        val childCount = findViewById<LinearLayout>(R.id.Vt).childCount
        var i = 0
        while (i >= 0) {
            var objectAnimator: ObjectAnimator?
            if (findViewById<LinearLayout>(R.id.Vt)?.getChildAt(i) != null) {
                objectAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.Vt)?.getChildAt(i), "translationY", 0F,
                        500F)
                objectAnimator?.duration = 1000 - i * 100.toLong()
                objectAnimator?.repeatCount = ValueAnimator.INFINITE
                objectAnimator?.start()
                if (objectAnimator != null) rowAnimators.add(objectAnimator)
            }
            if (i == childCount) {
                break
            } else {
                ++i
            }
        }
    }

    /**
     * Runs 1000 ms after onCleanupDone and returns at once when isFinished is true. It stores
     * memoryProgress, posts ClearMemoryEvent and logs completion before opening the result screen.
     */
    private fun finishCleaning() {
        if (isFinished) {
            return
        }
        MemoryUtil.setMemoryPercent(memoryProgress)
        EventBus.getDefault().post(ClearMemoryEvent())
        addIGGAgent("02010002")
        FirebaseEvent.logEvent("done_clean_up_memory")
        System.gc()
        // Uses this activity as the context while MyActivityManager still lists it, otherwise the
        // CoreService context.
        val context = if (MyActivityManager
                        .getInstance().hasActivity(MemoryCleaningActivity::class.java)) this@MemoryCleaningActivity else CoreService
                .getInstance().context
        RouterManage.openMemoryCleanResult(context, clearType)
        // finishAllowed was already set in onCleanupDone, so this closes without the dialog.
        finish()
    }

    override fun onUiReady() {

    }
}
