package com.syvitia.android.iggim.ui.desktop.negative.presenter.impl

import android.view.ViewGroup
import com.syvitia.android.iggim.ConfigUtil
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.desktop.negative.model.RecommendAppInfo
import com.syvitia.android.iggim.ui.desktop.negative.presenter.INegativeFunAdPresenter
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.module.CoreService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Loads ads into the given container, shows a recommended app from remote config, and releases the
 * interstitial ad when destroyed.
 */
class NegativeFunAdPresenter(val view: INegativeFunAdPresenter.IView) : LifePresenter(), INegativeFunAdPresenter {

    override fun loadAd(adView: ViewGroup) {
        // Both ad types are preloaded into the same container, interstitial first and then native.
        AdFactory.preloadAd(AdFactory.AdType.TYPE_INTER, getActivity(), adView)
        AdFactory.preloadAd(AdFactory.AdType.TYPE_NATIVE, getActivity(), adView)
    }

    override fun onDestroy() {
        AdFactory.releaseAd(AdFactory.AdType.TYPE_INTER, context)
        super.onDestroy()
    }

    override fun refreshAd() {
        // Subscribed users never trigger the config request, so no recommended app is shown to
        // them.
        if (checkCanProceed(false) && !CoreService.getInstance().subsModule.isSubscribed) {
            val observer = object : DisposableObserver<ConfigResp>() {
                public override fun onNext(configResp: ConfigResp) {
                    view.showRecommendApp(RecommendAppInfo(
                            configResp.recommend_app_icon, configResp.recommend_app_name, configResp.recommend_app_desc, configResp.recommend_app_pkg, configResp.recommend_app_url
                    ))
                }

                // A failed config request is only printed; the view keeps whatever it showed
                // before.
                public override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                public override fun onComplete() {
                }
            }
            // The observer is registered with the presenter before subscribing, so it is tracked
            // from the moment the request starts.
            addToComposite(observer)
            ConfigUtil.getRemoteConfig()
                    .subscribeOn(Schedulers.b())
                    .unsubscribeOn(Schedulers.b())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }
    }
}
