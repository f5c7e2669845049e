/*
 * Shows a two-column grid of transparent wallpapers loaded by a presenter, and on tap decides
 * whether the detail screen opens directly or only after a rewarded-ad dialog. onViewCreated
 * builds the adapter and list, then asks the presenter to load; the presenter answers through the
 * View object made in createPresenter, which switches the LoadingLayout between content and error.
 * A tap flows through applyWallpaper, then startAdvertDialog (storage permission), then
 * openRewardAdTipCenterDialog, whose ad callbacks hand a Message to a Handler.Callback that opens
 * the detail when the status ordinal is above zero. adStatus is the shared state, reset to NONE
 * each time the dialog opens.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent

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
import com.syvitia.android.iggim.ui.wallpaper.transparent.presenter.IWallpaperTransPresenter
import com.syvitia.android.iggim.ui.wallpaper.transparent.presenter.WallpaperTransPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.global.AppSwitch
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.IonClick
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.wl.ui.widget.LoadingLayout
import com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview.PullToRefreshRecyclerView
import com.syvitia.common.BuildCfg
import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.dao.model.WallpaperTransEntity
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng

/**
 * Fragment bound to IWallpaperTransPresenter through BaseFragment, which supplies presenter,
 * activityIfAlive and the account and network checks used below.
 */
class WallpaperTransFragment : BaseFragment<IWallpaperTransPresenter>() {
    private val tag = "WallpaperTransFragment"
    /**
     * Stays null until onViewCreated runs, so the presenter callbacks and the click handler must
     * tolerate a missing adapter.
     */
    var adapter: WallpaperTransAdapter? = null
    /**
     * Holds the ordinal of the last ad result as an Int so it can be set straight from
     * Message.what and compared with zero.
     */
    private var adStatus = AdCallBackStatus.NONE.ordinal

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallpaper_trans, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no live activity nothing is built and no load is requested, so the adapter stays
        // null.
        val activity = activityIfAlive ?: return
        adapter = WallpaperTransAdapter(activity)
        adapter?.setOnItemClick(object : WallpaperTransAdapter.OnItemClick {
            override fun onClick(model: WallpaperTransEntity, i: Int) {
                // The activity can go away between binding and the click, so the tap is dropped in
                // that case.
                activityIfAlive ?: return
                applyWallpaper(model)
            }
        })
        // Two spans, vertical, not reversed; the layout manager also receives the same
        // RecyclerView and a callback returning the video view holder class.
        val layoutManager = VideoGridLayoutManager(activity, 2, RecyclerView.VERTICAL, false, requireView().findViewById<RecyclerView>(
            R.id.rv_wallpapers
        ), object : VideoGridLayoutManager.CommonCallback(){
            override fun getPlayerClass(): Class<*> =
                WallpaperTransAdapter.WallpaperTransVideoViewHolder::class.java
        })
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_wallpapers).layoutManager = layoutManager
        // Pull-to-refresh and load-more are off, so the full list comes from one
        // loadWallpaperTrans call and the retry button is the only way to reload.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_wallpapers).setPullRefreshEnabled(false)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_wallpapers).setLoadMoreEnabled(false)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_wallpapers).adapter = adapter
        requireView().findViewById<LoadingLayout>(R.id.loading_layout).setOnRetryClickListener { presenter.loadWallpaperTrans() }
        // First load; its result arrives later through showWallpaperTrans or
        // onWallpaperTransError.
        presenter.loadWallpaperTrans()
    }

    private fun openDetail(id: Long) {
        RouterManage.startWallpaperTransDetail(activityIfAlive, id)
    }

    override fun createPresenter(): IWallpaperTransPresenter = WallpaperTransPresenter(object :
        IWallpaperTransPresenter.View {
        override fun showWallpaperTrans(list: List<WallpaperTransEntity>) {
            activityIfAlive ?: return
            // A blocked account discards the loaded list entirely and shows the error state with a
            // toast; the flag defaults to false when never stored.
            val isBan = KeyValMng.getBoolean("key_is_account_blocked", false)
            if(isBan){
                ToastUtil.showResource(R.string.account_blocked_tip)
                requireView().findViewById<LoadingLayout>(R.id.loading_layout).showError()
            }else{
                requireView().findViewById<LoadingLayout>(R.id.loading_layout).showContent()
                adapter?.setData(list)
            }
        }

        override fun onWallpaperTransError() {
            val activity = activityIfAlive ?: return
            val adapter = adapter ?: return
            // An error while items are already shown changes nothing, so the earlier list stays
            // visible. With an empty adapter, a connected device shows the empty content view, and
            // an offline one shows the error view with its retry button.
            if (adapter.itemCount == 0) {
                if (DeviceUtil.isNetworkConnected(activity)) {
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout).showContent()
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout).showError()
                }
            }
        }
    })

    override fun unregisterTitleListener() {
    }

    private fun applyWallpaper(entity: WallpaperTransEntity){
        // Stops before any event is logged when isAccountAvailable(true) returns false.
        if (!isAccountAvailable(true)) return
        val params = JsonObject()
        params.addProperty("sub_behavior_id", entity.desc)
        AppTools.logEventWithData("06000026", params)
        // 点击应用新壁纸
        val bundle = Bundle()
        bundle.putString("name", entity.default_name)
        FirebaseEvent.logEvent("transparent_apply_click", bundle)
        // Id saved under this key is compared with the tapped entity, so the matching wallpaper
        // opens without an ad.
        val userWallpaperId = KeyValMng.getLong("key_long_wallpaper_trans_id")
        // Any one condition skips the ad: a debug build, isFree equal to 1, an id matching the
        // stored one, or an active subscription. For example isFree 0, id 7, stored 7 opens the
        // detail; isFree 0, id 7, stored 3 and not subscribed goes to the ad dialog.
        if (BuildCfg.debugEnabled || (
                        entity.isFree?.toInt() == 1
                                || entity.id?.toLong() == userWallpaperId
                                || CoreService.getInstance().subsModule.isSubscribed)) {
            openDetail(entity.id.toLong())
        } else {
            startAdvertDialog(entity.id.toLong())
        }
    }

    private fun startAdvertDialog(id: Long) {
        // The ad dialog is only opened once WRITE_EXTERNAL_STORAGE is granted; a denial just shows
        // a toast.
        RxPermissionsHelp.requestPermissions(activity, object : RxPermissionListener {
            override fun onPermissionResult(granted: Boolean, permission: String) {
                if (granted) {
                    // This callback is not posted to a Handler; the ad callbacks call
                    // handleMessage directly, so it runs on whatever thread delivers the ad event.
                    // Returning true marks each message handled.
                    val callback = Handler.Callback { msg ->
                        MLog.logDebugWithTag(
                            "ThemesFragment",
                            "handle message what: " + msg.what
                        )
                        activityIfAlive ?: return@Callback true
                        // The blocked flag is read again when the ad result arrives, so blocking
                        // during the ad still keeps the detail closed.
                        if (KeyValMng.getBoolean(
                                "key_is_account_blocked",
                                false
                            )
                        ) {
                            ToastUtil.showResource(R.string.account_blocked_toast)
                            return@Callback true
                        }

                        adStatus = msg.what
                        // Only a status ordinal above zero opens the detail; the reset value set
                        // when the dialog opens never reaches this point.
                        if (adStatus > 0) {
                            openDetail(id)
                        }
                        true
                    }
                    openRewardAdTipCenterDialog(id, callback)
                } else {
                    ToastUtil.showResource(R.string.permission_storage_denied)
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun openRewardAdTipCenterDialog(l: Long, callback: Handler.Callback) {
        // Reset before each dialog so a result from an earlier ad does not carry over.
        adStatus = AdCallBackStatus.NONE.ordinal
        //展示广告
        AdFactory.showAd(AdFactory.AdType.TYPE_REWARD_DIY, activity, activity?.findViewById(
            R.id.ad_container))
        // The chosen tip widget is held twice, once as IRewardTipView for callbacks and once as
        // LinearLayout for the dialog body.
        val rewardTipsView: IRewardTipView
        val rewardTipsLayout: LinearLayout
        if(AppSwitch.subscriptionEnabled && CoreService.getInstance().subsModule.isSubsSwitchOn){
            // context!! throws if the fragment is detached when the dialog is opened.
            val tipView = RewardTipVipCenterView(context!!)
            rewardTipsView = tipView
            rewardTipsLayout = tipView
        }else{
            val tipView = RewardTipCenterView(context!!)
            rewardTipsView = tipView
            rewardTipsLayout = tipView
        }

        val dialog = DialogUtils.showViewDialogDefault(context, rewardTipsLayout)
        // The dialog cannot be cancelled by back or outside taps, so it closes only through the
        // buttons or the ad callbacks below.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val ionClick = object : IonClick {
            override fun onFirstClick() {
                // Without network the click does nothing and the dialog stays open.
                if (!checkNetwork(true)) {
                    return
                }
                AppTools.logEvent("07000110")
                FirebaseEvent.logEvent("transparent_go_watchads")
                // With an interstitial already loaded the dialog closes at once; otherwise the tip
                // view is told through onAdLoaded and stays up until showRewardAd or a failure
                // dismisses it.
                if (AdFactory.isInterstitialLoaded()) {
                    dialog?.dismiss()
                } else {
                    rewardTipsView.onAdLoaded()
                }

                val adCallback = object : AdFactory.Callback {

                    override fun onShowAd() {

                    }

                    override fun showRewardAd() {
                        activityIfAlive ?: return
                        if (dialog?.isShowing == true) {
                            dialog.dismiss()
                        }
                    }

                    // Only a finished reward sends FINISH_SHOW_AD; closing the ad early sends
                    // nothing, so the detail does not open.
                    override fun closeRewarded(isFinish: Boolean) {
                        activityIfAlive ?: return
                        MLog.logDebugWithTag(tag, "callback closeRewarded isFinish:" + isFinish)
                        if (isFinish) {
                            val message = Message.obtain()
                            message.what = AdCallBackStatus.FINISH_SHOW_AD.ordinal
                            callback.handleMessage(message)
                        }
                    }

                    // A timeout still sends TIMEOUT to the callback after dismissing the dialog.
                    override fun timeOutFail() {
                        activityIfAlive ?: return
                        if (dialog?.isShowing == true) {
                            dialog.dismiss()
                        }
                        if (BuildCfg.debugEnabled) {
                            ToastUtil.showMessage("debug:Time Out")
                        }
                        MLog.logDebugWithTag(tag, "callback timeOutFail")
                        val message = Message.obtain()
                        message.what = AdCallBackStatus.TIMEOUT.ordinal
                        callback.handleMessage(message)
                    }

                    // Any error code other than 0 and 3 only shows a toast and sends no message,
                    // so the detail stays closed.
                    override fun loadAdFail(errorCode: Int) {
                        activityIfAlive ?: return
                        MLog.logDebugWithTag(tag, "callback loadAdFail:$errorCode")
                        if (dialog?.isShowing == true) {
                            dialog.dismiss()
                        }
                        // codes 0 and 3 count as "no ad shown" and still let the user through
                        when (errorCode) {
                            0, 3 -> {
                                if (BuildCfg.debugEnabled) {
                                    ToastUtil.showMessage("debug:Loading ad failed:$errorCode")
                                }
                                val message = Message.obtain()
                                message.what = AdCallBackStatus.NOT_SHOW_AD.ordinal
                                callback.handleMessage(message)
                            }
                            else -> ToastUtil.showResource(R.string.ad_load_failed)
                        }
                    }

                    override fun onClickedAd() {
                        AppTools.logEvent("07000122")
                        FirebaseEvent.logEvent("layout_clickads")
                    }
                }
                // The earlier showAd call at dialog open has no callback; this second call with
                // adCallback is the one whose results reach the Handler.Callback.
                AdFactory.showAdWithCallback(AdFactory.AdType.TYPE_REWARD_DIY, activity, activity?.findViewById(
                    R.id.ad_container), adCallback)
            }

            // Closing logs the event and dismisses the dialog without sending any message, so
            // nothing opens.
            override fun onSecondClick() {
                AppTools.logEvent("07000111")
                FirebaseEvent.logEvent("transparent_close_watchads")
                dialog?.dismiss()
            }

            // A subscription status of 1 closes the dialog if it is still showing and opens the
            // detail for id l; other statuses are only logged.
            override fun onThirdClick() {
                RouterManage.startSubscription(
                    context,
                    SubsStatusResponse(object : ISubsStatuCallback.Stub() {
                        override fun subsStatusEvent(status: Int) {
                            MLog.logErrorWithTag("WallpaperSubs", "status=$status")
                            if (status == 1) {
                                if (dialog?.isShowing == true) {
                                    dialog.dismiss()
                                }
                                openDetail(l)
                            }
                        }
                    })
                )
                AppTools.logEvent("09000012")
                var params = JsonObject()
                params.addProperty("sub_behavior_id", "theme_window")
                AppTools.logEventWithData("09000000", params)
                val bundle = Bundle()
                bundle.putString("source",
                "theme_window")
                FirebaseEvent.logEvent("enter_subscription", bundle)
            }
        }

        // Only logs when the dialog is cancelled; it sends no message to the callback.
        val cancelListener = DialogInterface.OnCancelListener {
            MLog.logError("dismiss")
        }

        // Listeners are attached before show so the first button press is handled.
        rewardTipsView.setIonClick(ionClick)
        dialog?.setOnCancelListener(cancelListener)
        dialog?.show()
    }
}
