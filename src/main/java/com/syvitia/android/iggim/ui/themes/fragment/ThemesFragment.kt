/*
 * Shows launcher themes in a two-column grid and takes each theme through download and apply. For
 * users who are not subscribed, non-free themes must first pass a rewarded-ad step. The presenter
 * loads the themes and reports back through the IView built in createPresenter, which puts a fixed
 * system entry at the front and hands the list to ThemesAdapter. Apply taps either go straight to
 * the presenter or pass through applyCustomTheme, which may hand off to showRewardAdForTheme and
 * openRewardAdTipDialog. The shared rewardStatus field is set from the ad outcome, and the
 * progress and success callbacks read it to decide whether to update or apply. EventBus is
 * registered in onViewCreated and removed in onDestroy.
 */
package com.syvitia.android.iggim.ui.themes.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.DefaultLauncherData
import com.android.launcher3.ItemInfo
import com.android.launcher3.Launcher
import com.android.launcher3.ShortcutInfo
import com.google.gson.JsonObject
import com.syvitia.android.iggim.AppController
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ad.IRewardTipView
import com.syvitia.android.iggim.ad.RewardTipCenterView
import com.syvitia.android.iggim.ad.RewardTipVipCenterView
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.common.BaseFragment
import com.syvitia.android.iggim.ui.setting.CustomThemesActivity
import com.syvitia.android.iggim.ui.subscription.ISubsStatuCallback
import com.syvitia.android.iggim.ui.subscription.SubsStatusResponse
import com.syvitia.android.iggim.ui.themes.AdCallBackStatus
import com.syvitia.android.iggim.ui.themes.adapter.ThemesAdapter
import com.syvitia.android.iggim.ui.themes.presenter.IGetThemesPresenter
import com.syvitia.android.iggim.ui.themes.presenter.impl.GetThemesPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.global.AppSwitch
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.IonClick
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.wl.ui.widget.LoadingLayout
import com.syvitia.common.BuildCfg
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.api.model.request.BaseThemesData
import com.syvitia.im.core.api.model.request.ThemesData
import com.syvitia.im.core.api.model.request.VipData
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.eventbus.SubsStatusEvent
import com.syvitia.im.core.eventbus.ThemeTryEnd
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Needs a GetThemesPresenter, and createPresenter below provides it.
 */
class ThemesFragment : BaseFragment<GetThemesPresenter>() {

    /**
     * Created in onViewCreated, so it is null until then and the safe calls on it do nothing.
     */
    var adapter: ThemesAdapter? = null
    /**
     * Holds an AdCallBackStatus ordinal, copied from msg.what in applyCustomTheme's callback. The
     * code compares it with NONE.ordinal using == and >, so its meaning depends on the declaration
     * order of that enum.
     */
    private var rewardStatus = AdCallBackStatus.NONE.ordinal

    /**
     * Asks the presenter for themes only while the fragment has an activity; when detached, the
     * call is skipped.
     */
    fun loadThemes() {
        activity?.let {
            presenter.getThemes(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.F2,
            container,
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in onViewCreated, so this guard covers a fragment destroyed before
        // its view was ever created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread for each subscription-status event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SubsStatusEvent) {
        // Only the first list slot is checked for a VipData entry. When its status differs from
        // the event's, it is overwritten and the whole list is redrawn, so a repeat event with the
        // same status causes no redraw.
        if (adapter?.themes?.isNotEmpty()!! && adapter?.let { it.themes?.get(0) } is VipData) {
            val vipData = adapter?.let { it.themes?.get(0) } as VipData
            if (vipData.status != event.status) {
                vipData.status = event.status
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Order matters: the bus is registered, then the grid and adapter are set up, then the apply
     * listener is attached, and only then is the theme request sent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        view.findViewById<RecyclerView>(R.id.Th).setLayoutManager(
            GridLayoutManager(
                activity,
                2
            )
        )
        // Gets the theme id stored in app settings when the view is created; later changes to that
        // setting are not passed in here.
        adapter =
            ThemesAdapter(CoreService.getInstance().settingModule.appSettings.themeId)
        view.findViewById<RecyclerView>(R.id.Th).setAdapter(adapter)
        presenter.refreshThemes()

        adapter?.registerOnApplyClickListener(object : ThemesAdapter.OnApplyClickListener {
            // A direct apply: it logs the analytics events, marks the tapped row as selected and
            // has the presenter prepare the theme with the application context. It skips the
            // network, permission and ad checks of applyCustomTheme.
            override fun onApply(pos: Int, data: ThemesData) {

                //数数
                val data1 = JsonObject()
                data1.addProperty("sub_behavior_id", data.default_name)
                AppTools.logEventWithData("06000001", data1)

                //FireBase
                val fireBaseData = Bundle()
                fireBaseData.putString("themename", data.default_name)
                FirebaseEvent.logEvent("desktop_theme_apply", fireBaseData)

                selectThemeForApply(pos)
                val context = CoreService.getInstance().appContext
                presenter.prepareTheme(context, data)
            }

            // The view argument is not used; the tap goes through applyCustomTheme so the network,
            // permission and ad gates apply.
            override fun onApplyWithView(pos: Int, data: ThemesData, view: View) {
                applyCustomTheme(pos, data)
            }
        })

        // Starts in the empty state; the IView callbacks later switch it to loading or error, and
        // retry sends the same getThemes request again.
        view.findViewById<LoadingLayout>(R.id.Yc).showEmpty()
        view.findViewById<LoadingLayout>(R.id.Yc).setOnRetryClickListener {
            activity?.let {
                presenter.getThemes(it)
            }
        }
        activity?.let {
            presenter.getThemes(it)
        }

        // Runs once per install. The flag is saved before the workspace lookup, so the block never
        // runs again even when no shortcut is found.
        if (!KeyValMng.getBoolean("key_boolean_theme_opened", false)
        ) {
            KeyValMng.putBoolean("key_boolean_theme_opened", true)
            val info: ItemInfo? = AppTools.findWorkspaceItem(
                activity?.packageName,
                DefaultLauncherData.THEME_CLASS_NAME
            )
            // Only a ShortcutInfo still marked as newly installed is changed: the mark is cleared
            // and the launcher is asked to refresh the desktop.
            if (info != null && info is ShortcutInfo) {
                if (info.isNewInstall) {
                    info.isNewInstall = false
                    val launcher: Launcher? = AppTools.getLauncher()
                    launcher?.freshDeskByThemes()
                }
            }
        }
    }

    /**
     * Reopens the apply flow for a theme whose trial ended. If the adapter is missing or the theme
     * is not in the list (index -1), it returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun themeTryEnd(themeTryEnd: ThemeTryEnd) {
        val index = adapter?.indexOfTheme(themeTryEnd.getThemesData())
        if (index == null || index == -1) return
        val themesList = view?.findViewById<RecyclerView>(R.id.Th) ?: return
        // Waits 500 ms and looks the list up again inside the block, because the fragment's view
        // may be gone by then.
        themesList.postDelayed({
            val list = view?.findViewById<RecyclerView>(R.id.Th) ?: return@postDelayed
            list.scrollToPosition(index)
            adapter?.themes?.get(index)?.let {
                // Going back through applyCustomTheme means the ad or subscription gate is checked
                // again for this theme.
                applyCustomTheme(index, it as ThemesData)
            }
        }, 500)
    }

    /**
     * Marks exactly one row as selected. For the list [system, A, B] and index 2, system and A get
     * state 0 and B gets state 2 with progress 0. Items that are not ThemesData are skipped.
     */
    private fun selectThemeForApply(index: Int) {
        for (themesData in adapter?.themes!!) {
            if (themesData is ThemesData) {
                themesData.state = 0
            }
        }
        if (adapter?.themes?.get(index) is ThemesData) {
            val data = adapter?.themes?.get(index) as ThemesData
            data.state = 2
            data.progress = 0
        }
        // Redraws the whole list, because every row's state may have changed.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Each IView callback returns early when activityIfAlive is null, so results that arrive after
     * the fragment leaves its activity touch no views.
     */
    override fun createPresenter(): GetThemesPresenter {
        return GetThemesPresenter(object : IGetThemesPresenter.IView {
            override fun showThemes(showAd: Boolean, themes: ArrayList<ThemesData>?) {
                if (activityIfAlive == null) return
                // Puts the LoadingLayout into its loading state before the list is filled.
                requireView().findViewById<LoadingLayout>(R.id.Yc).showLoading()
                CoreService.getInstance().subsModule.subsStatus
                // Builds the fixed system entry. The 99 in this argument list has the same value
                // as systemThemeId.
                val themesData = ThemesData(
                    0, "-1", 0, 0, 99, -1, getString(R.string.Se), "",
                    "", "System Style", true, false
                )
                val ret = ArrayList<BaseThemesData>()
                // The system entry is always at index 0, so server themes move down by one:
                // themes[0] shows at adapter position 1.
                ret.add(themesData)
                //冒泡效果
                val needPretendHaveNewTheme = KeyValMng.getBoolean(
                    "key_need_pretend_have_new_theme", false
                )
                // Marks the first server theme as new only when showAd is true, the stored flag is
                // set and the list is non-empty. The flag is then cleared, so this happens only
                // once.
                if (showAd && needPretendHaveNewTheme && themes != null && !themes.isEmpty()) {
                    themes[0].`new` = true
                    KeyValMng.putBoolean("key_need_pretend_have_new_theme", false)
                }
                ret.addAll(themes!!)
                adapter?.replaceThemes(ret)
                // Only a CustomThemesActivity host gets its wallpaper fragment refreshed; other
                // hosts get nothing.
                if (activity is CustomThemesActivity) {
                    (activity as CustomThemesActivity).refreshWallpaperFragment()
                }
            }

            override fun showLoading() {
                if (activityIfAlive == null) return
                showWaitDialogById(R.string.ng, true)
            }

            override fun getThemesError() {
                if (activityIfAlive == null) return
                // Shows the error state; the retry listener set in onViewCreated sends the request
                // again.
                requireView().findViewById<LoadingLayout>(R.id.Yc).showError()
                if (activity is CustomThemesActivity) {
                    (activity as CustomThemesActivity).refreshWallpaperFragment()
                }
            }

            // Gives the presenter the hosting activity as its context.
            override fun getContext(): Context {
                return activityIfAlive!!
            }

            // Shows a toast only once an ad outcome has been recorded. Then it resets that item
            // and redraws just its position.
            override fun onThemeApplied(d: ThemesData, pos: Int) {
                if (activityIfAlive == null) return
                if (rewardStatus > AdCallBackStatus.NONE.ordinal) {
                    ToastUtil.showResource(R.string.vg)
                }
                d.state = 0
                d.progress = 0
                adapter?.notifyItemChanged(pos)
            }

            // Puts the row back into the selected state (state 2, progress 0), shows a toast and
            // reinitialises the core with false.
            override fun onDownloadError(d: ThemesData, pos: Int) {
                if (activityIfAlive == null) return
                selectThemeForApply(pos)
                ToastUtil.showResource(R.string.lg)
                AppController.initCore(CoreService.getInstance().appContext, false)
            }

            override fun hideLoading() {
                if (activityIfAlive == null) return
                showWaitDialog(false)
            }

            // Subscribers (subsStatus 1) always see progress; others only once rewardStatus has
            // left NONE. Progress only moves forward: with d.progress 40, a report of 30 is
            // ignored and a report of 50 sets state 1 and progress 50.
            override fun updateDownloadProgress(d: ThemesData, pos: Int, progress: Int) {
                if (activityIfAlive == null) return
                if (CoreService.getInstance().subsModule.subsStatus == 1) {
                    if (d.progress < progress) {
                        setDownloadProgress(pos, progress)
                    }
                } else {
                    if (rewardStatus == AdCallBackStatus.NONE.ordinal) return
                    if (d.progress < progress) {
                        setDownloadProgress(pos, progress)
                    }
                }
            }

            // Same reset as onThemeApplied: a toast if an ad outcome exists, then state and
            // progress 0 for that row only.
            override fun onDownloadStart(d: ThemesData, pos: Int) {
                if (activityIfAlive == null) return
                if (rewardStatus > AdCallBackStatus.NONE.ordinal) {
                    ToastUtil.showResource(R.string.vg)
                }
                d.state = 0
                d.progress = 0
                adapter?.notifyItemChanged(pos)
            }

            // Subscribers apply at once. Everyone else also needs an ad outcome and a BaseActivity
            // host that is not paused. Otherwise the file stays on disk, and the next
            // applyCustomTheme finds it and calls applyThemes directly.
            override fun onDownloadSuccess(d: ThemesData, destFile: File, pos: Int) {
                if (activityIfAlive == null) return
                if (CoreService.getInstance().subsModule.subsStatus == 1) {
                    presenter.applyThemes(d, destFile, pos)
                } else {
                    if (rewardStatus == AdCallBackStatus.NONE.ordinal) return
                    if (activity is BaseActivity<*>) {
                        if (!(activity as BaseActivity<*>).isPause()) {
                            presenter.applyThemes(d, destFile, pos)
                        }
                    }
                }
            }

            override fun showError(message: String?, code: Int, show: Boolean) {
                if (activityIfAlive == null) return
            }

        })
    }

    /**
     * 应用自定义主题
     */
    fun applyCustomTheme(pos: Int, data: ThemesData) {
        // Returns with nothing changed when checkNetwork(true) reports no network.
        if (!checkNetwork(true)) {
            return
        }
        // 存储权限申请
        RxPermissionsHelp.requestPermissions(activity, object : RxPermissionListener {
            override fun onPermissionResult(isPassed: Boolean, permission: String) {
                if (isPassed) {
                    // Free themes and subscribers skip the ad. rewardStatus is set to OFF_SHOW_AD
                    // so the progress and success callbacks do not filter them out as NONE.
                    if (data.free || CoreService.getInstance().subsModule.subsStatus == 1) {
                        rewardStatus = AdCallBackStatus.OFF_SHOW_AD.ordinal
                        val destFile = File(
                            FileUtil.getThemesDir(activity),
                            data.default_name
                        )
                        // For a theme with default_name X, the check below looks for the file
                        // named from its url inside <themesDir>/X.
                        val fileName = FileUtil.getFileName(data.url)
                        // 判断本地是否有存在时才执行设置，否则执行下载->设置
                        if (destFile.exists()) {
                            // If the file is already there, progress jumps to 100 and the theme is
                            // applied. In every other case progress is set to 0 and applyTheme
                            // downloads it first.
                            if (File(destFile, fileName).exists()) {
                                setDownloadProgress(pos, 100)
                                presenter.applyThemes(data, destFile, pos)
                            } else {
                                setDownloadProgress(pos, 0)
                                presenter.applyTheme(pos, data)
                            }
                        } else {
                            setDownloadProgress(pos, 0)
                            presenter.applyTheme(pos, data)
                        }
                        // Stops here so the free or subscribed path never reaches the ad flow.
                        return
                    }
                    // Receives the ad outcome in msg.what. A blocked account gets a toast and
                    // stops before rewardStatus is changed, so later download callbacks stay
                    // filtered.
                    val callback =
                        Handler.Callback { msg ->
                            MLog.logDebugWithTag("ThemesFragment", "handle message what: " + msg.what)
                            if (activityIfAlive == null) return@Callback true
                            //账号被封禁
                            if (KeyValMng.getBoolean("key_is_account_blocked", false)) {
                                ToastUtil.showResource(R.string.B7)
                                return@Callback true
                            }
                            //数数
                            val data1 = JsonObject()
                            data1.addProperty("sub_behavior_id", data.default_name)
                            AppTools.logEventWithData("06000001", data1)

                            //FireBase
                            val fireBaseData = Bundle()
                            fireBaseData.putString("themename", data.default_name)
                            FirebaseEvent.logEvent("desktop_theme_apply", fireBaseData)
                            // Recording the outcome here is what lets updateDownloadProgress and
                            // onDownloadSuccess act for non-subscribers.
                            rewardStatus = msg.what
                            // Only positive outcomes continue to the same local-file-or-download
                            // choice used on the free path. Which AdCallBackStatus values pass
                            // depends on their ordinals.
                            if (msg.what > 0) {
                                val destFile = File(
                                    FileUtil.getThemesDir(activity),
                                    data.default_name
                                )
                                val fileName = FileUtil.getFileName(data.url)
                                // 判断本地是否有存在时才执行设置，否则执行下载->设置
                                if (destFile.exists()) {
                                    if (File(destFile, fileName).exists()) {
                                        setDownloadProgress(pos, 100)
                                        presenter.applyThemes(data, destFile, pos)
                                    } else {
                                        setDownloadProgress(pos, 0)
                                        presenter.applyTheme(pos, data)
                                    }
                                } else {
                                    setDownloadProgress(pos, 0)
                                    presenter.applyTheme(pos, data)
                                }
                            }
                            return@Callback true
                        }
                    showRewardAdForTheme(pos, data, callback)
                } else {
                    ToastUtil.showResource(R.string.vg)
                }
            }

        }, "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    /**
     * Sets state 1 and the given progress on the row when it is a ThemesData. The full list is
     * redrawn either way.
     */
    private fun setDownloadProgress(pos: Int, progress: Int) {
        if (adapter?.let { it.themes?.get(pos) } is ThemesData) {
            val data = adapter?.let { it.themes?.get(pos) } as ThemesData
            data.state = 1
            data.progress = progress
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 观看主题激励广告
     */
    fun showRewardAdForTheme(pos: Int, data: ThemesData, callback: Handler.Callback) {
        // Resets to NONE first, so download callbacks for this theme wait for a fresh ad outcome.
        rewardStatus = AdCallBackStatus.NONE.ordinal
        AdFactory.showAd(
            AdFactory.AdType.TYPE_REWARD_DIY, activity,
            activity?.findViewById<ViewGroup>(com.syvitia.im.core.R.id.U3)
        )
        // 打开提示广告开关
        presenter.setCallback(
            Handler.Callback callback@{ msg ->
                if (msg.obj == null) {
                    openRewardAdTipDialog(activity, pos, data, callback)
                    return@callback true
                }
                // msg.obj is cast to ConfigResp with no type check.
                val configuration = (msg.obj as ConfigResp).window_pop_switch
                if (configuration == 1) {
                    openRewardAdTipDialog(activity, pos, data, callback)
                } else {
                    val m = Message.obtain()
                    m.what = AdCallBackStatus.OFF_SHOW_AD.ordinal
                    callback.handleMessage(m)
                }
                true
            })
    }

    /**
     * 弹出广告提示对话框
     */
    private fun openRewardAdTipDialog(
        context: Context?,
        pos: Int,
        data: ThemesData,
        callback: Handler.Callback
    ) {
        // The VIP tip view is used only when the subscription feature is enabled and the
        // subscription switch is on.
        var dialog: Dialog? = null
        val isVipAd = AppSwitch.subscriptionEnabled && CoreService.getInstance().subsModule.isSubsSwitchOn
        val rewardView: IRewardTipView = if (isVipAd) {
            RewardTipVipCenterView(context!!)
        } else {
            RewardTipCenterView(context!!)
        }
        dialog = DialogUtils.showViewDialogDefault(context, rewardView as View)
        // With both set to false, Back and outside taps do not cancel the dialog, and the
        // dismiss() calls here do not fire the cancel listener set below.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The click and ad callbacks capture this reference and close the dialog through it.
        val finalDialog: Dialog? = dialog
        val click: IonClick = object : IonClick {
            // Returns with nothing changed when checkNetwork(true) reports no network.
            override fun onFirstClick() {
                if (!checkNetwork(true)) {
                    return
                }
                AppTools.logEvent("07000005")
                //FireBase
                FirebaseEvent.logEvent("theme_go_watchvideo_click")
                // A loaded interstitial closes the dialog at once; otherwise the tip view is told
                // through onAdLoaded.
                if (AdFactory.isInterstitialLoaded()) {
                    finalDialog?.dismiss()
                } else {
                    rewardView.onAdLoaded()
                }
                //账号被封禁
                if (!KeyValMng.getBoolean("key_is_account_blocked", false)) {
                    val destFile =
                        File(FileUtil.getThemesDir(activity), data.default_name)
                    val fileName = FileUtil.getFileName(data.url)
                    if (!destFile.exists() || !File(destFile, fileName).exists()) {
                        presenter.applyTheme(pos, data)
                    }
                }
                val adCallback = object : AdFactory.Callback {
                    // Error codes 3 and 0 pass NOT_SHOW_AD to the apply callback, so the theme may
                    // still be applied without an ad. Any other code only shows a toast.
                    override fun loadAdFail(errorCode: Int) {
                        if (activityIfAlive == null) return
                        MLog.logDebugWithTag("RewardDiyAdImpl", "callback loadAdFail:$errorCode")
                        if (finalDialog != null && finalDialog.isShowing) {
                            finalDialog.dismiss()
                        }
                        if (errorCode == 3 || errorCode == 0) {
                            if (BuildCfg.debugEnabled) {
                                ToastUtil.showMessage("debug:Loading ad failed:$errorCode")
                            }
                            val m = Message.obtain()
                            m.what = AdCallBackStatus.NOT_SHOW_AD.ordinal
                            callback.handleMessage(m)
                        } else {
                            ToastUtil.showResource(R.string.v6)
                        }
                    }

                    // Closes the tip dialog once the ad is shown and shows a toast.
                    override fun showRewardAd() {
                        if (activityIfAlive == null) return
                        if (finalDialog != null && finalDialog.isShowing) {
                            finalDialog.dismiss()
                        }
                        ToastUtil.showResource(R.string.Ag)
                    }

                    override fun onClickedAd() {
                        AppTools.logEvent("07000008")
                        //FireBase
                        FirebaseEvent.logEvent("theme_rewardedads_click")
                    }

                    // Logs whether the ad was watched to the end. A finished ad passes
                    // FINISH_SHOW_AD to the apply callback.
                    override fun closeRewarded(isFinish: Boolean) {
                        if (activityIfAlive == null) return
                        val data2 = JsonObject()
                        data2.addProperty("sub_behavior_id", isFinish)
                        AppTools.logEventWithData("07000036", data2)

                        //FireBase
                        val fireBaseData = Bundle()
                        fireBaseData.putString("status", if (isFinish) "yes" else "no")
                        FirebaseEvent.logEvent(
                            "theme_rewardedads_complete",
                            fireBaseData
                        )
                        MLog.logDebugWithTag("RewardDiyAdImpl", "callback closeRewarded isFinish:$isFinish")
                        if (isFinish) {
                            val m = Message.obtain()
                            m.what = AdCallBackStatus.FINISH_SHOW_AD.ordinal
                            callback.handleMessage(m)
                        } else {
                            // An unfinished ad resets the row and leaves rewardStatus at NONE, so
                            // the early download's callbacks keep being ignored.
                            data.state = 0
                            adapter?.notifyDataSetChanged()
                        }
                    }

                    // A timeout closes the dialog and passes TIMEOUT to the apply callback, which
                    // decides whether to apply based on its ordinal.
                    override fun timeOutFail() {
                        if (activityIfAlive == null) return
                        if (finalDialog != null && finalDialog.isShowing) {
                            finalDialog.dismiss()
                        }
                        if (BuildCfg.debugEnabled) {
                            ToastUtil.showMessage("debug:Time Out")
                        }
                        MLog.logDebugWithTag("RewardDiyAdImpl", "callback timeOutFail")
                        val m = Message.obtain()
                        m.what = AdCallBackStatus.TIMEOUT.ordinal
                        callback.handleMessage(m)
                    }

                    override fun onShowAd() {}
                }
                // Shows the rewarded ad; adCallback above reports the outcome.
                AdFactory.showAdWithCallback(
                    AdFactory.AdType.TYPE_REWARD_DIY,
                    activity,
                    activity?.findViewById<ViewGroup>(com.syvitia.im.core.R.id.U3),
                    adCallback
                )
            }

            // Logs the close and dismisses the dialog; rewardStatus is left at NONE.
            override fun onSecondClick() {
                AppTools.logEvent("07000006")
                //FireBase
                FirebaseEvent.logEvent("theme_close_watchvideo_click")
                finalDialog?.dismiss()
            }

            // Opens the subscription screen. If it reports status 1, the dialog closes and
            // applyTheme downloads and applies the theme.
            override fun onThirdClick() {
                val subsStatusCallback = object : ISubsStatuCallback.Stub() {
                    override fun subsStatusEvent(status: Int) {
                        MLog.logErrorWithTag("abc", "status=$status")
                        if (status == 1) {
                            if (finalDialog != null && finalDialog.isShowing) {
                                finalDialog.dismiss()
                            }
                            presenter.applyTheme(pos, data)
                        }
                    }
                }
                val subsStatusResponse = SubsStatusResponse(subsStatusCallback)
                RouterManage.openSubscription(
                    context, subsStatusResponse
                )
                //数数
                AppTools.logEvent("09000006")
                val jsonObject = JsonObject()
                jsonObject.addProperty("sub_behavior_id", "theme_window")
                AppTools.logEventWithData("09000000", jsonObject)

                val bundle = Bundle()
                bundle.putString("source", "theme_window")
                FirebaseEvent.logEvent("enter_subscription", bundle)
            }
        }
        // Logs the same events as onSecondClick when the dialog is cancelled rather than
        // dismissed.
        val dismissListener = DialogInterface.OnCancelListener {
            MLog.logError("dismiss")
            AppTools.logEvent("07000006")
            FirebaseEvent.logEvent("theme_close_watchvideo_click")
        }
        rewardView.setIonClick(click)
        dialog?.setOnCancelListener(dismissListener)
        // The listener is attached before show(), so a cancel right after showing is still logged.
        dialog?.show()
    }

    companion object {
        const val REQUEST_CODE = 98
        /**
         * Same value as the 99 passed when the system theme entry is built in showThemes.
         */
        const val systemThemeId = 99
    }
}
