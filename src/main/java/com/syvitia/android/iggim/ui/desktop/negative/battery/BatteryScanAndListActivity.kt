/*
 * Runs a timed battery-scan screen: onCreate styles the title bar, shows ads and starts a Timer
 * whose task posts updateProgress to the UI thread every scanDuration/100 ms. updateProgress
 * raises and prints a counter, and once the counter passes 100 it marks the battery checked, opens
 * the result screen and finishes. onDestroy cancels the timer.
 */
package com.syvitia.android.iggim.ui.desktop.negative.battery

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.AccelerateManager
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

@Route(path = "/battery/scan")
class BatteryScanAndListActivity : BaseActivity<ILifePresenter>() {
    // 电池扫描时长 毫秒
    private val scanDuration = TimeUnit.MILLISECONDS.toMillis(3_000)

    private var timer: Timer = Timer()

    @Volatile
    private var running = true

    /**
     * Set once the result screen is opened so later ticks, which keep firing until onDestroy, do
     * not open it again.
     */
    @Volatile
    private var finishing = false

    private var progress = 0f

    override fun getStatusBarColorId(): Int {
        return R.color.battery_bg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_scan)

        setTitle(R.string.battery_title)
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleBackBtnImage(R.drawable.ic_back_white)
        titleBarView.titleTextView.setTextColor(Color.WHITE)
        titleBarView.setTitleBarBackgroundResource(R.color.battery_scan_bg)

        AdFactory.showAd(AdFactory.AdType.TYPE_INTER, this, null)
        AdFactory.showAd(AdFactory.AdType.TYPE_NATIVE, this, null)
        startProgressTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    private fun startProgressTimer() {
        timer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                if (running) {
                    // The TimerTask runs on the timer's own thread, so view updates are posted to
                    // the UI thread.
                    runOnUiThread(Runnable { updateProgress() })
                }
            }
        }, 0, scanDuration / 100)
    }

    private fun updateProgress() {
        progress++

        if (progress <= 100) {
            findViewById<TextView>(R.id.battery_scan_tv).text = "$progress"
        } else if (progress > 100 && !finishing && !isFinishing) {
            AccelerateManager.markBatteryChecked()
            finishing = true
            RouterManage.openResult(this, true)
            finish()
        }
    }

    fun doNothing() {}
}
