/*
 * Shows a full-page guide for enabling auto start, with step texts and screenshots chosen by
 * device brand. Tapping the know button marks the page as handled and opens the brand's auto start
 * settings. When the user comes back, onResume sees the flag and finishes the page. The flag is
 * kept in the instance state, so an activity recreated while the user was in settings finishes
 * straight from onCreate.
 */
package com.syvitia.android.iggim.ui.autostart

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.DeviceUtils
import com.syvitia.app.framework.util.WidgetUtil
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.common.DisplayUtil

/**
 * 提示自启动页面.
 */
@Route(path = "/permission/autostart")
class AutoStartTipActivity : BaseActivity<ILifePresenter>() {

    companion object {
        const val EXTRA_OPEN_AUTOSTART_SETTING = "extras_key_openautostartsetting"
    }

    /**
     * 0 until the know button is tapped, then 1; nothing sets it back to 0.
     */
    private var handled = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is restored only for a recreated activity; a fresh launch always starts at 0.
        if (savedInstanceState != null) {
            handled = savedInstanceState.getInt(EXTRA_OPEN_AUTOSTART_SETTING, 0)
            if (handled == 1) {
                finish()
            }
        }
        setContentView(R.layout.F)
        titleBarView.setTitleRes(R.string.bi)
        // INVISIBLE hides the title bar's back button but keeps the space it takes.
        titleBarView.setTitleBackBtnVisibility(View.INVISIBLE)
        // The branches are tried in order, so a device that matches several checks takes the first
        // one; brands that match none show only the title and the layout's defaults.
        when {
            DeviceUtils.isXiaomi() -> {
                findViewById<LinearLayout>(R.id.Kc).visibility = View.VISIBLE
                // Xiaomi shows one step, with the app name filled into Ph and its screenshot
                // pushed down by 30 dp converted to pixels.
                findViewById<TextView>(R.id.Xs).text =
                    getString(R.string.Ph, getString(R.string.app_name))
                (findViewById<ImageView>(R.id.na).layoutParams as LinearLayout.LayoutParams).topMargin =
                    DisplayUtil.dpToPx(30f)
                findViewById<ImageView>(R.id.na).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.na).setImageResource(R.drawable.ia)
            }
            // Huawei and Honor show two steps. The first combines Sh, filled with g6, with an
            // appended Th, and passes that Th part to WidgetUtil.highlightSubstring with color E3
            // so it stands out inside the tip. The second step uses Uh and its own image.
            DeviceUtils.isHuaweiOrHonor() -> {
                findViewById<TextView>(R.id.Zs).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.Kc).visibility = View.VISIBLE
                val unlockStr = getString(R.string.Th)
                val tipsStr = getString(R.string.Sh, getString(R.string.g6)) + unlockStr
                findViewById<TextView>(R.id.Xs).text = WidgetUtil.highlightSubstring(
                    16, ContextCompat.getColor(
                        this,
                        R.color.E3
                    ), tipsStr, unlockStr
                )
                findViewById<ImageView>(R.id.na).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.na).setImageResource(R.drawable.fa)

                findViewById<LinearLayout>(R.id.Lc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.Ys).setText(R.string.Uh)
                findViewById<ImageView>(R.id.oa).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.oa).setImageResource(R.drawable.ga)
            }
            // Oppo devices that do not also report as Vivo get a single step with the ci text and
            // its image.
            !DeviceUtils.isVivo() && DeviceUtils.isOppo() -> {
                findViewById<LinearLayout>(R.id.Kc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.Xs).setText(R.string.ci)
                (findViewById<ImageView>(R.id.na).layoutParams as LinearLayout.LayoutParams).topMargin =
                    DisplayUtil.dpToPx(30f)
                findViewById<ImageView>(R.id.na).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.na).setImageResource(R.drawable.ha)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (handled == 1) {
            finish()
        }
    }

    /**
     * The flag is set before leaving for settings, so the onResume that runs on return finishes
     * this page.
     */
    fun onClickKnow(view: View) {
        handled = 1
        when {
            DeviceUtils.isOppo() -> addIGGAgent("05000017")
            DeviceUtils.isXiaomi() -> addIGGAgent("05000034")
            DeviceUtils.isHuaweiOrHonor() -> addIGGAgent("05000025")
        }
        AutoStartPermissionHelper.openAutoStartSettingsByBrand(this, -1)
    }

    /**
     * Stores the flag under the extra key so that onCreate can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_OPEN_AUTOSTART_SETTING, handled)
    }
}
