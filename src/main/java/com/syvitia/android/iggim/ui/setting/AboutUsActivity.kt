/*
 * Shows the about screen: an intro text, the app version, a version-check row and links to two web
 * pages. On create it asks the presenter to check the version. The presenter reports back through
 * the IView built in bindPresenter, which rewrites the check-version label and the new-version
 * badge. That label also holds state: onClickCheckVersion reads it to choose between starting an
 * update and checking again. Analytics events mark entry, each click and destroy.
 */
package com.syvitia.android.iggim.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.presenter.IAboutPresenter
import com.syvitia.android.iggim.ui.setting.presenter.impl.AboutPresenter
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.common.AppUtil
import com.syvitia.common.MLog
import kotlin.jvm.JvmField

@Route(path = "/setting/about_us")
class AboutUsActivity : BaseActivity<IAboutPresenter>() {
    /**
     * Marked for injection from the route's extras and stays false when nothing is injected; it
     * only changes the second flag passed to the first checkVersion call in onCreate.
     */
    @Autowired
    @JvmField
    var checkUpgrade = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setTitle(R.string.about_action_bar_about)
        titleBarView.setBackClickFinish(this)



        findViewById<TextView>(R.id.tv_about_desc).text =
            getString(R.string.about_intro)
        findViewById<TextView>(R.id.tv_version).text =
            "Version: " + AppUtil.getVersionName(this)
        if (checkUpgrade) {
            supportPresenter.checkVersion(false, true, false)
        } else {
            supportPresenter.checkVersion(false, false, false)
        }
        addIGGAgent("04130001")
        // Long-pressing the logo logs the clean interstitial ad unit id; returning false leaves
        // the long click unconsumed.
        findViewById<AppCompatImageView>(R.id.iv_logo).setOnLongClickListener(
                View.OnLongClickListener { view: View ->
                    MLog.logErrorWithTag(
                            "AboutUs",
                            AdFactory.Constants.cleanInterstitialUnitId.toString()
                    )
                    false
                })
    }

    /**
     * Has the single View parameter that an XML onClick handler needs. If showNewVersion last set
     * the label to about_txt_version_update, the click calls freshDesktopVersion. After
     * showLatestVersion or showCheckFailed the label is about_txt_version_update_lasted, so the
     * click checks again with all three flags true.
     */
    fun onClickCheckVersion(view: View) {
        addIGGAgent("04130003")
        val text: CharSequence = (findViewById<View>(R.id.tv_check_version) as TextView).getText()
        if (text == resources.getString(R.string.about_txt_version_update)) {
            // Logged only on the update path, in addition to the event logged for every click.
            addIGGAgent("04130004")
            supportPresenter.freshDesktopVersion(this)
        } else {
            supportPresenter.checkVersion(true, true, true)
        }
    }

    fun onClickPrivacyPolicy(view: View) {
        // Opens the page in the app's web activity with cash_pp as its title; the user agreement
        // below follows the same pattern with cash_ua.
        RouterManage.AppModule.openWebActivity(
                this,
                "https://www.launcher.example/service.html",
                resources.getString(R.string.cash_pp),
                false
        )
    }

    fun onClickUserAgreement(view: View) {
        RouterManage.AppModule.openWebActivity(
                this,
                "https://www.launcher.example/policy.html",
                resources.getString(R.string.cash_ua),
                false
        )
    }

    override fun onDestroy() {
        addIGGAgent("04130002")
        super.onDestroy()
    }

    /**
     * The presenter keeps this anonymous view, so each callback updates this activity's views.
     */
    override fun bindPresenter(): IAboutPresenter {
        return AboutPresenter(object : IAboutPresenter.IView {
            override fun showNewVersion(version: String?, isNeedShow: Boolean, isNeedDowd: Boolean) {
                (findViewById<View>(R.id.tv_check_version) as TextView).setText(getString(R.string.about_txt_version_update))
                findViewById<ImageView>(R.id.iv_new_version).setVisibility(View.VISIBLE)
                if (isNeedShow) {
                    // Resolves to this object's own showWaitDlg, which forwards to the activity.
                    showWaitDlg(false)
                }
                // The qualified this below is needed because a plain this here is the IView
                // object, not the activity.
                if (isNeedDowd) {
                    // 下载
                    supportPresenter.freshDesktopVersion(this@AboutUsActivity)
                }
            }

            override fun showLatestVersion(isNeedToast: Boolean) {
                (findViewById<View>(R.id.tv_check_version) as TextView).setText(getString(R.string.about_txt_version_update_lasted))
                findViewById<ImageView>(R.id.iv_new_version).setVisibility(View.GONE)
                if (isNeedToast) {
                    ToastUtil.showResource(R.string.about_toast_update_is_lasted)
                }
            }

            override fun showWaitDlg(b: Boolean) {
                this@AboutUsActivity.showWaitDlg(b)
            }

            // Resets the label and badge the same way showLatestVersion does, so the next click
            // checks again; the failure toast appears only when isNeedDowd is true.
            override fun showCheckFailed(isNeedDowd: Boolean) {
                (findViewById<View>(R.id.tv_check_version) as TextView).setText(getString(R.string.about_txt_version_update_lasted))
                findViewById<ImageView>(R.id.iv_new_version).setVisibility(View.GONE)
                if (isNeedDowd) {
                    ToastUtil.showResource(R.string.about_toast_updatefailed)
                }
            }
        })
    }
}
