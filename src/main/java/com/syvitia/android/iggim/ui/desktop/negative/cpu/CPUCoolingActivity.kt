/*
 * Runs a timed cooling screen. onCreate first kills the background processes of the running app
 * processes on an IO thread. It then starts looping bar animations and two timers: one counts the
 * shown temperature down, the other shrinks cv_temperature from maxHeight toward minHeight. A
 * main-thread callback after ignore milliseconds stops both timers, stores the time and the
 * temperature reached through KeyValMng, opens the detail screen and finishes. onDestroy cancels
 * the timers and bar animators so no scheduled task keeps touching the views.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.clean.AppsProvider
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.module.system.KeyValMng
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_cpu_cooling.*
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

@Route(path = "/cpu/cooling")
class CPUCoolingActivity : BaseActivity<ILifePresenter>() {
    /**
     * Pixels already taken off cv_temperature's height; grows by a fixed step on each height tick.
     */
    var progress: Float = 0f
    @Volatile
    private var cooled = false
    @Autowired
    @JvmField
    var appnum: Int = 0
    /**
     * Starting temperature, read from the intent extra by the ARouter injector. The number timer
     * decrements it, and finishCooling saves whatever value it has reached.
     */
    @Autowired
    @JvmField
    var cpuTemperature: Int = 0
    var maxHeight: Int = 0
    var minHeight: Int = 0
    /**
     * Converting milliseconds to milliseconds leaves 3000 unchanged. This value sets the total
     * animation length, the temperature tick period (ignore / divisor) and the height step size.
     */
    private val ignore = TimeUnit.MILLISECONDS.toMillis(3000L)
    /**
     * Filled on the IO thread by killAppsInBackground, with one entry per running process.
     */
    private val appList = ArrayList<CPUScanAndListActivity.AppInfoDataSource>()

    //数字动画
    private var cpuTimer = Timer()
    //进度动画
    private var heightTimer = Timer()
    //条形图动画
    private val barAnimators = ArrayList<ObjectAnimator>()

    override fun getStatusBarColorId() = R.color.cpu_bg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cpu_cooling)
        setTitle(R.string.cpu_cooling_title)
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleBackBtnImage(R.drawable.ic_title_back)
        titleBarView.titleTextView.setTextColor(Color.WHITE)
        titleBarView.setTitleBarBackgroundResource(R.color.cpu_cooling_title_bg)

        // Pixel bounds for cv_temperature; the height timer moves the view from maxHeight down
        // toward minHeight.
        maxHeight = DisplayUtil.dpToPx(50f)
        minHeight = DisplayUtil.dpToPx(20f)

        // Process killing is handed to an IO thread, so the animations start without waiting for
        // it.
        killAppsInBackground()
        startAnimations(pickDivisor(this))
    }

    override fun onDestroy() {
        // Timer.cancel and ObjectAnimator.cancel are harmless if finishCooling already cancelled
        // the timers.
        super.onDestroy()
        cpuTimer.cancel()
        heightTimer.cancel()
        for (a in barAnimators) {
            a.cancel()
        }
        barAnimators.clear()
    }

    /**
     * app列表关闭应用
     */
    private fun killAppsInBackground() {
        // just emits one placeholder item, and observeOn moves onNext onto the IO scheduler, where
        // the process list is read and each package is killed.
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: String) {
                        // Each running process contributes one entry, keyed by its process name;
                        // duplicates are not merged.
                        for (process in AppsProvider.getRunningAppProcesses(this@CPUCoolingActivity)) {
                            appList.add(CPUScanAndListActivity.AppInfoDataSource().apply { packageName = process.processName })
                        }
                        for (appInfo in appList) {
                            // killPackage catches its own exceptions, so one failing package does
                            // not stop the loop.
                            killPackage(this@CPUCoolingActivity, appInfo.packageName!!)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() {

                    }

                })
    }

    private fun startAnimations(divisor: Int) {
        //获取下面条形图的子元素个数，并给子元素设置动画
        val childCount: Int = rl_line.childCount
        for (i in 0..childCount) {
            rl_line?.getChildAt(i)?.let {
                // Each bar slides down 500 px and repeats forever. Bar i runs for 1000 - 100*i ms,
                // so bar 0 takes 1000 ms and bar 3 takes 700 ms, which staggers them.
                val anim: ObjectAnimator? = ObjectAnimator.ofFloat(it, "translationY", 0f, 500f)
                anim?.duration = (1000L - 100L * i)
                anim?.repeatCount = -1
                anim?.start()
                if (anim != null) barAnimators.add(anim)
            }
        }

        //3秒后手动关闭动画
        Handler(Looper.getMainLooper()).postDelayed({
            // Ends cooling on the main thread after ignore ms, however far the timers have got.
            finishCooling()
        }, ignore)

        //改变数字
        cpuTimer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                // Timer threads cannot touch views, so each tick posts to the UI thread. With
                // divisor 2 the period is 3000 / 2 = 1500 ms. Ticks at 0 and 1500 ms show the
                // current value and then decrement it.
                runOnUiThread {
                    cptv_temperature.text = cpuTemperature.toString()
                    cpuTemperature--
                }
            }
        }, 0, ignore / divisor)

        //改变高度
        heightTimer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    val params = cv_temperature.layoutParams
                    params.height = maxHeight - progress.toInt()
                    cv_temperature.layoutParams = params
                    // The step is sized so that 3000 / 5 = 600 ticks add up to maxHeight -
                    // minHeight. For example, at 2 px per dp, max 100 and min 40 give 60 * 5 /
                    // 3000 = 0.1 px per tick.
                    progress += (maxHeight - minHeight) * 5.0f / ignore
                }
            }
        }, 0, 5L)
    }

    /**
     * 关闭指定应用的后台进程，"system" 除外
     */
    fun killPackage(context: Context, pakageName: String) {
        try {
            // Only a package named exactly "system" is skipped; every other name goes on to
            // killBackgroundProcesses.
            if ("system" == pakageName) {
                return
            }
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Needs the KILL_BACKGROUND_PROCESSES permission; an exception such as
            // SecurityException is only printed.
            activityManager.killBackgroundProcesses(pakageName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 温度数字在动画时长内的变化次数
     */
    private fun pickDivisor(context: Context): Int {
        // nextInt(1) draws from [0, 1), so r is always 0 and the divisor is 2; the context
        // argument is not read.
        val random = Random()
        val r: Int = random.nextInt(1)
        return r + 2
    }

    private fun finishCooling() {
        // Skips all saving and navigation once the activity is finishing, e.g. when the user left
        // before the delayed callback fired.
        if (!isFinishing) {
            cooled = true
            cpuTimer.cancel()
            heightTimer.cancel()
            MLog.logDebugWithTag(TAG, "cpuTemperature:$cpuTemperature")
            // Saves the finish time in seconds and the decremented temperature.
            KeyValMng.putValue("key_long_update_cpu_time", TimeUtil.currentTimeSeconds())
            KeyValMng.putValue("key_long_update_cpu_value", cpuTemperature)
            RouterManage.openCpuDetail(this, true)
            finish()
        }
    }

    companion object {
        const val TAG = "CPUCoolingActivity"
    }
}
