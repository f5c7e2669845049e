/*
 * Hosts the launcher settings screen. onCreate shows or hides rows depending on whether this app
 * is the default home, on the BuildCfg.testEnabled flag and on keys stored in KeyValMng, then asks
 * the presenter to check for updates. The presenter reports back through the anonymous IView built
 * in bindPresenter, which toggles the E9 image and may open an update dialog. Many click handlers
 * route elsewhere through RouterManage and record an event with addIGGAgent. The tip count is
 * rebuilt on every onResume, and a language change is checked both when the language screen
 * returns and in onDestroy.
 */
package com.syvitia.android.iggim.ui.setting

import android.annotation.TargetApi
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Utilities
import com.syvitia.android.iggim.AppController
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.clean.TrashWhiteListActivity
import com.syvitia.android.iggim.ui.autostart.BackgroundRunSetHelper
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.presenter.ISettingPresenter
import com.syvitia.android.iggim.ui.setting.presenter.impl.SettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.PermissionDetailsUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.MyActivityManager
import com.syvitia.app.framework.util.system.SystemActionUtil
import com.syvitia.common.AppUtil
import com.syvitia.common.BuildCfg
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.api.model.response.Info
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.LanguageUtils
import com.syvitia.im.core.utils.TypeUtil

/**
 * Launcher设置页面
 *
 */
@Route(path = "/setting/setting")
class SettingActivity : BaseActivity<SettingPresenter>() {

    override fun onUiReady() {
    }

    /**
     * Each callback does nothing once isFinished is true, so a late presenter response does not
     * touch the views of a closing screen. showInfo makes the E9 image visible, and the other two
     * callbacks hide it.
     */
    override fun bindPresenter(): SettingPresenter {
        return SettingPresenter(object : ISettingPresenter.IView {
            override fun showInfo(info: Info, isManualCheck: Boolean) {
                if (isFinished) {
                    return
                }
                findViewById<ImageView>(R.id.E9).visibility = View.VISIBLE
                // The dialog appears at most once per version because the stored id only moves
                // forward. With a stored 5, a version_id of 7 stores 7 and shows the dialog. A
                // later call that still reports 7 shows nothing.
                val versionId = TypeUtil.toLong(info.version_id)
                if (versionId > KeyValMng.getLong("key_long_version_show_dialog", 0)) {
                    KeyValMng.putLong("key_long_version_show_dialog", versionId)
                    AppTools.showUpdateDialog(this@SettingActivity, info)
                }
            }

            override fun showWaitDlg(isShow: Boolean) {
                if (isFinished) {
                    return
                }
                findViewById<ImageView>(R.id.E9).visibility = View.GONE
            }

            override fun showUpdateState(hasUpdate: Boolean) {
                if (isFinished) {
                    return
                }
                findViewById<ImageView>(R.id.E9).visibility = View.GONE

            }
        })
    }

    /**
     * The same code is used to launch the language screen in onLanguageSettingClick and to match
     * its result in onActivityResult. It must differ from 15, which the home-chooser branch checks
     * first.
     */
    @JvmField
    val languageRequestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.x0)
        setTitle(R.string.Qp)
        titleBarView.setBackClickFinish(this)

        // The Wa row is hidden once this app is the default home. Its click goes through
        // dispatchViewClick to onUpdateClick, which requests the default home. onActivityResult
        // applies the same visibility rule after the chooser returns.
        if (AppTools.isDefaultLauncher(this)) {
            findViewById<LinearLayout>(R.id.Wa)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.Wa)?.visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.Wa).setOnClickListener { dispatchViewClick(this, it) }


        // These three views are visible only when testEnabled is false. The bp text below is
        // filled either way.
        findViewById<TextView>(R.id.sq).visibility = if (BuildCfg.testEnabled) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.cs).visibility = if (BuildCfg.testEnabled) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.bp).visibility = if (BuildCfg.testEnabled) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.bp)?.let {
            it.text = "version v" + AppUtil.getVersionName(this) +
                    "\nuin " + CoreService.getInstance().accountModule.uin +
                    "\n插页广告ID:" + AdFactory.Constants.cleanInterstitialUnitId
        }

        findViewById<TextView>(R.id.rq)?.let {
            it.text = getString(R.string.yf, getString(R.string.n2))
        }
        findViewById<TextView>(R.id.Jq)?.let {
            it.text = getString(R.string.oi, getString(R.string.g6))
        }
        supportPresenter.checkUpdate(false)

        hideRadioGroup()

        // The xg row shows when either the system reports a default home or a default launcher
        // package name was stored. For example, with no stored name but a default home set, the
        // row still shows. `or` evaluates both sides, and both are already computed.
        val defaultLauncher = KeyValMng.getString("key_launcher_default_packname", null)
        val isDefaultHome = SystemActionUtil.isDefaultHomeSet(this)
        val isSetDefaultLauncher = !TextUtils.isEmpty(defaultLauncher)
        findViewById<RelativeLayout>(R.id.xg).visibility = if (isDefaultHome or isSetDefaultLauncher) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.Bg).visibility = View.VISIBLE
        val label = AppTools.getHomeAppLabel(this)
        if (!TextUtils.isEmpty(label)) {
            findViewById<TextView>(R.id.ir).text = label
        }
        findViewById<TextView>(R.id.jr).text = getString(R.string.ki, AppTools.getLauncherGuideText(this))
    }

    companion object {
        @JvmStatic
        fun dispatchViewClick(activity: SettingActivity, view: View) {
            activity.onUpdateClick(view)
        }

        @JvmStatic
        fun onIpStatusChanged(activity: SettingActivity, group: RadioGroup, checkedId: Int) {
            if (!BuildCfg.testEnabled) {
                CoreService.getInstance().release()
            }
            activity.applyIpStatus(checkedId)
        }
    }

    /**
     * Maps the checked button to status 11, 22 or 33, and gives that button the B3 colour and the
     * other two the I3 drawable. The status is stored only when it differs from
     * key_curr_ip_status. Any other id leaves ipStatus at 0 with no background change: a stored 0
     * returns early, and any other stored value is overwritten with 0.
     */
    private fun applyIpStatus(checkedId: Int) {
        var ipStatus = 0
        when (checkedId) {
            R.id.X2 -> {
                ipStatus = 11
                findViewById<RadioButton>(R.id.X2).setBackgroundResource(R.color.B3)
                findViewById<RadioButton>(R.id.Y2).setBackgroundResource(R.drawable.I3)
                findViewById<RadioButton>(R.id.W2).setBackgroundResource(R.drawable.I3)
            }
            R.id.W2 -> {
                ipStatus = 22
                findViewById<RadioButton>(R.id.W2).setBackgroundResource(R.color.B3)
                findViewById<RadioButton>(R.id.Y2).setBackgroundResource(R.drawable.I3)
                findViewById<RadioButton>(R.id.X2).setBackgroundResource(R.drawable.I3)
            }
            R.id.Y2 -> {
                ipStatus = 33
                findViewById<RadioButton>(R.id.Y2).setBackgroundResource(R.color.B3)
                findViewById<RadioButton>(R.id.W2).setBackgroundResource(R.drawable.I3)
                findViewById<RadioButton>(R.id.X2).setBackgroundResource(R.drawable.I3)
            }
        }
        val oldStatus = KeyValMng.getInt("key_curr_ip_status", 0)
        if (oldStatus == ipStatus) {
            return
        }
        KeyValMng.putInt("key_curr_ip_status", ipStatus)
        // The environment (GlobalConst's server) is applied, and HTTP is rebuilt before the
        // account reloads. initAgent still runs when testEnabled is set.
        if (!BuildCfg.testEnabled) {
            AppController.applyEnvironmentConfig()
            AppController.initApiHttp()
            CoreService.getInstance().accountModule.invalidate()
            CoreService.getInstance().accountModule.invalidate()
        }
        AppController.initAgent(application)
    }

    /**
     * Any difference between the current language and the one stored under key_str_language resets
     * the application. This includes a missing stored value when the current language is non-null.
     * TextUtils.equals treats two nulls as equal.
     */
    private fun checkLanguageChange() {
        val lastLanguage = KeyValMng.getString("key_str_language", null)
        val currLanguage = LanguageUtils.getCurrentLanguage()
        if (!TextUtils.equals(currLanguage, lastLanguage)) {
            AppController.resetApplication(applicationContext, true)
        }
    }

    override fun onDestroy() {
        // Leaving the screen also runs the language check, which covers changes not reported
        // through onActivityResult.
        checkLanguageChange()
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        // Recomputed on each resume so the count picks up permission changes made in other
        // screens.
        refreshTipCount()
    }

    /**
     * Adds one for each unmet item, so count ranges from 0 to 4. The items are: system
     * notifications off; notification listener off; auto-start not 2 while
     * key_boolean_auto_start_show is set; background run not 3 when BackgroundRunSetHelper reports
     * the setting available. For example, notifications off and listener off with the rest met
     * gives 2, which is passed as the argument of string C6.
     */
    private fun refreshTipCount() {
        var count = 0
        val enable = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (!enable) {
            count++
        }

        val notificationAccessEnable = AppTools.isNotificationListenerEnabled(this)
        if (!notificationAccessEnable) {
            count++
        }

        // 自启动权限
        val isShowBackgroundWhite = KeyValMng.getBoolean("key_boolean_auto_start_show", false)
        val autoStartEnable = KeyValMng.getInt("key_int_auto_start_switch", 0) == 2
        if (isShowBackgroundWhite && !autoStartEnable) {
            count++
        }

        // 后台运行白名单权限
        if (BackgroundRunSetHelper.isAutoStartSettingAvailable()) {
            val backgroundRunEnable = KeyValMng.getInt("key_int_background_run_switch", 0) == 3
            if (!backgroundRunEnable) {
                count++
            }
        }

        // At zero the bs text is cleared, and the qr view loses its top margin and is centred
        // vertically in its RelativeLayout.
        if (count > 0) {
            findViewById<TextView>(R.id.bs).text = getString(R.string.C6, "$count")
        } else {
            findViewById<TextView>(R.id.bs).text = ""
            val layoutParams = findViewById<TextView>(R.id.qr).layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = 0
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        }
    }

    private fun hideRadioGroup() {
        findViewById<RadioGroup>(R.id.ab).visibility = View.GONE
    }

    /**
     * Builds transition options from v. On Marshmallow and newer it uses a clip reveal, on
     * Lollipop MR1 the Z/S enter and exit animations, and below that it returns null. For a
     * BubbleTextView with an icon, the reveal covers only the icon, centred horizontally: a 200 px
     * view with a 120 px icon gives left 40, and top equals the top padding.
     */
    @TargetApi(23)
    fun getActivityLaunchOptions(v: View): Bundle? {
        if (Utilities.ATLEAST_MARSHMALLOW) {
            var left = 0
            var top = 0
            var width = v.measuredWidth
            var height = v.measuredHeight
            if (v is BubbleTextView) {
                v.getIcon()?.let { drawable ->
                    val bounds = drawable.getBounds()
                    // Shift the start-rect to the proper icon bounds.
                    left = (width - bounds.width()) / 2
                    top = v.paddingTop
                    width = bounds.width()
                    height = bounds.height()
                }
            }
            return ActivityOptions.makeClipRevealAnimation(v, left, top,
                    width, height).toBundle()
        } else if (Utilities.ATLEAST_LOLLIPOP_MR1) {
            // Custom opening animation
            return ActivityOptions.makeCustomAnimation(this,
                    R.anim.Z, R.anim.S).toBundle()
        } else {
            return null
        }
    }

    /**
     * Returns v's rectangle in screen coordinates. A view at (10, 50) measuring 100 by 40 gives
     * Rect(10, 50, 110, 90). Before layout, width and height are 0 and the rect is empty.
     */
    fun getViewBounds(v: View): Rect? {
        val loc = IntArray(2)
        v.getLocationOnScreen(loc)
        return Rect(loc[0], loc[1], loc[0] + v.width, loc[1] + v.height)
    }

    fun onAboutSettingClick(view: View) {
        RouterManage.openAbout(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MLog.logErrorWithTag("Launcher_yu", "requestCode=$requestCode")
        if (requestCode == 15) { // 选桌面回调
            // As default home, ir shows string g6. Otherwise it shows the current home app's
            // label, and the Wa row reappears.
            if (AppTools.isDefaultLauncher(this)) {
                findViewById<LinearLayout>(R.id.Wa)?.visibility = View.GONE
                findViewById<TextView>(R.id.ir).setText(R.string.g6)
            } else {
                findViewById<LinearLayout>(R.id.Wa)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.ir).text = AppTools.getHomeAppLabel(this)
            }
        } else if (requestCode == languageRequestCode) {
            checkLanguageChange()
        }
    }

    fun onCardSettingClick(view: View) {
        RouterManage.openCardSetting(this)
        addIGGAgent("04000008")
    }

    fun onDailyReportClick(view: View) {
        RouterManage.openDailyReport(this)
    }

    fun onDemoUIClick(view: View) {
        RouterManage.openDemoUi(this)
    }

    fun toPermissionEditor(view: View) {
        PermissionDetailsUtil.openDetails(this, packageName, false)
    }

    fun onDesktopLayoutSettingClick(view: View) {
        RouterManage.openDesktopLayout(this)
        addIGGAgent("04000005")
    }

    fun onDesktopPerformanceSettingClick(view: View) {
        addIGGAgent("04090000")
        RouterManage.openDesktopPerformance(this)
    }

    fun onDesktopSettingClick(view: View) {
        RouterManage.openDesktopSetting(this)
        addIGGAgent("04000004")
    }

    fun onDrawerSettingClick(view: View) {
        RouterManage.openDrawerSetting(this)
        addIGGAgent("04000006")
    }

    /**
     * Activities are finished only when isLauncherSet returns false for the stored package name.
     * That name is null when none was stored.
     */
    fun onExitSettingClick(view: View) {
        addIGGAgent("04000014")
        FirebaseEvent.logEvent("setting_exitdesktop")
        val defaultLauncher = KeyValMng.getString("key_launcher_default_packname", null)
        if (!SystemActionUtil.isLauncherSet(this, defaultLauncher)) {
            MyActivityManager.getInstance().finishAll()
        }
    }

    fun onFolderSettingClick(view: View) {
        RouterManage.openFolderSetting(this)
    }

    fun onGestureSettingClick(view: View) {
        RouterManage.openGestureSetting(this)
        addIGGAgent("04000009")
    }

    fun onHomeSettingClick(view: View) {
        addIGGAgent("04000015")
        // The second argument is true when this app is not the default launcher.
        AppTools.openHomeSettings(this, AppTools.isDefaultLauncher(this).not())
    }

    fun onLanguageSettingClick(view: View) {
        addIGGAgent("04000010")
        AppTools.openLanguageSettings(this, languageRequestCode)
    }

    fun onRateSettingClick(view: View) {
        addIGGAgent("04000011")
        SystemActionUtil.openMarket(this)
    }

    fun onUpdateClick(view: View) {
        addIGGAgent("04000013")
        FirebaseEvent.setDefaultHomeSource(4)
        AppTools.requestDefaultHome(this)
    }


    fun onShortcutSettingClick(view: View) {
        RouterManage.openShortcutSetting(this)
        addIGGAgent("04000007")
    }

    /**
     * Errors from startActivity, such as no activity handling ACTION_SETTINGS, are caught and
     * logged instead of ending the screen.
     */
    fun onSystemSettingClick(view: View) {
        try {
            addIGGAgent("04000003")
            startActivity(Intent(Settings.ACTION_SETTINGS))
        } catch (e: Exception) {
            MLog.logErrorWithTag("MLog", "onSystemSettingClick:" + e.message)
        }
    }

    fun onFloatingBallClick(view: View) {
        addIGGAgent("04140000")
        RouterManage.openFloatingBall(this)
    }

    fun onHelpSettingClick(view: View) {
        RouterManage.openHelp(this)
        addIGGAgent("04000012")
    }

    fun onFolderLayoutSettingClick(view: View) {
        RouterManage.openFolderLayout(this)
    }

    fun onTrashWhiteListClick(view: View) {
        startActivity(Intent(this, TrashWhiteListActivity::class.java))
    }
}
