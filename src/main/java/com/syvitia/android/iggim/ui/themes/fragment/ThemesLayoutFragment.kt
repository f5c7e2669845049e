/*
 * Shows a two-column grid of layout themes loaded through the presenter and applies the theme the
 * user taps. A tap goes to applyTheme: free themes, or any theme for a subscriber, go straight to
 * applyThemeData, which opens a wait dialog and asks the presenter to download the theme. Other
 * themes first need storage permission and then pass through a reward-ad tip dialog, whose ad
 * callbacks send AdCallBackStatus ordinals to a Handler.Callback that decides whether to apply.
 * The presenter answers through the IView: showThemes sets the LoadingLayout state and fills the
 * adapter, and showLoading ends an apply attempt and finishes the activity.
 */
package com.syvitia.android.iggim.ui.themes.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ad.IRewardTipView
import com.syvitia.android.iggim.ad.RewardTipCenterView
import com.syvitia.android.iggim.ad.RewardTipVipCenterView
import com.syvitia.android.iggim.ui.common.BaseFragment
import com.syvitia.android.iggim.ui.subscription.ISubsStatuCallback
import com.syvitia.android.iggim.ui.subscription.SubsStatusResponse
import com.syvitia.android.iggim.ui.themes.AdCallBackStatus
import com.syvitia.android.iggim.ui.themes.adapter.ThemesAdapter
import com.syvitia.android.iggim.ui.themes.presenter.IGetThemesLayoutPresenter
import com.syvitia.android.iggim.ui.themes.presenter.impl.GetThemesLayoutPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.global.AppSwitch
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.IonClick
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.wl.ui.widget.LoadingLayout
import com.syvitia.common.BuildCfg
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.api.model.request.ThemesData
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng

class ThemesLayoutFragment : BaseFragment<IGetThemesLayoutPresenter>() {
    /**
     * Null until onViewCreated builds it, and it can be replaced through setThemesAdapter, so
     * callers reach it with safe calls.
     */
    private var themesAdapter: ThemesAdapter? = null

    private val logTag = "ThemesLayoutFragment"

    /**
     * Holds an AdCallBackStatus ordinal. It is reset to NONE each time the tip dialog opens and
     * then overwritten with msg.what by the Handler callback.
     */
    private var adStatus = AdCallBackStatus.NONE.ordinal

    fun getAdapter(): ThemesAdapter? {
        return themesAdapter
    }

    override fun unregisterTitleListener() {}
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.F2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.view?.findViewById<View>(R.id.Th) as RecyclerView).layoutManager = GridLayoutManager(activity, 2)
        // The adapter is built with the theme layout id currently saved in the app settings.
        themesAdapter =
            ThemesAdapter(CoreService.getInstance().settingModule.appSettings.themeLayoutId)
        (this.view?.findViewById<View>(R.id.Th) as RecyclerView).adapter = themesAdapter
        // Only onApplyWithView leads to applyTheme; onApply does nothing here.
        themesAdapter?.registerOnApplyClickListener(object : ThemesAdapter.OnApplyClickListener {
            override fun onApply(position: Int, themesData: ThemesData) {
            }

            override fun onApplyWithView(position: Int, themesData: ThemesData, imageView: View) {
                applyTheme(themesData)
            }

        })
        (this.view?.findViewById<View>(R.id.Yc) as LoadingLayout).showLoading()
        (this.view?.findViewById<View>(R.id.Yc) as LoadingLayout).setOnRetryClickListener {
            // Retry asks for the list again, and activity?.apply skips the request when the
            // fragment has no activity.
            activity?.apply {
                presenter.getThemeList(this)
            }
        }
        // First load; the LoadingLayout was already put into its loading state above.
        activity?.apply {
            presenter.getThemeList(this)
        }
    }

    // Create presenter override
    override fun createPresenter(): IGetThemesLayoutPresenter {
        return GetThemesLayoutPresenter(object : IGetThemesLayoutPresenter.IView {
            override fun showThemes(isSuccess: Boolean, data: List<ThemesData>?) {
                // Drops presenter results that arrive after the activity is gone, so no views of a
                // dead screen are touched.
                activityIfAlive ?: return
                if (isSuccess) {
                    // A successful reply with a null or empty list shows the empty state, a
                    // non-empty list goes to the adapter, and a failed reply shows the error
                    // state, whose retry listener requests the list again.
                    if (data.isNullOrEmpty()) {
                        (view?.findViewById<View>(R.id.Yc) as LoadingLayout).showEmpty()
                    } else {
                        (view?.findViewById<View>(R.id.Yc) as LoadingLayout).showLoading()
                        getAdapter()?.replaceThemes(data)
                    }
                } else {
                    (view?.findViewById<View>(R.id.Yc) as LoadingLayout).showError()
                }
            }

            // True runs the delayed refresh path; false closes the wait dialog at once, shows a
            // toast and finishes the activity.
            override fun showLoading(isShow: Boolean) {
                activityIfAlive ?: return
                if (isShow) {
                    // The no-argument Handler binds to the calling thread's Looper, so this must
                    // be called on a thread that has one; the block runs after 1500 ms.
                    Handler().postDelayed({

                        // The config refresh runs before the liveness check, so it happens even if
                        // the activity died during the delay, while the steps below are skipped in
                        // that case.
                        CoreService.getInstance().appModule.onFreshConfig()
                        activityIfAlive ?: return@postDelayed
                        ToastUtil.showResource(R.string.mg)
                        showWaitDialog(false)
                        // Closes the launcher's open folder, if there is one, before the desktop
                        // refresh is requested with argument 1.
                        AppTools.getLauncher()?.selectFolder?.close(false)
                        CoreService.getInstance().appModule.onFreshDesktop(1)
                        activityIfAlive?.finish()
                    }, 1500)
                } else {
                    showWaitDialog(false)
                    ToastUtil.showResource(R.string.lg)
                    activityIfAlive?.finish()
                }
            }
        })
    }

    /**
     * Only a granted WRITE_EXTERNAL_STORAGE request opens the reward tip dialog; a denial shows a
     * toast and applies nothing.
     */
    private fun requestStoragePermission(themesData: ThemesData) {
        RxPermissionsHelp.requestPermissions(
            activity, object : RxPermissionListener {
                override fun onPermissionResult(
                    granted: Boolean,
                    permission: String
                ) {
                    //Permission granted
                    if (granted) {
                        // The ad callbacks call this directly with handleMessage, not through a
                        // message queue, passing an AdCallBackStatus ordinal in what. A blocked
                        // account gets a toast and stops here. Otherwise the status is stored, and
                        // any what above 0 applies the theme, so which outcomes apply depends on
                        // their ordinals in AdCallBackStatus.
                        var handleMsg = Handler.Callback {
                            MLog.logDebugWithTag(
                                "ThemesFragment",
                                "handle message what: ${it.what}"
                            )
                            activityIfAlive ?: return@Callback true
                            // This check comes before adStatus is written, so a blocked account
                            // leaves adStatus at the NONE value set when the dialog opened.
                            if (KeyValMng.getBoolean("key_is_account_blocked", false)) {
                                ToastUtil.showResource(R.string.B7)
                                return@Callback true
                            }
                            adStatus = it.what

                            if (it.what > 0) {
                                applyThemeData(themesData)
                            }
                            return@Callback true
                        }
                        openRewardAdTipCenterDialog(themesData, handleMsg)
                    } else {
                        //Permission was not granted
                        ToastUtil.showResource(R.string.lg)
                    }
                }

            }, "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }


    fun setThemesAdapter(adapter: ThemesAdapter?) {
        themesAdapter = adapter
    }

    /**
     * Analytics events are logged with the theme's default_name before any apply path is chosen.
     */
    private fun applyTheme(data: ThemesData) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("sub_behavior_id", data.default_name)
        AppTools.logEventWithData("11000004", jsonObject)

        val bundle = Bundle()
        bundle.putString("name", data.default_name)
        FirebaseEvent.logEvent("layout_click_apply", bundle)


        // Free themes and subscribed users skip both the permission request and the ad.
        if (data.free || CoreService.getInstance().subsModule.isSubscribed) {
            applyThemeData(data)
        } else {
            requestStoragePermission(data)
        }
    }

    private fun openRewardAdTipCenterDialog(data: ThemesData, callback: Handler.Callback) {
        // Clears any result left by an earlier dialog before a new ad flow starts.
        adStatus = AdCallBackStatus.NONE.ordinal

        // The reward ad is requested into a ViewGroup looked up from the activity before the tip
        // dialog is built.
        AdFactory.showAd(
            AdFactory.AdType.TYPE_REWARD_DIY,
            activity,
            activity?.findViewById<ViewGroup>(com.syvitia.im.core.R.id.U3)
        )

        // Both variables end up referencing the same view object: IRewardTipView for clicks and ad
        // state, LinearLayout as the dialog content.
        lateinit var tipView: IRewardTipView
        lateinit var layout: LinearLayout
        // The VIP variant is used only when subscriptions are enabled and the subscription switch
        // is on; context!! throws if the fragment is detached.
        if (AppSwitch.subscriptionEnabled && CoreService.getInstance().subsModule.isSubsSwitchOn) {
            val vipView = RewardTipVipCenterView(context!!)
            tipView = vipView
            layout = vipView
        } else {
            val centerView = RewardTipCenterView(context!!)
            tipView = centerView
            layout = centerView
        }
        val dialog = DialogUtils.showViewDialogDefault(context, layout)
        // Because the dialog cannot be cancelled by back or by an outside touch, only the explicit
        // dismiss calls below close it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val cancelListener = DialogInterface.OnCancelListener {
            MLog.logError("dismiss")
        }
        tipView.setIonClick(object : IonClick {
            override fun onFirstClick() {
                // With no network, the click does nothing and the dialog stays open.
                if (!checkNetwork(true)) {
                    return
                }
                AppTools.logEvent("07000114")
                FirebaseEvent.logEvent("layout_go_watchads")

                // If an interstitial is already loaded, the dialog closes now. Otherwise
                // tipView.onAdLoaded is called and the dialog stays until showRewardAd, loadAdFail
                // or timeOutFail dismisses it.
                if (AdFactory.isInterstitialLoaded()) {
                    dialog?.dismiss()
                } else {
                    tipView.onAdLoaded()
                }

                var adCallback: AdFactory.Callback? = null
                adCallback = object : AdFactory.Callback {
                    // Only a finished reward sends FINISH_SHOW_AD; closing the ad early sends
                    // nothing, so the theme is not applied.
                    override fun closeRewarded(isFinish: Boolean) {
                        activityIfAlive ?: return
                        MLog.logDebugWithTag(logTag, "callback closeRewarded isFinish:" + isFinish)
                        if (isFinish) {
                            var msg = Message.obtain()
                            msg.what = AdCallBackStatus.FINISH_SHOW_AD.ordinal
                            callback.handleMessage(msg)
                        }
                    }

                    override fun onShowAd() {
                    }

                    override fun showRewardAd() {
                        activityIfAlive ?: return
                        if (null != dialog && dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }

                    override fun loadAdFail(errCode: Int) {
                        activityIfAlive ?: return
                        MLog.logDebugWithTag(logTag, "callback loadAdFail:" + errCode)
                        if (null != dialog && dialog.isShowing) {
                            dialog.dismiss()
                        }

                        // Error codes 3 and 0 report NOT_SHOW_AD, which the Handler callback may
                        // still treat as a pass if its ordinal is above 0; any other code only
                        // shows a toast.
                        if (errCode == 3 || errCode == 0) {
                            if (BuildCfg.debugEnabled) {
                                ToastUtil.showMessage("debug:Loading ad failed:$errCode")
                            }
                            var msg = Message.obtain()
                            msg.what = AdCallBackStatus.NOT_SHOW_AD.ordinal
                            callback.handleMessage(msg)

                        } else {
                            ToastUtil.showResource(R.string.v6)
                        }
                    }

                    override fun timeOutFail() {
                        activityIfAlive ?: return
                        if (null != dialog && dialog.isShowing) {
                            dialog.dismiss()
                        }

                        if (BuildCfg.debugEnabled) {
                            ToastUtil.showMessage("debug:Time Out")
                        }
                        MLog.logDebugWithTag(
                            logTag,
                            "callback timeOutFail"
                        )

                        // A timeout reports TIMEOUT to the Handler callback, which applies or not
                        // by the same ordinal rule.
                        var msg = Message.obtain()
                        msg.what = AdCallBackStatus.TIMEOUT.ordinal
                        callback.handleMessage(msg)
                    }

                    override fun onClickedAd() {
                        AppTools.logEvent("07000121")
                        FirebaseEvent.logEvent("transparent_clickads")
                    }
                }

                // The actual ad request: from here the callbacks above drive the dialog and the
                // apply decision.
                AdFactory.showAdWithCallback(
                    AdFactory.AdType.TYPE_REWARD_DIY,
                    activity,
                    activity?.findViewById<ViewGroup>(com.syvitia.im.core.R.id.U3),
                    adCallback
                )
            }

            // Closing from the tip view dismisses the dialog without applying anything.
            override fun onSecondClick() {
                AppTools.logEvent("07000115")
                FirebaseEvent.logEvent("layout_close_watchads")
                dialog?.dismiss()
            }

            override fun onThirdClick() {
                val statusCallback = object : ISubsStatuCallback.Stub() {
                    // A status of 1 from the subscription screen closes the tip dialog and applies
                    // the theme directly, skipping the ad.
                    override fun subsStatusEvent(status: Int) {
                        MLog.logErrorWithTag("dbg", "status=$status")
                        if (status == 1) {
                            if (null != dialog && dialog.isShowing) {
                                dialog.dismiss()
                            }
                            applyThemeData(data)
                        }
                    }
                }
                RouterManage.startSubscription(context, SubsStatusResponse(statusCallback))
                AppTools.logEvent("09000014")
                val jsonObject = JsonObject()
                jsonObject.addProperty("sub_behavior_id", "theme_window")
                AppTools.logEventWithData("09000000", jsonObject)
                val bundle = Bundle()
                bundle.putString("source", "theme_window")
                FirebaseEvent.logEvent("enter_subscription", bundle)
            }
        })

        // The cancel listener only logs, since the dialog is not cancelable.
        dialog?.setOnCancelListener(cancelListener)
        dialog?.show()
    }

    private fun applyThemeData(data: ThemesData) {
        // The wait dialog stays up until the presenter's showLoading callback closes it on either
        // outcome.
        showWaitDialog(true)
        presenter.downloadTheme(data)
    }
}
