/*
 * Shows a daily weather report built from the @Autowired fields, which ARouter fills from
 * navigation extras. Any field left unfilled keeps its default of 0 or empty text. onCreate writes
 * these fields into the views, picks the icon and background from id through NegativeUtil, and
 * logs an event on open and on destroy. The detail button opens the weather detail, finishes every
 * tracked activity except NexusLauncherActivity, and asks the launcher workspace to open its
 * custom page.
 */
package com.syvitia.android.iggim.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.NegativeUtil
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.MyActivityManager
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.app.framework.wl.ui.widget.LoadingLayout
import com.syvitia.common.MLog
import kotlin.jvm.JvmField

/**
 * 天气详情页面
 *
 */
@Route(path = "/setting/weather_report")
class WeatherDailyReportActivity : BaseActivity<ILifePresenter>() {

    override fun onUiReady() {
    }

    @JvmField
    val TAG = "WeatherDailyReportActivity"
    @Autowired
    @JvmField
    var id: Int = 0
    @Autowired
    @JvmField
    var weatherDate: String = ""
    @Autowired
    @JvmField
    var date: String = ""
    @Autowired
    @JvmField
    var cityName: String = ""
    @Autowired
    @JvmField
    var weatherRange: String = ""
    @Autowired
    @JvmField
    var temperature: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.d2)

        AppTools.logEvent("04150000")
        findViewById<AppCompatImageView>(R.id.da).setColorFilter(ContextCompat.getColor(this, R.color.T4))
        findViewById<AppCompatImageView>(R.id.R8).setColorFilter(ContextCompat.getColor(this, R.color.T4))
        findViewById<ImageView>(R.id.x9).setColorFilter(ContextCompat.getColor(this, R.color.Q4))

        findViewById<TextView>(R.id.xt).text = weatherDate
        findViewById<TextView>(R.id.wo).text = cityName
        findViewById<TextView>(R.id.oq).text = date

        findViewById<AppCompatImageView>(R.id.Ca).setImageResource(NegativeUtil.getCardIcon(this, id))
        findViewById<TextView>(R.id.wt).text = weatherRange
        findViewById<TextView>(R.id.Rs).text = temperature

        showWeatherBackground(id)
        findViewById<LoadingLayout>(R.id.Yc).showLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppTools.logEvent("04150001")
    }

    /**
     * Ids judged fair by NegativeUtil.isFairWeather give the J5 frame and the aq text the A1 and
     * pc drawables. Every other id gets z1 and qc.
     */
    private fun showWeatherBackground(id: Int) {
        if (NegativeUtil.isFairWeather(id)) {
            MLog.logDebugWithTag(TAG, "the weather is fine..." + id)
            findViewById<FrameLayout>(R.id.J5).background = resources.getDrawable(R.drawable.A1, theme)
            findViewById<TextView>(R.id.aq).background = resources.getDrawable(R.drawable.pc, theme)
        } else {
            MLog.logDebugWithTag(TAG, "the weather is not fine..." + id)
            findViewById<FrameLayout>(R.id.J5).background = resources.getDrawable(R.drawable.z1, theme)
            findViewById<TextView>(R.id.aq).background = resources.getDrawable(R.drawable.qc, theme)
        }
    }

    /**
     * Runs in order: opens the detail route, finishes all tracked activities except
     * NexusLauncherActivity, then refreshes the launcher's custom page. If getLauncher returns
     * null or the workspace is null, that last step is skipped.
     */
    fun onCheckDetail(v: View) {
        AppTools.logEvent("04150002")
        RouterManage.openWeatherDetail(this)
        MyActivityManager.getInstance().finishAllExcept(NexusLauncherActivity::class.java)
        val launcher = AppTools.getLauncher()
        launcher?.workspace?.openCustomPageByFresh()
    }

    fun onClickClose(v: View) {
        finish()
    }

    /**
     * Close and know both just finish the screen. The settings handler below opens the daily
     * report settings and leaves this screen open.
     */
    fun onClickKnow(v: View) {
        finish()
    }

    fun onClickSetting(v: View) {
        RouterManage.openDailyReport(this)
    }
}
