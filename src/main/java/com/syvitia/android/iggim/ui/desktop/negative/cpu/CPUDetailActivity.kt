/*
 * Shows the result screen after cooling. needCooling, injected from the intent, picks between the
 * cooled and no-cooling-needed title and background, and only the cooled case preloads an
 * interstitial ad. The presenter is asked to refresh its ad in onCreate, and showRecommendApp is
 * its view callback, which fades in an install guide when a recommended package is given. A native
 * ad is preloaded into layout_view, and completion events are logged on every open. onDestroy
 * releases the interstitial before the base teardown.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.model.RecommendAppInfo
import com.syvitia.android.iggim.ui.desktop.negative.presenter.INegativeFunAdPresenter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.impl.NegativeFunAdPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.app.framework.util.system.SystemActionUtil
import com.syvitia.im.core.agent.FirebaseEvent
import kotlinx.android.synthetic.main.activity_cpu_detail.*
import kotlin.jvm.JvmField

@Route(path = "/cpu/detail")
class CPUDetailActivity : BaseActivity<NegativeFunAdPresenter>(), INegativeFunAdPresenter.IView {
    /**
     * Stays true when the launching intent carries no needCooling extra.
     */
    @Autowired
    @JvmField
    var needCooling: Boolean = true

    override fun bindPresenter() = NegativeFunAdPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cpu_detail)
        setTitle(R.string.cpu_cooling_title)
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleBackBtnImage(R.drawable.ic_title_back)
        titleBarView.titleTextView.setTextColor(Color.WHITE)
        titleBarView.setTitleBarBackgroundResource(R.color.cpu_bg)


        supportPresenter.refreshAd()
        if (needCooling) {
            tv_title.text = getString(R.string.cpu_cooled)
            img_bk.setImageResource(R.drawable.cpu_cooled_bg)
            // Only the cooled branch preloads the interstitial, yet onDestroy releases it in both
            // cases.
            AdFactory.preloadAd(AdFactory.AdType.TYPE_INTER, this, null)
        } else {
            tv_title.text = getString(R.string.cpu_no_cooling_needed)
            img_bk.setImageResource(R.drawable.cpu_normal_bg)
        }

        //预加载广告
        AdFactory.preloadAd(AdFactory.AdType.TYPE_NATIVE, this,
                findViewById<ViewGroup>(com.cylerix.android.skylauncher.R.id.layout_view))

        // Logs completion to both the app's own agent and Firebase each time this screen is
        // created.
        AppTools.logEvent("07000042")
        FirebaseEvent.logEvent("cpu_complete")
    }

    override fun showRecommendApp(recommendAppInfo: RecommendAppInfo) {
        // A null or empty recommendAppPkg leaves the guide hidden. Otherwise it is made visible
        // and faded from alpha 0 to 1 over 500 ms.
        if (!TextUtils.isEmpty(recommendAppInfo.recommendAppPkg)) {
            layout_install_app_guide.visibility = View.VISIBLE
            val opAni = ObjectAnimator.ofFloat(layout_install_app_guide, "alpha", 0.0f, 1.0f)
            AnimatorSet().apply {
                playTogether(opAni)
                duration = 500
                start()
            }
            ImageLoader.Builder(this)
                    .load(recommendAppInfo.recommendAppIcon)
                    .build()
                    .into(img_icon)

            tv_appname.text = recommendAppInfo.recommendAppName
            tv_appdesc.text = recommendAppInfo.recommendAppDesc
            // Each tap logs the guide click and opens or downloads the recommended app.
            tv_install.setOnClickListener {
                openInstallGuide(this, recommendAppInfo, it)
            }
        }
    }

    override fun onDestroy() {
        AdFactory.releaseAd(AdFactory.AdType.TYPE_INTER, this)
        super.onDestroy()
    }

    override fun getStatusBarColorId() = R.color.cpu_bg

    companion object {
        /**
         * The view parameter is not read. The method logs to the agent and to Firebase, then
         * passes the name, package and URL to SystemActionUtil.
         */
        fun openInstallGuide(activity: CPUDetailActivity, recommendAppInfo: RecommendAppInfo, view: View) {
            activity.addIGGAgent("02010003")
            FirebaseEvent.logEvent("keepclean_installation_guide", Bundle().apply {
                putString("source", "memory_cleanup_result_page_boot")
            })
            SystemActionUtil.openOrDownloadApp(activity,
                    recommendAppInfo.recommendAppName, recommendAppInfo.recommendAppPkg, recommendAppInfo.recommendAppUrl)
        }
    }
}
