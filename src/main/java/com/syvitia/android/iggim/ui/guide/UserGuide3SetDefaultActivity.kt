/*
 * Runs the last step of the guide: it shows how to make the app the default home and lets the user
 * open home settings or skip. The flag "key_userguide3_isopenhomesetting" is set just before
 * settings open. Once set, onCreate and onResume finish the screen at once, and finish() removes
 * the flag again. The overridden finish() runs on every way out, recording completion, logging the
 * elapsed guide time and opening the main screen.
 */
package com.syvitia.android.iggim.ui.guide

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.PreventFastClickUtils
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.system.KeyValMng

@Route(path = "/guide/set_default")
class UserGuide3SetDefaultActivity : BaseActivity<ILifePresenter>() {

    val homeSettingKey = "isopenhomesetting"
    @JvmField
    @Autowired
    var auto = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The early finish() still runs the override below, so completion is recorded even though
        // no layout is set.
        if (KeyValMng.getBoolean("key_userguide3_isopenhomesetting", false)) {
            finish()
            return
        }

        setContentView(R.layout.activity_user_guide3_set_default)
        findViewById<TextView>(R.id.tv_guide3_set_default_tip).text = getString(R.string.guide_set_tip, getString(R.string.app_name))

        // From Android N the step text gains a middle segment, giving "setting>text>title" instead
        // of "setting>title".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val showSystemSetting = AppTools.getLauncherGuideText(this)
            findViewById<TextView>(R.id.tv_guide3_set_default_step).text = getString(R.string.setting) + ">" + showSystemSetting + ">" + getString(R.string.test_app_title, getString(R.string.app_name))
        } else {
            findViewById<TextView>(R.id.tv_guide3_set_default_step).text = getString(R.string.setting) + ">" + getString(R.string.test_app_title, getString(R.string.app_name))
        }

        // For example, auto true stores 2 and sets the hide flag false, while auto false stores 1
        // and sets it true.
        KeyValMng.putInt("key_int_launcher_init_desktypeevent", if (auto) 2 else 1)
        KeyValMng.putBoolean("key_boolean_game_center_desktop_hide", !auto)
        findViewById<TextView>(R.id.tv_guide3_wait_setup).visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        if (KeyValMng.getBoolean("key_userguide3_isopenhomesetting", false)) {
            finish()
        }
    }

    /**
     * Writes 2 to the completion key on every exit, including after onClickSetDefault stored 1,
     * and removes the settings flag so the next launch is not closed at once.
     */
    override fun finish() {
        KeyValMng.putInt("key_int_submit_complete_guide", 2)

        // Elapsed milliseconds since UserGuide1StartActivity.startTime, cut to whole seconds by
        // long division; for example, 95,400 ms gives 95.
        val duration = (System.currentTimeMillis() - UserGuide1StartActivity.startTime) / 1000
        val newbie5ThSubmit = Bundle()
        newbie5ThSubmit.putString("status", duration.toString())
        FirebaseEvent.logEvent("complete_novice_guide", newbie5ThSubmit)

        addIGGAgent("00000018")
        RouterManage.appProvider.openMain(this)

        KeyValMng.remove("key_userguide3_isopenhomesetting")
        super.finish()
    }

    fun onClickSetDefault(view: View) {
        // Ignores taps that follow too closely on an earlier one.
        if (PreventFastClickUtils.isFastClick) return


        val guideVariant = Bundle()
        guideVariant.putString("choices", "enter_settings")
        FirebaseEvent.logEvent("novice_set_as_default_boot", guideVariant)

        val textViewSetDefault = findViewById<TextView>(R.id.tv_commit)
        textViewSetDefault.isClickable = false
        addIGGAgent("00000014")
        FirebaseEvent.setDefaultHomeSource(1)
        KeyValMng.putInt("key_int_submit_complete_guide", 1)
        // Set before settings open, so that when the user returns, onResume sees it and finishes
        // the screen.
        KeyValMng.putBoolean("key_userguide3_isopenhomesetting", true)
        AppTools.openHomeSettings(this, false)
    }

    fun onClickSetupLater(view: View) {
        if (PreventFastClickUtils.isFastClick) return

        val guideVariant = Bundle()
        guideVariant.putString("choices", "skip")
        FirebaseEvent.logEvent("novice_set_as_default_boot", guideVariant)

        addIGGAgent("00000015")
        val textViewWaitSetup = findViewById<TextView>(R.id.tv_guide3_wait_setup)
        // finish() then performs the shared completion steps.
        textViewWaitSetup.isClickable = false
        finish()
    }

    // The back key is swallowed while the guide is shown
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
