/*
 * Lists the desktop widgets the presenter loads in a two-column grid and adds a tapped item to the
 * launcher desktop. Free items, and any item for a VIP user, go straight to addWidgetToDesktop.
 * Other items first need the storage permission and a reward-ad tip dialog. Each ad outcome is
 * packed into a Message whose what is an AdCallBackStatus ordinal and passed to one
 * Handler.Callback, which records it in adStatus and adds the widget when it is above zero.
 * Subscribing from the dialog adds the widget directly once the subscription status comes back as
 * 1.
 */
package com.syvitia.android.iggim.ui.widget

import android.Manifest
import android.app.Dialog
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
import com.android.launcher3.ItemInfo
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.widget.PendingAddShortcutInfo
import com.android.launcher3.widget.PendingAddWidgetInfo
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
import com.syvitia.android.iggim.ui.widget.adapter.MyWidgetAdapter
import com.syvitia.android.iggim.ui.widget.presenter.IMyWidgetsPresenter
import com.syvitia.android.iggim.ui.widget.presenter.MyWidgetsPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.SendAppDesktop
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
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng

class MyWidgetsFragment : BaseFragment<IMyWidgetsPresenter>() {
    private var widgetAdapter: MyWidgetAdapter? = null
    private val TAG = "MyWidgetsFragment"
    /**
     * Holds the last ad outcome as an AdCallBackStatus ordinal. It is reset to NONE each time the
     * tip dialog opens and is overwritten by the Handler.Callback built in startAdvertDialog.
     */
    private var adStatus = AdCallBackStatus.NONE.ordinal
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_widgets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before presenter.getWidgets() runs, because onGetWidgets fills
        // this same adapter.
        widgetAdapter = MyWidgetAdapter(activityIfAlive)
        widgetAdapter?.setOnItemClick(object : MyWidgetAdapter.OnItemClick {
            override fun onClick(model: WidgetItem, position: Int) {
                // A click that arrives after the activity is gone is dropped, because adding a
                // widget needs the activity's context.
                activityIfAlive ?: return
                applyWidget(model)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rl_widget_rv).layoutManager =
            GridLayoutManager(activityIfAlive, 2)
        requireView().findViewById<RecyclerView>(R.id.rl_widget_rv).adapter = widgetAdapter
        // The empty state shows until the presenter reports through onGetWidgets.
        requireView().findViewById<LoadingLayout>(R.id.ll_layout).showEmpty()
        // The result comes back through the view object built in createPresenter, which switches
        // the LoadingLayout state.
        presenter.getWidgets()
    }

    override fun createPresenter(): IMyWidgetsPresenter {
        return MyWidgetsPresenter(object : IMyWidgetsPresenter.View {
            override fun onGetWidgets(success: Boolean, list: List<WidgetItem>?) {
                // Skips the update once the activity is gone, so requireView() and the adapter are
                // not touched after teardown.
                activityIfAlive ?: return
                if (success) {
                    widgetAdapter?.setItems(list)
                    // After setItems, a nonzero item count shows the grid and zero keeps the empty
                    // state.
                    if (widgetAdapter?.itemCount != 0) requireView().findViewById<LoadingLayout>(
                        R.id.ll_layout
                    ).showContent() else requireView().findViewById<LoadingLayout>(R.id.ll_layout)
                        .showEmpty()
                } else {
                    // A failed load shows the error state and leaves the adapter's previous items
                    // in place.
                    requireView().findViewById<LoadingLayout>(R.id.ll_layout).showError()
                }
            }
        })
    }

    private fun startAdvertDialog(item: WidgetItem) {
        // The storage permission is asked for before any ad. A denial only shows a toast, so no
        // dialog opens and nothing is added.
        RxPermissionsHelp.requestPermissions(activity, object : RxPermissionListener {
            override fun onPermissionResult(success: Boolean, permission: String) {
                if (!success) {
                    ToastUtil.showResource(R.string.permission_storage_denied)
                } else {
                    // Every ad outcome reaches this callback through a direct handleMessage call
                    // rather than a Handler post, so it runs on whichever thread the ad callback
                    // uses.
                    val callback = Handler.Callback { msg ->
                        MLog.logDebugWithTag("ThemesFragment", "handle message what: " + msg.what)
                        if (activityIfAlive == null) return@Callback true
                        // A blocked account stops here, before adStatus is recorded, so even a
                        // finished ad adds nothing.
                        if (KeyValMng.getBoolean("key_is_account_blocked", false)) {
                            ToastUtil.showResource(R.string.account_blocked)
                            return@Callback true
                        }
                        adStatus = msg.what
                        // Only outcomes whose ordinal is above zero add the widget. Which statuses
                        // qualify therefore depends on their order in AdCallBackStatus.
                        if (msg.what > 0) {
                            addWidgetToDesktop(item)
                        }
                        true
                    }
                    openRewardAdTipCenterDialog(item, callback)
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun addWidgetToDesktop(item: WidgetItem) {
        val maxSpanY: Int = CoreService.getInstance().settingModule.appSettings.desktopRowCount
        val maxSpanX: Int = CoreService.getInstance().settingModule.appSettings.desktopColumnCount
        // An item with an activityInfo is added as a shortcut; otherwise its widgetInfo is added
        // as an app widget.
        val info: ItemInfo =
            if (item.activityInfo != null) PendingAddShortcutInfo(item.activityInfo) else PendingAddWidgetInfo(
                item.widgetInfo
            )
        // Clamp the item's span to the desktop grid
        if (info.spanX > maxSpanX) info.spanX = maxSpanX
        // For example, a span of 5x2 on a desktop with 4 columns and 5 rows becomes 4x2.
        if (info.spanY > maxSpanY) info.spanY = maxSpanY

        val desktopPage: Int =
            SendAppDesktop.addAppToDesktop(activityIfAlive.applicationContext, info, true, true)
        // addAppToDesktop returns the page it placed the item on, and -1 when it fails, which only
        // shows a toast.
        if (desktopPage == -1) {
            ToastUtil.showResource(R.string.add_to_desktop_failed)
        } else {
            showWaitDialog(true)
            // The wait dialog covers a 1500 ms delay, after which the desktop is refreshed, any
            // open launcher folder is closed and the host activity finishes.
            Handler().postDelayed({
                CoreService.getInstance().appModule.refreshDesktop()
                val launcher = AppTools.getLauncher()
                launcher?.selectFolder?.close(false)
                // If the activity died during the delay, the desktop refresh and folder close have
                // already run, but the wait dialog and finish are skipped.
                activityIfAlive ?: return@postDelayed
                showWaitDialog(false)
                activityIfAlive?.finish()
            }, 1500)
        }
    }

    private fun applyWidget(item: WidgetItem) {
        val subsModelResult = JsonObject()
        // The click is logged twice, with the item label as the behavior id and as the name
        // parameter.
        subsModelResult.addProperty("sub_behavior_id", item.label)
        AppTools.logEventWithData("11000002", subsModelResult)
        val bundle = Bundle()
        bundle.putString("name", item.label)
        FirebaseEvent.logEvent("widget_click_apply", bundle)
        // Only a paid item for a non-VIP user goes through the permission and ad path.
        if (!item.isFree && !CoreService.getInstance().subsModule.isVip) {
            startAdvertDialog(item)
        } else {
            addWidgetToDesktop(item)
        }
    }

    private fun openRewardAdTipCenterDialog(
        item: WidgetItem,
        callback: Handler.Callback
    ) {
        adStatus = AdCallBackStatus.NONE.ordinal
        val adType = AdFactory.AdType.TYPE_REWARD_DIY
        // This call passes no callback and runs before the dialog is built. The callback-bearing
        // showAdWithCallback runs only on the first-button click.
        AdFactory.showAd(
            adType,
            activity,
            activity?.findViewById<ViewGroup>(com.syvitia.im.core.R.id.main_base_layout)
        )
        val view: IRewardTipView
        val layout: LinearLayout
        // The VIP variant is used only when both the app-wide subscription switch and the module's
        // switch are on. Both variants are LinearLayouts that implement IRewardTipView, so one
        // object serves as the dialog content and the click target.
        if (AppSwitch.subscriptionEnabled && CoreService.getInstance().subsModule.isSubsSwitchOn) {
            val vipView = RewardTipVipCenterView(context!!)
            view = vipView
            layout = vipView
        } else {
            val centerView = RewardTipCenterView(
                context!!
            )
            view = centerView
            layout = centerView
        }
        var dialog: Dialog? = null
        dialog = DialogUtils.showViewDialogDefault(context, layout)
        // Back and outside taps cannot close the dialog, so it ends only through a button or an ad
        // callback.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val onClick: IonClick = object : IonClick {
            override fun onFirstClick() {
                // Without a network connection the click does nothing else, so no ad is requested.
                if (!checkNetwork(true)) return
                AppTools.logEvent("07000112")
                FirebaseEvent.logEvent("widget_go_watchads")
                // When an interstitial is already loaded, the dialog closes at once; otherwise the
                // tip view is told through onAdLoaded and stays open.
                if (AdFactory.isInterstitialLoaded()) {
                    dialog?.dismiss()
                } else {
                    view.onAdLoaded()
                }
                val adCallback = object : AdFactory.Callback {
                    // Only a finished reward sends FINISH_SHOW_AD. Closing early sends nothing, so
                    // the widget is not added.
                    override fun closeRewarded(isFinish: Boolean) {
                        activityIfAlive ?: return
                        MLog.logDebugWithTag(TAG, "callback closeRewarded isFinish:$isFinish")
                        if (isFinish) {
                            val message = Message.obtain()
                            message.what = AdCallBackStatus.FINISH_SHOW_AD.ordinal
                            callback.handleMessage(message)
                        }
                    }

                    override fun loadAdFail(errorCode: Int) {
                        activityIfAlive ?: return
                        MLog.logDebugWithTag(TAG, "callback loadAdFail:$errorCode")
                        if (null != dialog && dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // Error codes 3 and 0 still send NOT_SHOW_AD to the callback, while any
                        // other code only shows a load-failure toast.
                        if (errorCode == 3 || errorCode == 0) {
                            if (BuildCfg.debugEnabled) {
                                ToastUtil.showMessage("debug:Loading ad failed:$errorCode")
                            }
                            val message = Message.obtain()
                            message.what = AdCallBackStatus.NOT_SHOW_AD.ordinal
                            callback.handleMessage(message)
                        } else {
                            ToastUtil.showResource(R.string.ad_load_failed)
                        }
                    }

                    override fun onClickedAd() {
                        AppTools.logEvent("07000123")
                        FirebaseEvent.logEvent("widget_clickads")
                    }

                    override fun onShowAd() {}
                    // The tip dialog is closed once the reward ad is about to show.
                    override fun showRewardAd() {
                        activityIfAlive ?: return
                        if (null != dialog && dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }

                    // A timeout closes the dialog and sends TIMEOUT, which adds the widget when
                    // that ordinal is above zero.
                    override fun timeOutFail() {
                        activityIfAlive ?: return
                        if (null != dialog && dialog.isShowing) {
                            dialog.dismiss()
                        }
                        if (BuildCfg.debugEnabled) {
                            ToastUtil.showMessage("debug:Time Out")
                        }
                        MLog.logDebugWithTag(TAG, "callback timeOutFail")
                        val message = Message.obtain()
                        message.what = AdCallBackStatus.TIMEOUT.ordinal
                        callback.handleMessage(message)
                    }
                }
                AdFactory.showAdWithCallback(
                    adType,
                    activity,
                    activity?.findViewById<ViewGroup>(com.syvitia.im.core.R.id.main_base_layout),
                    adCallback
                )
            }

            // The close button only logs and dismisses, and adStatus stays at NONE.
            override fun onSecondClick() {
                AppTools.logEvent("07000113")
                FirebaseEvent.logEvent("widget_close_watchads")
                dialog?.dismiss()
            }

            override fun onThirdClick() {
                val onSubsStatuCallback: ISubsStatuCallback =
                    object : ISubsStatuCallback.Stub() {
                        // A status of 1 closes the dialog and adds the widget directly, without
                        // going through the Handler.Callback, so adStatus is not updated. Any
                        // other status leaves the dialog open.
                        override fun subsStatusEvent(status: Int) {
                            MLog.logErrorWithTag("dev", "status=$status")
                            if (status == 1) {
                                if (null != dialog && dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                addWidgetToDesktop(item)
                            }
                        }
                    }
                val callback = SubsStatusResponse(onSubsStatuCallback)
                RouterManage.startSubscription(
                    context, callback
                )
                // The subscription entry is logged with the source "theme_window".
                AppTools.logEvent("09000013")
                val subsModelResult = JsonObject()
                subsModelResult.addProperty("sub_behavior_id", "theme_window")
                AppTools.logEventWithData("09000000", subsModelResult)
                val bundle = Bundle()
                bundle.putString("source", "theme_window")
                FirebaseEvent.logEvent("enter_subscription", bundle)
            }
        }
        val listener =
            DialogInterface.OnCancelListener { MLog.logError("dismiss") }
        // The click listener is attached before show() so the buttons respond from the first
        // frame.
        view.setIonClick(onClick)
        dialog?.setOnCancelListener(listener)
        dialog?.show()
    }
}
