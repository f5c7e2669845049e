/*
 * Shows the result screen after memory cleaning. Its message and colours are chosen by clearType,
 * an ad is loaded through the presenter, and a recommended-app card fades in when the presenter
 * reports one. When this screen resumes, it closes any open MemoryCleaningActivity and
 * MemoryScanActivity. The card's button logs events and hands the app's details to
 * SystemActionUtil.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.cylerix.android.keepsafe.widget.CommonNativeAdView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdHelper
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.model.RecommendAppInfo
import com.syvitia.android.iggim.ui.desktop.negative.presenter.INegativeFunAdPresenter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.impl.NegativeFunAdPresenter
import com.syvitia.app.bundle.chat.ui.widget.floatwindow.FloatWindowCircleManager
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.app.framework.util.MyActivityManager
import com.syvitia.app.framework.util.system.SystemActionUtil
import com.syvitia.im.core.agent.FirebaseEvent
import kotlin.jvm.JvmField

@Route(path = "/desk/clear_memory_ad")
class MemoryCleaningAdActivity : BaseActivity<INegativeFunAdPresenter>(), INegativeFunAdPresenter.IView {

    @Autowired
    @JvmField
    var clearType = 0

    /**
     * Loads a banner ad through AdHelper and, once it loads, shows it in q3.
     */
    private fun loadAd() {
        AdHelper.loadAd(this, AdHelper.bannerAdType) {
            showNativeAd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.r0)
        setTitle(R.string.Gc)
        supportPresenter.loadAd(findViewById<View>(com.cylerix.android.skylauncher.R.id.layout_view) as ViewGroup)

        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleBackBtnImage(R.drawable.ne)
        titleBarView.titleTextView.setTextColor(Color.WHITE)
        // clearType 1 gets the s5 colours, text Xb and image aa; any other value gets the y4 title
        // bar and text Kc.
        if (clearType == 1) {
            findViewById<TextView>(R.id.Ro).setText(R.string.Xb)
            findViewById<ImageView>(R.id.g8).setImageResource(R.drawable.aa)
            findViewById<ScrollView>(R.id.Dj).setBackgroundResource(R.color.s5)
            titleBarView.setTitleBarBackgroundResource(R.color.s5)
        } else {
            titleBarView.setTitleBarBackgroundResource(R.color.y4)
            findViewById<TextView>(R.id.Ro).setText(R.string.Kc)
        }

        // The card starts invisible; showRecommendApp fades it in.
        findViewById<LinearLayout>(R.id.wb).alpha = 0F
        supportPresenter.refreshAd()
        // The floating ball shows the memory freed by the cleaning.
        FloatWindowCircleManager.updateCircleData(true)
    }

    override fun onResume() {
        super.onResume()
        // The status bar colour follows the same clearType choice as the title bar.
        setStatusBarResource(if (clearType == 1) R.color.s5 else R.color.y4, 0x0500)
        // Finishing the cleaning and scan screens here means leaving this result screen does not
        // return to them.
        if (MyActivityManager.getInstance().hasActivity(MemoryCleaningActivity::class.java)) {
            MyActivityManager.getInstance().finishActivity(MemoryCleaningActivity::class.java)
        }
        if (MyActivityManager.getInstance().hasActivity(MemoryScanActivity::class.java)) {
            MyActivityManager.getInstance().finishActivity(MemoryScanActivity::class.java)
        }
    }

    private fun showNativeAd() {
        // Skips showing the ad when the activity is already closing.
        if (!isFinishing) {
            AdHelper.showAd(findViewById<CommonNativeAdView>(R.id.q3), AdHelper.bannerAdType)
        }
    }

    override fun bindPresenter(): INegativeFunAdPresenter {
        return NegativeFunAdPresenter(this)
    }

    /**
     * The default colour id is y4, though onResume sets the colour per clearType.
     */
    override fun getStatusBarColorId(): Int {
        return R.color.y4
    }

    override fun showRecommendApp(recommendAppInfo: RecommendAppInfo) {
        // An empty package name leaves the card hidden.
        if (!TextUtils.isEmpty(recommendAppInfo.recommendAppPkg)) {
            // Fades the card from alpha 0 to 1 over 500 ms, then fills in its icon, name,
            // description and button.
            val animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.wb), "alpha", 0F, 1F)
            val set = AnimatorSet()
            set.playTogether(animator)
            set.duration = 500
            set.start()
            ImageLoader.Builder(this).load(recommendAppInfo.recommendAppIcon).build().into(findViewById<AppCompatImageView>(R.id.M7))
            findViewById<TextView>(R.id.yo).setText(recommendAppInfo.recommendAppName)
            findViewById<TextView>(R.id.xo).setText(recommendAppInfo.recommendAppDesc)
            findViewById<TextView>(R.id.Io).setOnClickListener {
                openInstallGuide(recommendAppInfo, it)
            }
        }
    }

    /**
     * Logs an agent event and a Firebase event tagged with this page as the source. It then passes
     * the app's name, package and URL to SystemActionUtil.openOrDownloadApp.
     */
    private fun openInstallGuide(recommendAppInfo: RecommendAppInfo, view: View) {
        addIGGAgent("02010003")
        val bundle = Bundle()
        bundle.putString("source", "memory_cleanup_result_page_boot")
        FirebaseEvent.logEvent("keepclean_installation_guide", bundle)
        SystemActionUtil.openOrDownloadApp(this, recommendAppInfo.recommendAppName, recommendAppInfo.recommendAppPkg, recommendAppInfo.recommendAppUrl)
    }

    override fun onUiReady() {

    }
}
