/*
 * Lets the user choose whether the daily weather report covers today or tomorrow, set a time for
 * each, and switch the report on or off, with all values kept in KeyValMng. key_report_type is the
 * shared state: absent means not set up, 0 means today and 1 means tomorrow. The two day-select
 * methods write it, and onCreate and onOpenDaily read it to pick the preselected day, the button
 * label and whether a press sets up or clears the report. The two time pickers save their hour and
 * minute under separate keys each time a time is selected. Setting up first checks the
 * floating-window permission, using the app permission details page when RomUtils reports a
 * special ROM.
 */
package com.syvitia.android.iggim.ui.setting

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.PermissionDetailsUtil
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.android.iggim.view.picker.picker.TimePickerView
import com.syvitia.android.iggim.view.picker.picker.listener.OnTimeSelectedListener
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.util.system.RomUtils
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.common.MLog
import com.syvitia.im.core.module.system.KeyValMng

@Route(path = "/setting/weather_report_set")
class WeatherDailyReportSetActivity : BaseActivity<ILifePresenter>() {
    private val logTag = "WeatherDailyReportActivity"
    /**
     * At most one of these two flags is true: each select method sets one and clears the other,
     * and resetReportSelection clears both. The click handlers read them to toggle a day off
     * again.
     */
    private var isReportToday = false
    private var isReportTomorrow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.J0)
        setTitle(R.string.Of)
        titleBarView.setBackClickFinish(this)

        AppTools.logEvent("04150003")

        // The stored type picks the preselected day and the button label: 0 or 1 mean a report is
        // already set up, so the label becomes R.string.he, while any other value falls to the
        // else branch.
        when (KeyValMng.getInt("key_report_type", -1)) {
            0 -> {
                selectReportToday()
                findViewById<TextView>(R.id.Hs).text = getString(R.string.he)
            }

            1 -> {
                selectReportTomorrow()
                findViewById<TextView>(R.id.Hs).text = getString(R.string.he)
            }

            else -> {
                // With nothing stored, today is preselected, and the 0 that selectReportToday writes
                // under key_report_type is removed again so the open button takes the set-up path.
                selectReportToday()
                KeyValMng.remove("key_report_type")
                findViewById<TextView>(R.id.Hs).text = getString(R.string.ie)
            }
        }
        // Defaults apply when nothing is stored: the today report at 8:00 and the tomorrow report
        // at 18:00. The seconds argument is always passed as 0.
        val hour = KeyValMng.getInt("key_report_hour", 8)
        val minute = KeyValMng.getInt("key_report_minute", 0)
        findViewById<TimePickerView>(R.id.bf).setStartTime(hour, minute,0)

        val hourTomorrow = KeyValMng.getInt("key_report_tomorrow_hour", 18)
        val minuteTomorrow = KeyValMng.getInt("key_report_tomorrow_minute", 0)
        findViewById<TimePickerView>(R.id.cf).setStartTime(hourTomorrow, minuteTomorrow, 0)

        // Each selection writes hours and minutes straight away, whether fromUser is true or not,
        // so there is no separate save step; seconds are dropped.
        findViewById<TimePickerView>(R.id.bf).setOnTimeSelectedListener(object : OnTimeSelectedListener {
            override fun onTimeSelected(fromUser: Boolean, hours: Int, minutes: Int, seconds: Int, ended: Boolean) {
                KeyValMng.putInt("key_report_hour", hours)
                KeyValMng.putInt("key_report_minute", minutes)
            }
        })
        findViewById<TimePickerView>(R.id.cf).setOnTimeSelectedListener(object : OnTimeSelectedListener {
            override fun onTimeSelected(fromUser: Boolean, hours: Int, minutes: Int, seconds: Int, ended: Boolean) {
                KeyValMng.putInt("key_report_tomorrow_hour", hours)
                KeyValMng.putInt("key_report_tomorrow_minute", minutes)
            }
        })

    }

    /** 点击今天  */
    fun onClickReportToday(v: View) {
        MLog.logDebugWithTag(logTag, "onClickReportToday...")
        // Tapping the day that is already selected clears both choices; otherwise that day is
        // selected, which also writes its type to key_report_type.
        if (isReportToday) {
            resetReportSelection()
        } else {
            selectReportToday()
        }
    }

    /** 点击明天  */
    fun onClickReportTomorrow(v: View) {
        MLog.logDebugWithTag(logTag, "onClickReportTomorrow...")
        // Same toggle as onClickReportToday, driven by the tomorrow flag.
        if (isReportTomorrow) {
            resetReportSelection()
        } else {
            selectReportTomorrow()
        }
    }
    /** 重置设置  */
    private fun resetReportSelection() {
        isReportToday = false
        isReportTomorrow = false

        // Both rows get the unchecked drawable mc and colour A3, the same pair the select methods
        // give the row that is not chosen.
        var drawable = resources.getDrawable(R.drawable.mc, theme)
        val todayCheck = findViewById<ImageView>(R.id.T9)
        todayCheck.setImageDrawable(drawable)
        val todayText = findViewById<TextView>(R.id.qs)
        todayText.setTextColor(ContextCompat.getColor(this, R.color.A3))


        drawable = resources.getDrawable(R.drawable.mc, theme)
        val tomorrowCheck = findViewById<ImageView>(R.id.U9)
        tomorrowCheck.setImageDrawable(drawable)
        val tomorrowText = findViewById<TextView>(R.id.rs)
        tomorrowText.setTextColor(ContextCompat.getColor(this, R.color.A3))

        // 未选过设置提醒且当前没有选中任何天数，则还不允许去开通
        if (KeyValMng.getInt("key_report_type", -1) == -1 && !isReportToday && !isReportTomorrow) {
            // Both flags were just cleared, so this depends only on the stored type: the button is
            // disabled only while key_report_type is absent, and only the select methods enable it
            // again.
            findViewById<TextView>(R.id.Hs).setEnabled(false)
        }
    }

    /** 选中今日  */
    private fun selectReportToday() {
        // Re-enables the open button, which resetReportSelection may have disabled.
        findViewById<TextView>(R.id.Hs).setEnabled(true)
        isReportToday = true
        isReportTomorrow = false

        // lc marks the chosen row and C3 colours its text; the other row is set back to mc and A3,
        // so only one row looks checked.
        var drawable = resources.getDrawable(R.drawable.lc, theme)
        val todayCheck = findViewById<ImageView>(R.id.T9)
        todayCheck.setImageDrawable(drawable)
        val todayText = findViewById<TextView>(R.id.qs)
        todayText.setTextColor(ContextCompat.getColor(this, R.color.C3))


        drawable = resources.getDrawable(R.drawable.mc, theme)
        val tomorrowCheck = findViewById<ImageView>(R.id.U9)
        tomorrowCheck.setImageDrawable(drawable)
        val tomorrowText = findViewById<TextView>(R.id.rs)
        tomorrowText.setTextColor(ContextCompat.getColor(this, R.color.A3))

        // The choice is stored here, before the open button is pressed, so a plain selection is
        // already kept in KeyValMng.
        KeyValMng.putInt("key_report_type", 0)
    }
    /** 选中明日  */
    private fun selectReportTomorrow() {
        findViewById<TextView>(R.id.Hs).setEnabled(true)
        isReportToday = false
        isReportTomorrow = true

        var drawable = resources.getDrawable(R.drawable.mc, theme)
        val todayCheck = findViewById<ImageView>(R.id.T9)
        todayCheck.setImageDrawable(drawable)
        val todayText = findViewById<TextView>(R.id.qs)
        todayText.setTextColor(ContextCompat.getColor(this, R.color.A3))


        drawable = resources.getDrawable(R.drawable.lc, theme)
        val tomorrowCheck = findViewById<ImageView>(R.id.U9)
        tomorrowCheck.setImageDrawable(drawable)
        val tomorrowText = findViewById<TextView>(R.id.rs)
        tomorrowText.setTextColor(ContextCompat.getColor(this, R.color.C3))

        // Type 1 means tomorrow, the value onCreate maps back to selectReportTomorrow.
        KeyValMng.putInt("key_report_type", 1)
    }

    /** 开通  */
    fun onOpenDaily(v: View) {
        // 未设置过提醒
        if (KeyValMng.getInt("key_report_type", -1) == -1) {
            // On a special ROM, only the app permission details page opens, and only when the
            // permission is missing; on other ROMs the standard request is made, followed by a
            // delayed toast.
            if (RomUtils.isSpecialRom()) {
                if (!FloatWindowPerManager.hasSpecialRomPermission(this)) {
                    PermissionDetailsUtil.openPermissionDetails(this, packageName, false)
                }
            } else {
                if (!FloatWindowPerManager.hasPermission(this)) {
                    FloatWindowPerManager.requestPermission(this)
                    if (!RomUtils.isSpecialRom()) {
                        // The toast is posted 300 ms later on the main looper and is skipped if
                        // the activity has finished by then.
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isFinished) {
                                ToastUtil.showResource(R.string.Da)
                            }
                        }, 300)
                    }
                }
            }
            // 按当前选中的天数开启天气提醒
            if (isReportToday) {
                AppTools.logEvent("04150005")
                findViewById<TextView>(R.id.Hs).text = getString(R.string.he)
                KeyValMng.putInt("key_report_type", 0)
            } else if (isReportTomorrow) {
                AppTools.logEvent("04150006")
                findViewById<TextView>(R.id.Hs).text = getString(R.string.he)
                KeyValMng.putInt("key_report_type", 1)
            }

            // This toast also shows when neither day is selected, and in that case key_report_type
            // stays unset.
            ToastUtil.showResource(R.string.Mj)
        } else {
            // 已设置过提醒，则清除提醒设置
            if (isReportToday) {
                // All three branches do the same thing: the label goes back to R.string.ie and the
                // stored type is removed, so the next press takes the set-up path again.
                findViewById<TextView>(R.id.Hs).text = getString(R.string.ie)
                KeyValMng.remove("key_report_type")
            } else if (isReportTomorrow) {
                findViewById<TextView>(R.id.Hs).text = getString(R.string.ie)
                KeyValMng.remove("key_report_type")
            } else {
                findViewById<TextView>(R.id.Hs).text = getString(R.string.ie)
                KeyValMng.remove("key_report_type")
            }
        }
    }

    /** 前往授权  */
    fun onClickSolution(v: View) {
        AppTools.logEvent("04150004")

        // On a special ROM the details page opens without first checking the permission. On other
        // ROMs the request at the end runs even when the permission is already held, and the
        // delayed toast is scheduled only when it is missing.
        if (RomUtils.isSpecialRom()) {
            PermissionDetailsUtil.openPermissionDetails(this, packageName, false)
        } else {
            if (!FloatWindowPerManager.hasPermission(this)) {
                if (!RomUtils.isSpecialRom()) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isFinished) {
                            ToastUtil.showResource(R.string.Da)
                        }
                    }, 300)
                }
            }
            FloatWindowPerManager.requestPermission(this)
        }
    }

}
