/*
 * Shows the battery result screen reached by the /battery/detail route. onCreate styles the title
 * bar, then uses needOpt to choose between two panels: an optimized panel with a random figure and
 * an interstitial preload, or a no-need message. It then asks the presenter to refresh ads,
 * preloads a native ad into a container and logs two events. showRecommendApp, the view callback,
 * fades in a recommended-app row and wires its install button, and onDestroy releases the
 * interstitial.
 */
package com.syvitia.android.iggim.ui.desktop.negative.battery

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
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
import java.util.Random
import kotlin.jvm.JvmField

@Route(path = "/battery/detail")
class BatteryDetailActivity : BaseActivity<NegativeFunAdPresenter>(), INegativeFunAdPresenter.IView {

    /**
     * Filled from the needOpt intent extra by the generated ARouter injector; stays true when the
     * extra is missing.
     */
    @Autowired
    @JvmField
    var needOpt: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_detail)

        setTitle(R.string.battery_title)
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleBackBtnImage(R.drawable.ic_back_white)
        titleBarView.titleTextView.setTextColor(Color.WHITE)
        titleBarView.setTitleBarBackgroundResource(R.color.battery_bg)

        if (needOpt) {
            findViewById<TextView>(R.id.tv_no_need_opt).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_after_opt).visibility = View.VISIBLE
            // nextInt(15) yields 0 to 14, so the shown number runs from 5 to 19, e.g. 0 gives 5
            // and 14 gives 19.
            val temp = Random().nextInt(15) + 5
            findViewById<TextView>(R.id.tv_battery_temperature).text = temp.toString()
            // The interstitial is only preloaded on this branch; onDestroy releases it for either
            // branch.
            AdFactory.preloadAd(AdFactory.AdType.TYPE_INTER, this, null)
        } else {
            findViewById<TextView>(R.id.tv_no_need_opt).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_after_opt).visibility = View.GONE
        }

        supportPresenter.refreshAd()
        AdFactory.preloadAd(AdFactory.AdType.TYPE_NATIVE, this,
                findViewById<ViewGroup>(com.cylerix.android.skylauncher.R.id.layout_view))

        AppTools.logEvent("07000082")
        FirebaseEvent.logEvent("battery_completion")
    }

    override fun onDestroy() {
        // Releases the interstitial tied to this activity before the base teardown runs.
        AdFactory.releaseAd(AdFactory.AdType.TYPE_INTER, this)
        super.onDestroy()
    }

    override fun bindPresenter(): NegativeFunAdPresenter {
        return NegativeFunAdPresenter(this)
    }

    override fun getStatusBarColorId(): Int {
        return R.color.battery_bg
    }

    override fun showRecommendApp(appInfo: RecommendAppInfo) {
        // A recommendation with an empty package name is ignored, so the row keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(appInfo.recommendAppPkg)) {
            findViewById<LinearLayout>(R.id.ll_recommend_app).visibility = View.VISIBLE
            // Fades the row from fully transparent to opaque over 500 ms after making it visible.
            val animAlpha = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_recommend_app), "alpha", 0f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animAlpha)
            animatorSet.duration = 500
            animatorSet.start()
            ImageLoader.Builder(this)
                    .load(appInfo.recommendAppIcon)
                    .build()
                    .into(findViewById<AppCompatImageView>(R.id.recommend_app_icon_img))
            findViewById<TextView>(R.id.recommend_app_name_tv).text = appInfo.recommendAppName
            findViewById<TextView>(R.id.recommend_app_desc_tv).text = appInfo.recommendAppDesc
            // A click logs two analytics events, then hands the name, package and URL to
            // openOrDownloadApp to launch or fetch the app.
            findViewById<TextView>(R.id.install_app_tv).setOnClickListener { v: View? ->
                addIGGAgent("02010003")
                val bundle = Bundle()
                bundle.putString("source", "memory_cleanup_result_page_boot")
                FirebaseEvent.logEvent("keepclean_installation_guide", bundle)
                SystemActionUtil.openOrDownloadApp(this, appInfo.recommendAppName, appInfo.recommendAppPkg, appInfo.recommendAppUrl)
            }
        }
    }

    fun doNothing() {

    }
}
