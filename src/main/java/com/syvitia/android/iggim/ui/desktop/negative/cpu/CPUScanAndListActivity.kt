/*
 * Drives a three-second scan screen. A timer ticks every scanDuration / 100 = 30 ms, and on each
 * tick the UI thread adds one to scanProgress and hands it to cpu_scan. When progress reaches 100,
 * the scanDone flag lets finishWithResult run once. finishWithResult marks the CPU as checked,
 * opens the cooling screen with PhoneStatusManager.CPUTemperature and finishes. AppInfoDataSource
 * is the serializable holder that CPUCoolingActivity fills when listing processes.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.cpu.model.PhoneStatusManager
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.AccelerateManager
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import kotlinx.android.synthetic.main.activity_cpu_scan.*
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

@Route(path = "/cpu/scan")
class CPUScanAndListActivity : BaseActivity<ILifePresenter>() {
    /**
     * The timer keeps ticking past 100 until onDestroy, so this flag stops later ticks from
     * calling finishWithResult again.
     */
    @Volatile
    private var scanDone = false
    private var scanProgress: Float = 0f
    private val scanDuration = TimeUnit.MILLISECONDS.toMillis(3000)
    /**
     * Never cleared in this class, so every tick goes on to update the progress.
     */
    @Volatile
    private var scanning = true
    private var scanTimer: Timer = Timer()

    override fun getStatusBarColorId() = R.color.cpu_bg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cpu_scan)
        setTitle(R.string.cpu_cooling_title)
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleBackBtnImage(R.drawable.ic_title_back)
        titleBarView.titleTextView.setTextColor(Color.WHITE)
        titleBarView.setTitleBarBackgroundResource(R.color.cpu_bg)

        //预加载广告
        AdFactory.showAd(AdFactory.AdType.TYPE_INTER, this, null)
        AdFactory.showAd(AdFactory.AdType.TYPE_NATIVE, this, null)

        cpu_scan.setupAnimations()
        startScanTimer()
    }

    private fun startScanTimer() {
        scanTimer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                if (!scanning) {
                    return
                }
                runOnUiThread {
                    // 100 ticks at 30 ms reach 100 after about 3000 ms; timer drift or a busy UI
                    // thread can stretch that.
                    scanProgress += 1
                    cpu_scan.setProgress(scanProgress)
                    if (scanProgress >= 100.0f) {
                        if (!scanDone) {
                            scanDone = true
                            finishWithResult()
                        }
                    }
                }
            }
        }, 0, scanDuration / 100)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from posting UI work for this activity.
        scanTimer.cancel()
    }

    fun finishWithResult() {
        // Navigation is skipped if the activity is already finishing.
        if (!isFinishing) {
            AccelerateManager.markCpuChecked()
            RouterManage.openCpuCooling(this, PhoneStatusManager.CPUTemperature, 0)
            finish()
        }
    }

    /**
     * Both fields start null. CPUCoolingActivity sets only packageName and asserts it non-null
     * when killing.
     */
    class AppInfoDataSource : Serializable {
        var appName: String? = null
        var packageName: String? = null
    }
}
