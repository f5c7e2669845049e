/*
 * Presenter for the home-screen activity. On attach it registers listeners on the app, account and
 * wallpaper modules and a home-key broadcast receiver, starts the launcher model loader, then runs
 * start-up checks; on resume it re-checks subscription state and shows a pending interstitial.
 * Module callbacks are forwarded to the view, and HTTP calls (auth, top-app categories, version,
 * user power, pay verification) are registered through addDisposableByClass. Persistent KeyValMng
 * flags make many steps one-shot across launches, while the in-memory flags
 * gameCenterRecommending, dialogState and pushPromptCount stop overlapping runs within one
 * session. A successful auth chains into category loading, config loading, push registration and
 * checkSubsStatus.
 */
package com.syvitia.android.iggim.ui.launcher

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import bolts.Task
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.igg.keeplive.AbsWorkService
import com.android.launcher3.AppInfo
import com.android.launcher3.DefaultLauncherData
import com.android.launcher3.DeviceProfile
import com.android.launcher3.FolderInfo
import com.android.launcher3.ItemInfo
import com.android.launcher3.ItemInfoWithIcon
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherModel
import com.android.launcher3.LauncherSettings
import com.android.launcher3.SessionCommitReceiver
import com.android.launcher3.badge.BadgeRenderer
import com.android.launcher3.pageindicators.DesktopPageStyle
import com.android.launcher3.folder.Folder
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import com.syvitia.android.ad.AdUtils
import com.syvitia.android.iggim.AppController
import com.syvitia.android.iggim.ConfigUtil
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.callback.ModelWriterCallBack
import com.syvitia.android.iggim.push.PushHelper
import com.syvitia.android.iggim.push.TimingPushHelper
import com.syvitia.android.iggim.receiver.HomeKeyReceiver
import com.syvitia.android.iggim.receiver.IMNetConnectChange
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.PermissionsHelper
import com.syvitia.android.iggim.ui.gamecenter.GameCenterActivity
import com.syvitia.android.iggim.ui.gamecenter.GameCenterConst
import com.syvitia.android.iggim.ui.guide.UserGuide1StartActivity
import com.syvitia.android.iggim.ui.guide.UserGuide2SelectAppearanceActivity
import com.syvitia.android.iggim.ui.subscription.Subs
import com.syvitia.android.iggim.ui.subscription.callback.SubsInitConnectCallback
import com.syvitia.android.iggim.ui.subscription.callback.SubsQueryPurchasedCallback
import com.syvitia.android.iggim.ui.subscription.view.SubsVipPauseView
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils
import com.syvitia.android.iggim.ui.widget.WidgetLineAllProvider
import com.syvitia.android.iggim.ui.widget.WidgetLineNetSpeedProvider
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.SendAppDesktop
import com.syvitia.android.iggim.utils.DefaultAppPackage
import com.syvitia.android.iggim.utils.DeviceUtils
import com.syvitia.android.iggim.utils.GestureSettingUtils
import com.syvitia.android.iggim.utils.NotificationRemoteUtils
import com.syvitia.android.iggim.utils.TimeComputeUtil
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.app.common.global.AppSwitch
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.IonClick
import com.syvitia.app.framework.util.MyActivityManager
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.BuildCfg
import com.syvitia.common.DeviceUtil
import com.syvitia.common.DisplayUtil
import com.syvitia.common.IOUtil
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.agent.PostClientErrorUtil
import com.syvitia.im.core.agent.RegisterEvent
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.AuthReq
import com.syvitia.im.core.api.model.request.GetUserPowerReq
import com.syvitia.im.core.api.model.request.PayVerifyReq
import com.syvitia.im.core.api.model.response.AppCountryInfo
import com.syvitia.im.core.api.model.response.AppVersionInfo
import com.syvitia.im.core.api.model.response.DataAuthInfo
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.api.model.response.GetUserPowerResp
import com.syvitia.im.core.api.model.response.PayVerifyResp
import com.syvitia.im.core.dao.model.AccountInfo
import com.syvitia.im.core.listener.AccountBussJNISimpleListener
import com.syvitia.im.core.listener.AppSimpleListener
import com.syvitia.im.core.model.AppInfoConvert
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.app.AppModule
import com.syvitia.im.core.module.setting.SettingModule
import com.syvitia.im.core.module.system.AppDefault
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.module.wallpaper.WallpaperSimpleListener
import com.syvitia.im.core.thread.AsyncResultCallable
import com.syvitia.im.core.utils.LanguageUtils
import com.syvitia.im.core.utils.TypeUtil
import com.syvitia.libs.statistics.IGGAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * mView receives every UI update the presenter triggers. onAttached, onResume and onDestroy
 * override the LifePresenter lifecycle hooks, and onAttached does the setup that onDestroy partly
 * undoes.
 */
class LauncherPresenter(mView: ILauncherPresenter.View) : LifePresenter(), ILauncherPresenter {
    private val mView: ILauncherPresenter.View = mView
    private val TAG = "LauncherPresenter"
    /**
     * Delay in milliseconds used both by showSubscribeDialog and by showAutoStartPermission before
     * their bottom dialogs are opened.
     */
    private val PUSH_DELAY_MS = 800L
    /**
     * Registered in onAttached for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in onDestroy. The
     * two calls must stay paired, because Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private val homeKeyReceiver = HomeKeyReceiver()
    /**
     * Created in onAttached. onHomeKey reaches it through ?., so a home key that arrives before
     * attach dispatches no gesture.
     */
    private var gestureUtils: GestureSettingUtils? = null
    private val settingModule: SettingModule = CoreService.getInstance().settingModule
    private val appModule: AppModule = CoreService.getInstance().appModule
    /**
     * Snapshot of the browser shortcut's bitmap, taken when an icon-pack clear starts.
     * onIconCheckTick compares the current bitmap against it with != to tell whether the workspace
     * icon has been rebuilt.
     */
    private var cachedIconBitmap: Bitmap? = null
    private var gameCenterRecommending = false
    /**
     * Handle of the 3-second polling started by checkClearIconPack. Disposing it fires the
     * doOnDispose hook, which calls AbsWorkService.restartService.
     */
    private var timerDisposable: Disposable? = null
    // 推送权限弹窗: 0=空闲, 1=已安排显示
    private var pushPromptCount: Int = 0
    /**
     * Runs the delayed desktop additions, recommendation and dialog runnables on the main looper.
     * onDestroy does not remove them, so each posted runnable checks isDestroyed() itself before
     * it touches the view.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    // dialogState: 0=空闲, 1=正在显示通知权限弹窗
    private var dialogState = 0

    override fun onAttached() {
        super.onAttached()
        // Attaches the module callbacks and starts the model loader before the checks below, so
        // onAppsLoaded and the login callbacks are already in place when those checks trigger
        // work.
        regBussListener()
        // 监听home键
        val context: Context? = getContext3()
        // Context may be null here, in which case the home-key receiver is simply not registered.
        context?.registerReceiver(
            homeKeyReceiver,
            IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        )
        gestureUtils = GestureSettingUtils()
        val language = KeyValMng.getString("key_str_language", null)
        // A logged-in user whose stored server language differs from the current one gets an app
        // restart and a game-center reload. For example, a stored "en" and a current "fr" trigger
        // the restart. An empty stored value, before any successful auth, skips this block.
        if (CoreService.getInstance().accountModule.isLoggedIn() && !TextUtils.isEmpty(language)
            && !language.equals(LanguageUtils.getLanguageToServer())
        ) {
            AppController.restartApp(getContext3())
            GameCenterConst.setNeedsReload(true)
            NotificationRemoteUtils.refreshRemoteNotification()
        }
        // Zero means the first desktop start has not been recorded yet. The time is stored once,
        // in seconds, and never overwritten afterwards.
        if (KeyValMng.getLong("key_long_star_first_start_desktop_time", 0) == 0L) {
            KeyValMng.putLong("key_long_star_first_start_desktop_time", TimeUtil.currentTimeSeconds())
        }
        // State 1 means the finished novice guide has not been reported yet. The elapsed time is
        // measured in milliseconds from UserGuide1StartActivity.startTime and divided by 1000, so
        // 90000 ms is reported as "90". The state then moves to 2 so the event is logged only
        // once.
        if (KeyValMng.getInt("key_int_submit_complete_guide", 0) == 1) {
            val seconds = (System.currentTimeMillis() - UserGuide1StartActivity.startTime) / 1000
            val guideBundle = Bundle()
            guideBundle.putString("status", seconds.toString())
            FirebaseEvent.logEvent("complete_novice_guide", guideBundle)
            AppTools.addUserAction("00000018")
            KeyValMng.putInt("key_int_submit_complete_guide", 2)
        }
        // Runs on every attach, whether or not the guide has been seen.
        fetchRemoteConfig()
        // The permission, icon-pack and config checks only make sense once the guide is done.
        // Before that, the guide activity is opened instead.
        if (CoreService.getInstance().settingModule.appSettings.hasSeenUserGuide) {
            checkAutoStartPermission()
            checkClearIconPack()
            if (KeyValMng.getBoolean("key_is_update_version_fresh_config", false)) {
                // The flag is cleared before runLoadConfig is called, so each time the flag is
                // set, one config load results.
                KeyValMng.putBoolean("key_is_update_version_fresh_config", false)
                runLoadConfig()
            }
        } else {
            // First start: the user guide comes up over the home screen.
            RouterManage.AppModule.openStartGuide(getActivity())
        }
        // Widgets are refreshed on every attach, independent of guide or login state.
        WidgetLineNetSpeedProvider.startIfWidgetAdded(getContext3())
        WidgetLineAllProvider.refreshViews(getContext3())
    }

    override fun onResume() {
        super.onResume()
        // Everything on resume is skipped until the user guide has been seen.
        if (CoreService.getInstance().settingModule.appSettings.hasSeenUserGuide) {
            if (KeyValMng.getBoolean("key_is_account_blocked", false)) {
                val lastAuthTime = KeyValMng.getLong("key_long_check_auth_time", 0)
                // A blocked account re-checks at most once per 3600 seconds, counted from
                // key_long_check_auth_time, which auth() writes. For example, last auth at 1000
                // and now 4000 gives 3000 ≤ 3600, so no check. An unblocked account checks on
                // every resume unless an auth is already running.
                if (TimeUtil.currentTimeSeconds() - lastAuthTime > 3600 && !CoreService.getInstance().accountModule.isAuthing()) {
                    checkSubsStatus()
                }
            } else {
                if (!CoreService.getInstance().accountModule.isAuthing()) {
                    checkSubsStatus()
                }
            }
            // 从游戏中心退出时展示插屏广告
            if (!CoreService.getInstance().subsModule.isPaidPowerType && GameCenterConst.isAdShown()) {
                // The no-cache event is only logged. showAd is still called, and the ad-shown flag
                // is reset afterwards, so the interstitial is attempted once per game-center exit
                // and only for non-paid users.
                if (!AdUtils.getInstance().isLoadedAd(AdFactory.Constants.SPLASH_ADS_QUIT)) {
                    AppTools.addUserAction("07000028")
                    FirebaseEvent.logEvent("google_interstitial_nocache")
                }
                AdFactory.showAd(
                    AdFactory.AdType.TYPE_INTER,
                    AppTools.getLauncher(),
                    null)
                GameCenterConst.setAdShown(false)
                // The container recorded by GameCenterConst decides whether the close is counted
                // as a desktop close or a drawer close.
                if (GameCenterConst.getContainer() == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                    AppTools.addUserAction("08000016")
                    FirebaseEvent.logEvent("desktop_igggamee_close")
                } else {
                    AppTools.addUserAction("08000017")
                    FirebaseEvent.logEvent("drawer_igggame_close")
                }
            }
            // On every resume after the guide, pending statistics are uploaded and the remote
            // notification and wallpapers are refreshed.
            IGGAgent.getInstance().uploadPending()
            val context: Context = getContext3()
            NotificationRemoteUtils.refreshRemoteNotification()
            CoreService.getInstance().wallpaperModule.refreshAll()
        }
    }

    /**
     * 拉取远程配置
     */
    private fun fetchRemoteConfig() {
        // On success the remote value is copied into KeyValMng under the same key, so later reads
        // do not depend on the remote config. A failed fetch leaves the previously stored value in
        // place.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
            .addOnCompleteListener(OnCompleteListener<Boolean> { task ->
                if (task.isSuccessful) {
                    val result = AppTools.getRemoteConfigInt("alien_test")
                    KeyValMng.putInt("alien_test", result)
                }
            })
    }

    private fun checkAutoStartPermission() {
        Task.callInBackground(object : AsyncResultCallable<Int, Int>() {
            override fun runBackground(param: Int?): Int {
                return 0
            }

            override fun onResultUI(result: Int?) {
            }
        })
    }

    /**
     * 图标包被清除后，定时检测图标是否已刷新
     */
    private fun checkClearIconPack() {
        // The flag is consumed at once, so the check runs once per icon-pack clear. The polling
        // below starts only when a theme is set. Tick n arrives about 3·(n+1) seconds after
        // subscribe.
        if (KeyValMng.getBoolean("key_is_theme_clear_custom_icons", false)) {
            MLog.logDebugWithTag(TAG, "checkClearIconPack")
            KeyValMng.putBoolean("key_is_theme_clear_custom_icons", false)
            AppTools.refreshDefaultLauncherIcon(getContext3())
            if (!TextUtils.isEmpty(CoreService.getInstance().settingModule.appSettings.themeId)) {
                val icon: ItemInfoWithIcon? =
                    AppTools.findWorkspaceItem(DefaultAppPackage.getBrowserPackage(getContext3()), null) as? ItemInfoWithIcon
                if (icon != null) {
                    // If the browser shortcut is missing, no snapshot is taken and
                    // cachedIconBitmap stays null.
                    cachedIconBitmap = icon.iconBitmap
                }
                timerDisposable = Observable.interval(3L, TimeUnit.SECONDS)
                    .doOnDispose { AbsWorkService.restartService() }
                    .subscribe { time -> onIconCheckTick(time) }
                // Registered with the presenter's disposables so the interval is disposed along
                // with its other subscriptions.
                addDisposableByClass(timerDisposable!!)
            }
        }
    }

    private fun onIconCheckTick(time: Long) {
        // Ticks 0 to 10 keep polling. Tick 11, about 36 seconds in, forces the clear whatever the
        // icon looks like.
        if (time > 10L) {
            clearIconPack()
            return
        }
        MLog.logDebugWithTag(TAG, "checkClearIconPack:$time")
        val icon: ItemInfoWithIcon? =
            AppTools.findWorkspaceItem(DefaultAppPackage.getBrowserPackage(getContext3()), null) as? ItemInfoWithIcon
        // From tick 5 (about 18 seconds) onward, the poll finishes early when the browser shortcut
        // has disappeared or its bitmap is not the snapshot. Ticks 0 to 4 only log.
        if (time > 4L && (icon != null && cachedIconBitmap != icon.iconBitmap || icon == null)) {
            clearIconPack()
        }
    }

    private fun clearIconPack() {
        // Clears the snapshot and refreshes icons right away. The theme icon rebuild then runs in
        // the background, and the shortcut refresh follows on the UI thread unless the presenter
        // has been destroyed by then.
        cachedIconBitmap = null
        ThemesUtils.refreshAllIcons()
        Task.callInBackground(object : AsyncResultCallable<Int, Int>() {
            override fun onResultUI(result: Int?) {
                if (isDestroyed()) {
                    return
                }
                ThemesUtils.refreshLauncherShortcuts(AppTools.getLauncher())
            }

            override fun runBackground(param: Int?): Int {
                MLog.logDebugWithTag(TAG, "checkClearIconPack refreshWorkspaceBubbleTextView")
                ThemesUtils.buildIconForTheme(getContext3())
                return 0
            }
        })
        // The null check lets a second call skip dispose. Disposing triggers the doOnDispose
        // restart of the work service.
        if (timerDisposable != null) {
            timerDisposable!!.dispose()
            timerDisposable = null
        }
    }

    override fun refreshDesktop() {
        MLog.logDebugWithTag("SkyNexusLauncherActivity", "checkGameCenterByDesktop")
        // Initial desktop type 3 is the only case that seeds the default desktop items. Other
        // values fall through to the else branch or do nothing.
        val initDesktopType = KeyValMng.getInt("key_int_launcher_init_desktypeevent", 0)
        //已看过引导，且尚未添加过游戏中心图标
        if (CoreService.getInstance().settingModule.appSettings
                .hasSeenUserGuide && !KeyValMng.getBoolean(
                "key_boolean_game_center_action_add_desktop", false
            ) && initDesktopType == 3
        ) {
            // The flag is set before anything is posted, so a second refresh before the runnables
            // fire does not add the items twice.
            KeyValMng.putBoolean("key_boolean_game_center_action_add_desktop", true)
            MLog.logDebugWithTag(TAG, "checkGameCenterByDesktop 发送游戏中心图标到桌面")
            val context: Context = getContext3()
            val themeDiyInfo = DefaultLauncherData.getThemeDiyInfo(getContext3())
            SendAppDesktop.addAppToDesktop(context, themeDiyInfo, false, false)
            //显示清理APP
            mainHandler.postDelayed(Runnable { openCleanerApp() }, 2000L)
            //显示游戏中心
            mainHandler.postDelayed(Runnable { openGameCenterApp() }, 4000L)
            //开关打开时，延时显示推荐APP
            if (AppSwitch.SHOW_ACTIVATION) {
                mainHandler.postDelayed(Runnable { runRecommendByDesktop() }, 6000L)
            }
        } else if (KeyValMng.getBoolean(
                "key_boolean_game_center_action_add_desktop",
                false
            )
        ) {
            // Once seeding has happened in an earlier run, later refreshes go straight to the
            // one-shot recommendation step.
            stopLoading()
        }
    }

    private fun runRecommendByDesktop() {
        if (isDestroyed()) return
        // Runs the one-shot recommendation step, unless the presenter has been destroyed during
        // the 6-second delay.
        stopLoading()
    }

    private fun openCleanerApp() {
        if (isDestroyed()) return
        val context: Context = getContext3()
        // Adds the cleaner entry from DefaultLauncherData to the desktop with both flags false.
        val cleanerInfo = DefaultLauncherData.getCleanerInfo(getContext3(), null)
        SendAppDesktop.addAppToDesktop(context, cleanerInfo, false, false)
    }

    private fun openGameCenterApp() {
        if (isDestroyed()) return
        val context: Context = getContext3()
        // Adds the game-center entry from GameCenterConst to the desktop, unless the presenter is
        // destroyed.
        SendAppDesktop.addAppToDesktop(
            context,
            GameCenterConst.getGameCenterAppInfo(getContext3()),
            false,
            false
        )
    }

    /**
     * 首次添加推荐游戏到桌面和抽屉
     */
    override fun stopLoading() {
        // Does nothing while SHOW_ACTIVATION is off, so runRecommendByDesktop and refreshDesktop's
        // else branch become no-ops too.
        if (!AppSwitch.SHOW_ACTIVATION) return
        MLog.logDebugWithTag("SkyNexusLauncherActivity", "checkRecommendByDesktop")
        val initDesktopType = KeyValMng.getInt("key_int_launcher_init_desktypeevent", 0)
        // Runs once, ever: on desktop type 3, or on type 0 after the guide has been seen. Any
        // other type leaves the flag unset so a later call can still run.
        if (!KeyValMng.getBoolean("key_boolean_game_center_init_add_desktop", false) && (
                    initDesktopType == 3 || (initDesktopType == 0 && CoreService.getInstance()
                        .settingModule.appSettings.hasSeenUserGuide)
                    )
        ) {
            // The flag is set before the pick, so a null recommendation also counts as done and
            // the step is not retried.
            KeyValMng.putBoolean("key_boolean_game_center_init_add_desktop", true)
            val info: AppInfo? =
                GameCenterConst.pickRecommendAppInfo(getContext3(), null, true)
            if (info != null) {
                val map = JsonObject()
                map.addProperty("sub_behavior_id", info.recommendGameShortName)
                val bundle = Bundle()
                bundle.putString("gamename", info.recommendGameShortName)
                // The hide flag suppresses only the desktop shortcut and its two events. The
                // drawer event below is logged anyway.
                if (!KeyValMng.getBoolean("key_boolean_game_center_desktop_hide", false)) {
                    SendAppDesktop.addAppToDesktop(getContext3(), info, false, false)
                    AppTools.addUserAction("08000005", map)
                    FirebaseEvent.logEvent("desktop_game_show", bundle)
                }
                KeyValMng.putInt(
                    "key_int_game_center_current_recommend_position",
                    info.recommendGameAppPosition
                )
                // The stored class name becomes oldApp in setThemePath, which uses it to find and
                // replace this recommendation and to skip recommending the same app twice.
                KeyValMng.putString(
                    "key_string_game_center_current_recommend_package",
                    info.componentName?.className
                )
                KeyValMng.putLong(
                    "key_long_game_center_recommend_time",
                    TimeUtil.nowMillis()
                )
                AppTools.addUserAction("08000008", map)
                FirebaseEvent.logEvent("drawer_game_show", bundle)
            }
        }
    }

    private fun auth() {
        // The request is built before the guard, but nothing is sent when the guard fails.
        val authReq = AuthReq("")
        // Without network or before the guide, auth returns without touching
        // key_long_check_auth_time.
        if (!checkNetwork(false) || !CoreService.getInstance().settingModule
                .appSettings.hasSeenUserGuide
        ) {
            return
        }
        // Stamped before the request, so onResume's one-hour throttle for blocked accounts counts
        // from the attempt, not from a success.
        KeyValMng.putLong("key_long_check_auth_time", TimeUtil.currentTimeSeconds())
        val disposable = ApiHttp.getService().auth(authReq).compose(applyGeneralHandle())
            .subscribeWith(object : HttpCallback<DataAuthInfo>() {
                override fun onSuccess(resp: HttpBaseResponse<DataAuthInfo>) {
                    MLog.logDebugWithTag(TAG, "auth " + resp.code + " " + resp.msg)
                    // Code 202 also takes the success path, but only a full success clears
                    // key_is_account_blocked. A 202 leaves the blocked flag as it was.
                    if (resp.isSuccess || resp.code == 202) {
                        if (BuildCfg.debugEnabled) {
                            ToastUtil.showMessage("Auth成功")
                        }
                        val login = resp.data
                        MLog.logDebugWithTag(
                            TAG, "saveAccount uin:" + login?.uin
                                    + ",new_user:" + login?.new_user + ",token_exp:" + login?.token_expire
                        )
                        if (resp.isSuccess) {
                            KeyValMng.putBoolean("key_is_account_blocked", false)
                        }
                        CoreService.getInstance().accountModule.saveAuthInfo(login)
                        // Storing the server language here is what lets onAttached detect a later
                        // language change and restart.
                        KeyValMng.putString(
                            "key_str_language",
                            LanguageUtils.getLanguageToServer()
                        )
                        //统计SDK需要用户id
                        if ((login?.uin ?: 0L) > 0L) {
                            IGGAgent.getInstance().bindUserIdentifier((login?.uin ?: 0L).toString())
                            FirebaseEvent.setUserId((login?.uin ?: 0L).toString())
                        }
                        // Order after login: categories, config, push registration, register
                        // event, then subscription state.
                        loadAppsCategory()
                        runLoadConfig()
                        PushHelper.registerPush(getContext3())
                        RegisterEvent.reportRegister(login?.new_user ?: 0)
                        // Success and failure records are kept under two keys. A success that
                        // follows a stored failure reports both together once and removes the
                        // failure record.
                        val lastAuthErrorInfo = KeyValMng.getString(
                            "key_last_auth_error_info",
                            null
                        )
                        val authSuccess = ("auth success,net:"
                                + AppTools.getNetType(getContext3()) + ",time:"
                                + TimeUtil.formatNowFull() + ",uin:"
                                + login?.uin + ",localCountry:"
                                + DeviceUtil.getCurrentLocale().country)
                        KeyValMng.putString("key_last_auth_success_info", authSuccess)
                        if (!TextUtils.isEmpty(lastAuthErrorInfo)) {
                            KeyValMng.removeString("key_last_auth_error_info")
                            PostClientErrorUtil.reportError(
                                PostClientErrorUtil.ERROR_SERVER_API_AUTH,
                                "$authSuccess;last error info:$lastAuthErrorInfo"
                            )
                        }
                        //请求订阅 获取用户权益
                        checkSubsStatus()
                    } else {
                        // The failure report gets the last success appended, but the stored error
                        // record itself holds only this failure.
                        var authFailed = ("auth failed code:" + resp.code + ",msg:" + resp.msg
                                + ",net:" + AppTools.getNetType(getContext3()) + ",time:" + TimeUtil.formatNowFull()
                                + ",localCountry:" + DeviceUtil.getCurrentLocale().country)
                        val lastAuthSuccess = KeyValMng.getString(
                            "key_last_auth_success_info",
                            null
                        )
                        KeyValMng.putString("key_last_auth_error_info", authFailed)
                        if (!TextUtils.isEmpty(lastAuthSuccess)) {
                            authFailed += ",last success info:$lastAuthSuccess"
                        }
                        PostClientErrorUtil.reportError(
                            PostClientErrorUtil.ERROR_SERVER_API_AUTH,
                            authFailed
                        )
                    }
                }

                // Transport errors are recorded and reported the same way as a non-success code,
                // including the last success info.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    MLog.logErrorWithTag(TAG, "auth onError " + e.message)
                    if (BuildCfg.debugEnabled) {
                        ToastUtil.showMessage("Auth失败:" + e.message)
                    }
                    var authErr = ("auth error message:" + e.message.toString()
                            + " net:" + AppTools.getNetType(getContext3())
                            + ",time:" + TimeUtil.formatNowFull() + ",localCountry:" + DeviceUtil.getCurrentLocale()
                        .country)
                    val lastAuthSuccess = KeyValMng.getString(
                        "key_last_auth_success_info",
                        null
                    )
                    KeyValMng.putString("key_last_auth_error_info", authErr)
                    if (!TextUtils.isEmpty(lastAuthSuccess)) {
                        authErr += ",last success info:$lastAuthSuccess"
                    }
                    PostClientErrorUtil.reportError(
                        PostClientErrorUtil.ERROR_SERVER_API_AUTH,
                        authErr
                    )
                }
            })
        addDisposableByClass(disposable)
    }

    private fun checkSubsStatus() {
        // The whole check is skipped when HAS_VIP_JURISDICTION is off or the subscription switch
        // is off.
        if (!AppSwitch.HAS_VIP_JURISDICTION) {
            return
        }
        val subsSwitch: Boolean = CoreService.getInstance().subsModule.isSubsSwitchOn
        MLog.logErrorWithTag(TAG, "subsSwitch=$subsSwitch")
        if (subsSwitch) {
            val isGooglePaySucOurServeVerifying: Boolean =
                CoreService.getInstance().subsModule.isGooglePayServerVerifying
            MLog.logErrorWithTag(
                TAG,
                "isGooglePaySucOurServeVerifying=$isGooglePaySucOurServeVerifying"
            )
            // While a purchase is still waiting for server verification, only the first check
            // re-sends the stored purchase to subsPayVerify. Later checks do nothing until
            // verification ends.
            if (isGooglePaySucOurServeVerifying) {
                if (CoreService.getInstance().subsModule.isFirstCheckSubs) {
                    subsPayVerify(
                        CoreService.getInstance().subsModule.purchasePackageName,
                        CoreService.getInstance().subsModule.purchaseProductId,
                        CoreService.getInstance().subsModule.purchaseToken
                    )
                }
            } else {
                var packageName: String =
                    CoreService.getInstance().subsModule.purchasePackageName
                var productId: String =
                    CoreService.getInstance().subsModule.purchaseProductId
                var token: String = CoreService.getInstance().subsModule.purchaseToken
                val userPowerStatus: Int =
                    CoreService.getInstance().subsModule.subsStatus
                val isFirstCheckSubs = CoreService.getInstance().subsModule.isFirstCheckSubs
                MLog.logErrorWithTag(TAG, "isFirstCheckSubs=$isFirstCheckSubs")
                MLog.logErrorWithTag(TAG, "userPowerStatus=$userPowerStatus")
                // Statuses -1 and 1, or a first check, query the user power, first going through
                // the billing client when it is the first check. Status 10 queries directly. Any
                // other status does nothing.
                if (isFirstCheckSubs || userPowerStatus == -1 || userPowerStatus == 1) {
                    if (isFirstCheckSubs) {
                        // 首次检查：先连接支付服务查询本地订阅
                        Thread(Runnable {
                            try {
                                Subs.getInstance().initConnect(
                                    getContext3(),
                                    object : SubsInitConnectCallback() {
                                        override fun onConnected() {
                                            MLog.logErrorWithTag(TAG, "Subs:connectedSuccess")
                                            Subs.getInstance().queryPurchaseSubsed(
                                                getContext3(),
                                                object : SubsQueryPurchasedCallback() {
                                                    override fun onHistoryQueried(purchaseHistoryRecords: List<PurchaseHistoryRecord>?) {
                                                    }

                                                    override fun onPurchasesUpdated(purchases: List<Purchase>?) {
                                                        val purchase = purchases?.firstOrNull()
                                                        if (purchase != null) {
                                                            productId = purchase.sku
                                                            token = purchase.purchaseToken
                                                        }
                                                        subsUserPower2(packageName, productId, token)
                                                    }

                                                    override fun onQueryFailed(code: Int, message: String?) {
                                                        subsUserPower2(packageName, productId, token)
                                                    }

                                                    override fun onPurchaseFailed(code: Int, message: String?) {
                                                        subsUserPower2(packageName, productId, token)
                                                    }
                                                })
                                        }

                                        override fun onConnectFailed(code: Int, message: String?) {
                                            MLog.logErrorWithTag(TAG, "Subs:connectFail")
                                            subsUserPower2(packageName, productId, token)
                                        }
                                    })
                            } catch (throwable: Throwable) {
                                throwable.printStackTrace()
                            }
                        }).start()
                        // Called right after the thread is started, not after it finishes.
                        CoreService.getInstance().subsModule.stopPolling()
                    } else {
                        subsUserPower2(packageName, productId, token)
                    }
                } else if (userPowerStatus == 10) {
                    subsUserPower2(packageName, productId, token)
                }
            }
        }
    }

    override fun checkVersion() {
        // checkCanProceed(true) is the only gate here that passes true. The other network calls
        // pass false.
        if (!checkCanProceed(true)) {
            return
        }
        // 打开桌面时，间隔一天检测版本更新
        val now = TimeUtil.currentTimeSeconds()
        val lastCheckTime = KeyValMng.getLong("key_long_version_check_time", 0)
        // Returns both when no check time is stored (0) and when fewer than
        // AppDefault.VERSION_AUTO_CHECK_TIME seconds have passed since the last check. With
        // interval I, last check at L and now at N, the request goes out only when N − L ≥ I.
        if (lastCheckTime == 0L || now - lastCheckTime < AppDefault.VERSION_AUTO_CHECK_TIME) {
            return
        }
        MLog.logDebugWithTag(TAG, "checkVersion")
        // The new time is written before the request, so a failed request still waits a full
        // interval before the next try.
        KeyValMng.putLong("key_long_version_check_time", now)
        val disposable = ApiHttp.getService().checkVersion().compose(applyGeneralHandle())
            .subscribeWith(object : HttpCallback<AppVersionInfo>() {
                override fun onSuccess(resp: HttpBaseResponse<AppVersionInfo>) {
                    if (resp.isSuccess) {
                        // The server version id is converted with TypeUtil.toLong and handed to
                        // AppTools.checkVersionRedDot.
                        AppTools.checkVersionRedDot(
                            getContext3(),
                            TypeUtil.toLong(resp.data?.info?.version_id)
                        )
                    }
                }
            })
        addDisposableByClass(disposable)
    }

    override fun setThemePath(theme_path: String?) {
        if (!AppSwitch.SHOW_ACTIVATION) {
            return
        }
        // Guards against overlapping runs while deletion and the delayed add are in flight.
        // addRecommendGameItem, the duplicate check and the no-recommendation path clear it.
        if (gameCenterRecommending) {
            MLog.logDebugWithTag(TAG, "checkGameCenterRecommend return")
            return
        }
        gameCenterRecommending = true
        MLog.logDebugWithTag(TAG, "checkGameCenterRecommend")
        val oldApp =
            KeyValMng.getString("key_string_game_center_current_recommend_package", "")
        // The recommend time is refreshed on every run that gets past the guard, even when nothing
        // ends up being recommended.
        KeyValMng.putLong(
            "key_long_game_center_recommend_time",
            TimeUtil.nowMillis()
        )
        val info: AppInfo? =
            GameCenterConst.pickRecommendAppInfo(getContext3(), theme_path, false)
        // With no recommendation, or no launcher activity, any desktop items still pointing at the
        // previous recommendation are deleted from the database, and the flag is cleared.
        if (info == null || AppTools.getLauncher() == null) {
            //没有推荐的APP时,需要把原先的推荐APP移除
            if (!TextUtils.isEmpty(oldApp)) {
                val deleteItems: List<ItemInfo> =
                    AppTools.findWorkspaceItems(getContext3().packageName, oldApp)
                if (!deleteItems.isEmpty()) {
                    for (itemInfo in deleteItems) {
                        MLog.logDebugWithTag(TAG, "checkGameCenterRecommend remove app:" + itemInfo.title)
                    }
                    val mDesktopLauncher = AppTools.getLauncher()
                    mDesktopLauncher?.modelWriter?.deleteItemsFromDatabase(
                        deleteItems,
                        object : ModelWriterCallBack {
                            override fun onComplete() {}
                        })
                }
            }
            gameCenterRecommending = false
            return
        }
        val recommendAppComponentName = info.componentName?.className
        // The same class name as last time means the desktop already shows this recommendation, so
        // nothing is removed or added.
        if (recommendAppComponentName == oldApp) {
            gameCenterRecommending = false
            //两次都是同一个APP时，就不重复推荐
            MLog.logDebugWithTag(
                TAG,
                "checkGameCenterRecommend 正在推荐的APP,过滤重复推荐:" + info.title
            )
            return
        } else {
            MLog.logDebugWithTag(TAG, "checkGameCenterRecommend app:" + info.title)
        }
        // The new class name and position are stored before the old items are deleted, so a
        // concurrent stopLoading or a later run compares against the new recommendation.
        KeyValMng.putString(
            "key_string_game_center_current_recommend_package",
            recommendAppComponentName
        )
        KeyValMng.putInt(
            "key_int_game_center_current_recommend_position",
            info.recommendGameAppPosition
        )
        //先删除原来的推荐APP,以免和原先的桌面Item混淆
        val deleteItems: List<ItemInfo> =
            AppTools.findWorkspaceItems(getContext3().packageName, oldApp)
        if (!deleteItems.isEmpty()) {
            for (itemInfo in deleteItems) {
                MLog.logDebugWithTag(TAG, "checkGameCenterRecommend remove app:" + itemInfo.title)
            }
            val mDesktopLauncher = AppTools.getLauncher()
            mDesktopLauncher?.modelWriter?.deleteItemsFromDatabase(
                deleteItems,
                object : ModelWriterCallBack {
                    override fun onComplete() {
                        MLog.logDebugWithTag(TAG, "checkGameCenterRecommend freshDesk")
                        val launcher = AppTools.getLauncher()
                        // After deletion the desktop is refreshed, and the add waits 3000 ms so
                        // the removal has settled before the new shortcut is placed. If the
                        // presenter is destroyed in between, the add is dropped.
                        launcher?.freshDesk()
                        mainHandler.postDelayed(
                            Runnable {
                                if (isDestroyed()) {
                                    return@Runnable
                                }
                                addRecommendGameItem(info)
                            },
                            3000L
                        )
                    }
                })
        } else {
            // With no old items to remove, the recommendation is added right away.
            addRecommendGameItem(info)
        }
    }

    /**
     * 添加APP到桌面
     *
     * @param info
     */
    private fun addRecommendGameItem(info: AppInfo) {
        MLog.logDebugWithTag(TAG, "checkGameCenterRecommend addItemByDesktop " + info.title)
        val map = JsonObject()
        map.addProperty("sub_behavior_id", info.recommendGameShortName)
        val bundle = Bundle()
        bundle.putString("gamename", info.recommendGameShortName)
        // The desktop shortcut respects the hide flag. The drawer layout update and the drawer
        // event below run regardless.
        if (!KeyValMng.getBoolean("key_boolean_game_center_desktop_hide", false)) {
            SendAppDesktop.addAppToDesktop(getContext3(), info, false, false)
            AppTools.addUserAction("08000005", map)
            FirebaseEvent.logEvent("desktop_game_show", bundle)
        }
        try {
            // Marks the layout dirty and notifies the drawer layout so it picks up the new item.
            // Any exception from this is swallowed.
            CoreService.getInstance().settingModule.setIsLayoutDirty(true)
            val activity: Launcher? = AppTools.getLauncher()
            activity?.deviceProfile?.notifyDrawerLayoutChaned()
        } catch (e: Exception) {
        }
        AppTools.addUserAction("08000008", map)
        FirebaseEvent.logEvent("drawer_game_show", bundle)
        // Clearing the flag here ends the guard set in setThemePath.
        gameCenterRecommending = false
    }

    override fun loadGameCenter() {
        // Called from onAppsLoaded. The first call only sets key_is_init_bindallapplications.
        // Later calls rebuild theme icons and shortcuts, but only when the desktop type is 3 or 0.
        val isBindApps = KeyValMng.getBoolean("key_is_init_bindallapplications", false)
        val initDesktopType = KeyValMng.getInt("key_int_launcher_init_desktypeevent", 0)
        MLog.logDebugWithTag("SkyNexusLauncherActivity", "buildIconsForSpecialTheme start isBindApps:$isBindApps,initDesktopType:$initDesktopType")
        if (isBindApps && (initDesktopType == 3 || initDesktopType == 0)) {
            MLog.logDebugWithTag("SkyNexusLauncherActivity", "buildIconsForSpecialTheme run")
            ThemesUtils.buildIconForTheme(getContext3())
            ThemesUtils.refreshLauncherShortcuts(AppTools.getLauncher())
        } else {
            KeyValMng.putBoolean("key_is_init_bindallapplications", true)
        }
    }

    override fun isGameCenterShown(): Boolean {
        // True only while the notification-access dialog from showNotificationDialog is open.
        return dialogState == 1
    }

    fun checkAddTheme() {
        // Runs once: after the guide, while key_int_theme_update_version_enter is 0, and only if
        // no workspace item for DefaultLauncherData.THEME_CLASS_NAME exists yet.
        if (CoreService.getInstance().settingModule.appSettings.hasSeenUserGuide
            && KeyValMng.getInt("key_int_theme_update_version_enter", 0) == 0
            && AppTools.findWorkspaceItem(getContext3().packageName, DefaultLauncherData.THEME_CLASS_NAME) == null
        ) {
            MLog.logDebugWithTag(TAG, "checkAddTheme")
            KeyValMng.putInt("key_int_theme_update_version_enter", 1)
            val componentName = ComponentName(getContext3().packageName, DefaultLauncherData.THEME_CLASS_NAME)
            val intent = Intent()
            intent.action = "com.syvitia.android.iggim.ui.setting.CustomThemesActivity"
            intent.setClassName(getContext3().packageName, DefaultLauncherData.THEME_CLASS_NAME)
            // The icon is queued through SessionCommitReceiver for the current user instead of
            // being written to the workspace here.
            SessionCommitReceiver.queueAppIconAddition(
                getContext3(), getContext3().packageName, android.os.Process.myUserHandle(),
                componentName, intent, false
            )
        }
    }

    fun setDefaultScreen(index: Int) {
        // Stores the main screen index in app settings.
        settingModule.appSettings.setMainScreenIndex(index)
    }

    fun isHideApp(packageName: String, className: String): Boolean {
        return CoreService.getInstance().appDbModule.isAppHidden(packageName)
    }

    /**
     * Hiding stores package and class, while unhiding removes by package alone.
     */
    fun setHideApp(packageName: String, className: String, hide: Boolean) {
        if (hide) {
            CoreService.getInstance().appDbModule.addHideApp(packageName, className)
        } else {
            CoreService.getInstance().appDbModule.deleteHideAppByPackage(packageName)
        }
    }

    private fun loadAppsCategory() {
        // Without account info nothing is fetched.
        val acc: AccountInfo = CoreService.getInstance().accountModule.getAccountInfo() ?: return
        val localVersion = KeyValMng.getLong("key_appstop_version", 0)
        val appTopVer = acc.appTopVer
        //检查版本是否需要更新
        if (localVersion >= appTopVer.toLong()) {
            return
        }
        // A country code of "UNKNOWN", in any case, falls back to the device's local country. An
        // empty result skips the request.
        val countryCode = if (("UNKNOWN".equals(acc.country_code, ignoreCase = true))
        ) LanguageUtils.getLocalCountry() else acc.country_code
        MLog.logDebugWithTag(TAG, "getAppsCategory cc:$countryCode")
        if (TextUtils.isEmpty(countryCode)) {
            return
        }
        if (!checkCanProceed(false)) {
            return
        }
        // countryCode is non-null here because TextUtils.isEmpty returned false above.
        val disposable = ApiHttp.getService().getTop(countryCode!!).compose(applyGeneralHandle())
            .subscribeWith(object : HttpCallback<AppCountryInfo>() {
                override fun onSuccess(appCountryInfoBaseResp: HttpBaseResponse<AppCountryInfo>) {
                    MLog.logDebugWithTag(
                        TAG,
                        "api get_top " + appCountryInfoBaseResp.code + " " + appCountryInfoBaseResp.msg
                    )
                    if (appCountryInfoBaseResp.isSuccess) {
                        try {
                            // Storing app_top_ver makes the next call skip the fetch. An exception
                            // while storing is swallowed, and the categories are still saved.
                            appCountryInfoBaseResp.data?.app_top_ver?.let { appStopVersion ->
                                KeyValMng.putLong("key_appstop_version", appStopVersion)
                            }
                        } catch (e: Exception) {
                        }
                        CoreService.getInstance().appDBModule.saveAppCategories(appCountryInfoBaseResp.data?.apps)
                    } else {
                        PostClientErrorUtil.reportError(
                            PostClientErrorUtil.ERROR_SERVER_API_GET_TOP,
                            "get_top failed:" + appCountryInfoBaseResp.msg + ",code:" + appCountryInfoBaseResp.code
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    MLog.logDebugWithTag(TAG, "api get_top onError:" + e.message)
                    PostClientErrorUtil.reportError(
                        PostClientErrorUtil.ERROR_SERVER_API_GET_TOP,
                        "get_top onError:" + e.message
                    )
                }
            })
        addDisposableByClass(disposable)
    }

    private fun runLoadConfig() {
        // Also called from onAttached, from auth success and from onRefreshConfig.
        if (!checkCanProceed(false)) {
            return
        }
        val disposableObserver = object : DisposableObserver<ConfigResp>() {
            override fun onNext(result: ConfigResp) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        }
        // The observer is registered with the presenter's disposables before subscribe. The config
        // request runs on the io scheduler, and results are delivered on the main thread.
        addDisposableByClass(disposableObserver)
        ConfigUtil.getConfig().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(disposableObserver)
    }

    private fun regBussListener() {
        addCallback(appModule, object : AppSimpleListener() {
            // Per-listener state for the home-key debounce: the last press time in milliseconds
            // and a 300 ms window.
            private var lastHomeKeyTime: Long = 0
            private val homeKeyInterval = 300

            override fun onAppsLoaded(apps: List<AppInfoConvert>) {
                // Theme icons are handled by loadGameCenter before the loaded app list is passed
                // to the view.
                loadGameCenter()
                mView.onLoadAllApps(apps)
            }

            override fun onRefreshDock() {
                mView.onFreshHotseat()
            }

            override fun onRefreshPageIndicator() {
                MLog.logErrorWithTag("Launcher_ind", "onFreshDesktopPageIndicator")
                mView.onFreshDesktopPageIndicator()
            }

            override fun onHomeKey() {
                MLog.logDebugWithTag("LauncherPresenter", "onHomeKey...")
                // Float dialogs close on every home key, including debounced ones.
                FloatWindowHelper.closeFloatDialogs()
                if (!isFastHomeKey()) {
                    val launcher = AppTools.getLauncher()
                    // A pending open-home-setting state of 1 is logged once and reset to 0 on the
                    // launcher.
                    val openHomeSetting: Int? = launcher?.isOpenHomeSetting
                    if (openHomeSetting != null && openHomeSetting == 1) {
                        AppTools.addUserAction("05000008")
                        AppTools.getLauncher()?.isOpenHomeSetting = 0
                    }
                    val activity = MyActivityManager.getInstance().getTopActivity()
                    if (activity is Launcher) {
                        // The HOME gesture fires only when the launcher is in front, not paused
                        // and on workspace screen 1. It is posted 200 ms later.
                        if (!activity.isPause() && activity.getCurrentWorkspaceScreen() == 1) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                gestureUtils?.dispatchGesture(
                                    mView.launcher,
                                    GestureSettingUtils.GestureType.HOME,
                                    true
                                )
                            }, 200L)
                        }
                    } else if (activity is UserGuide1StartActivity) {
                        if (activity.isPause()) {
                            AppTools.addUserAction("00000019")
                        } else {
                            AppTools.addUserAction("00000020")
                        }
                    } else if (activity is UserGuide2SelectAppearanceActivity) {
                        AppTools.addUserAction("00000022")
                    }
                }
                // This part runs even for debounced presses. When this app is the default
                // launcher, an open game center is finished and non-paid users get the
                // interstitial attempt.
                if (AppTools.isDefaultLauncher(getContext3())
                    && MyActivityManager.getInstance().hasActivity(GameCenterActivity::class.java)
                ) {
                    MyActivityManager.getInstance().finishActivity(GameCenterActivity::class.java)
                    if (!CoreService.getInstance().subsModule.isPaidPowerType) {
                        if (!AdUtils.getInstance().isLoadedAd(AdFactory.Constants.SPLASH_ADS_QUIT)) {
                            AppTools.addUserAction("07000028")
                            FirebaseEvent.logEvent("google_interstitial_nocache")
                        }
                        AdFactory.showAd(
                            AdFactory.AdType.TYPE_INTER,
                            AppTools.getLauncher(),
                            null)
                    }
                }
                // Each home key closes the auto-start and background-run floats, re-shows the
                // circle float if it is enabled, and then tells the view.
                FloatWindowHelper.closeAutoStartFloat()
                FloatWindowHelper.closeBackgroundRunFloat()
                FloatWindowHelper.showFloatWindowCircleIfEnabled()
                mView.onHomeKey()
            }

            override fun onFolderCategoryInitComplete() {
                if (isDestroyed()) {
                }
            }

            // 过滤短时间内重复的home键事件
            fun isFastHomeKey(): Boolean {
                // The time is updated on every call, fast or not, so a steady stream of presses
                // closer than 300 ms stays filtered. Presses at 0, 200 and 600 ms give not fast,
                // fast, not fast.
                val currentTimeMillis = System.currentTimeMillis()
                val isFast = currentTimeMillis - lastHomeKeyTime < homeKeyInterval
                lastHomeKeyTime = currentTimeMillis
                return isFast
            }

            override fun showToast(toast: String) {
                ToastUtil.showMessage(toast)
            }

            override fun onRefreshDesktop(screen: Int) {
                mView.onFreshDesktop(screen)
            }

            override fun onOpenDesktopScreen(screen: Int) {
                mView.onOpenDesktopScreen(screen)
            }

            override fun onRefreshConfig() {
                runLoadConfig()
            }

            override fun onPackageChanged(
                folderId: Long,
                itemId: Long,
                packageName: String,
                className: String?,
                title: String?
            ) {
                // Forces a model reload. If the item sits in a folder (folderId > 0), its cached
                // title is updated and an open folder is refreshed.
                LauncherAppState.getInstanceNoCreate()?.model?.forceReload()
                if (folderId > 0L) {
                    val folderInfo: FolderInfo? = AppTools.findFolderById(folderId)
                    val contents = folderInfo?.contents
                    if (contents != null) {
                        for (item in contents) {
                            // Matches by item id only. Every entry with that id in the folder
                            // contents gets the new title.
                            if (item.id == itemId) {
                                item.title = title
                            }
                        }
                    }
                    val open = Folder.getOpen(mView.launcher)
                    if (open != null) {
                        AppTools.refreshFolder(open, folderInfo, false)
                    }
                }
            }
        })
        addCallback(CoreService.getInstance().accountModule, object : AccountBussJNISimpleListener() {
            // Loads categories on login and runs auth when a login is required.
            override fun onLoggedIn() {
                loadAppsCategory()
            }

            override fun onLoginRequired() {
                auth()
            }
        })
        addCallback(CoreService.getInstance().wallpaperModule, object : WallpaperSimpleListener() {
            override fun onWallpaperNewCount(count: Int) {
                // New wallpaper counts accumulate: a stored 2 plus a new 3 stores 5. The desktop
                // is then refreshed and a new-theme notification is sent.
                val newCount = KeyValMng.getInt("key_int_wallpaper_new_count", 0)
                KeyValMng.putInt("key_int_wallpaper_new_count", newCount + count)
                mView.launcher.freshDeskByThemes()
                TimingPushHelper.sendNewThemeNotification(getContext3())
            }
        })
        // The network-change registration happens only on API level 24 and above.
        if (Build.VERSION.SDK_INT >= 24) {
            IMNetConnectChange.register(getContext3())
        }
        // The loader starts last, after all callbacks above are attached, so onAppsLoaded is not
        // missed.
        LauncherAppState.getInstance(getContext3()).model.startLoader()
    }

    /**
     * 设置桌面配置
     */
    override fun applyDeviceProfile(profile: DeviceProfile) {
        // Order matters: grid init, then hotseat, then dispatchResume writes
        // AppDefault.defaultRowCount before setDesktopConfig runs, and the drawer settings come
        // last.
        settingModule.initDesktopGrid()
        profile.setHotseatConfig(getContext3())
        dispatchResume()
        profile.setDesktopConfig(getContext3())
        applyAllAppsConfig(profile)
    }

    /**
     * 设置自动计算的默认桌面行数
     */
    fun dispatchResume() {
        // iconSize + 70 over 100 gives the icon scale: a setting of 30 gives 1.0 and 50 gives 1.2.
        val iconScale = (settingModule.appSettings.iconSize + 70) / 100f
        val iconMargin =
            getContext3().resources.getDimensionPixelSize(R.dimen.desktop_icon_margin)
        val hotseatHeight =
            getContext3().resources.getDimensionPixelSize(R.dimen.desktop_hotseat_height)
        // The column icon size assumes four columns; columnWidth is an Int, so the division by 4
        // truncates. Width 1080 with margin 20 gives 1020 / 4 = 255, and 255 / 1.2 = 212 at scale
        // 1.
        val columnWidth = DisplayUtil.getScreenWidth() - iconMargin * 3
        var countRow = 4
        val defaultIconSizeColumn: Int = (columnWidth / 4 * iconScale / 1.2).toInt()
        var availableHeight =
            DisplayUtil.getScreenHeight() - hotseatHeight - DisplayUtil.getStatusBarHeight()
        val indicatorHeight = getContext3().resources.getDimensionPixelSize(R.dimen.desktop_page_indicator_height)
        val iconTextHeight: Float = settingModule.measureTextHeight(settingModule.getDesktopTextSize()).toFloat()
        if (settingModule.appSettings.desktopRollIndicatorStyle != DesktopPageStyle.STYLE_HIDE.value) {
            availableHeight -= indicatorHeight
        }
        val deleteMarginHeight =
            getContext3().resources.getDimensionPixelSize(R.dimen.desktop_delete_margin)
        var lastCountRow = 4
        // Tries 4, 5 and 6 rows and stops at the first count whose row icon fits under the column
        // icon, or at 6. With availableHeight 1800, text height 40, delete margin 10 and margin
        // 20: 4 rows give 312, 5 give 236, and 6 give 185 ≤ 212.
        while (true) {
            val nextCountRow = countRow + 1
            val iconSizeRow: Int =
                (((availableHeight - (countRow - 1) * iconMargin
                        - iconTextHeight * countRow - deleteMarginHeight * countRow * 2) / countRow).toInt()
                        * iconScale / 1.2).toInt()
            MLog.logErrorWithTag(
                "Launcher_defalut",
                "rowCount=" + countRow + "&rowIconSzie=" + iconSizeRow + "&columnIconSzie=" + defaultIconSizeColumn
            )
            if (iconSizeRow <= defaultIconSizeColumn) {
                // 行图标比列图标小太多时退回上一个行数
                if (defaultIconSizeColumn - iconSizeRow > 30) {
                    countRow = lastCountRow
                }
                break
            }
            if (nextCountRow > 6) {
                break
            }
            lastCountRow = countRow
            countRow = nextCountRow
        }
        MLog.logErrorWithTag("Launcher_defalut", "rowCountDefault=$countRow")
        // The result is always between 4 and 6 rows.
        AppDefault.defaultRowCount = countRow
    }

    /**
     * 设置在应用程序抽屉的图标布局
     */
    fun applyAllAppsConfig(profile: DeviceProfile) {
        // Drawer columns and rows are copied into the profile and into its inv grid, so both hold
        // the same counts.
        profile.allAppsNumCols = settingModule.appSettings.drawerColumnCount
        profile.allAppsNumPredictiveCols = settingModule.appSettings.drawerColumnCount
        profile.inv.numColumns = profile.allAppsNumCols
        profile.allAppsNumRows = settingModule.appSettings.drawerLineCount
        profile.inv.numRows = profile.allAppsNumRows
        // 根据抽屉左右边距计算图标大小
        val paddingLeftRight: Int? =
            AppTools.getLauncher()?.deviceProfile?.allAppsRecyclerPaddingLeftRight
        // Requires the current launcher's device profile; if it is null, the !! throws before any
        // later field is set.
        profile.allAppsIconSizePx =
            CoreService.getInstance().settingModule.getIconWidth(paddingLeftRight!!)
        profile.allAppsIconTextIsShow = settingModule.appSettings.isDrawerShowLabel
        profile.allAppsIconTextSizePx = settingModule.getLabelTextSize()
        profile.allAppsIconTextColor = settingModule.appSettings.drawerLabelColor
        profile.allAppsBackgroundColor = settingModule.appSettings.drawerBackgroundColor
        // The transparency percent becomes an alpha value: 0 % gives 255 (opaque), 40 % gives 153
        // and 100 % gives 0.
        profile.allAppsBgAlpha =
            (255 - settingModule.appSettings.drawerBackgroundTransparency / 100f * 255f).toInt()
        profile.allAppsIconStyle = settingModule.appSettings.drawerStyle
        profile.allAppsShowCommonApps = settingModule.appSettings.isDrawerShowCommonApp
        // 计算cell的高度
        profile.allAppsCellHeightPx()
    }

    /**
     * 显示 VIP 暂停弹框
     */
    private fun showVipDialog(message: String) {
        // Posted to the decor view so the dialog is built on the UI thread. Any exception while
        // building it is swallowed.
        getActivity().window.decorView.post {
            try {
                val activity: Activity = getActivity()
                val view = SubsVipPauseView(activity)
                view.setTip(message)
                val dialog: Dialog? = DialogUtils.createViewDialog(getActivity(), view, false)
                // The dialog cannot be cancelled by back or an outside touch, so only the view's
                // buttons close it.
                dialog!!.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                val ionClick = object : IonClick {
                    // Every button dismisses the dialog and clears the subs-dialog-showing flag.
                    // Only the first button also opens the subscription page.
                    override fun onFirstClick() {
                        dialog?.dismiss()
                        AppController.setSubsDialogShowing(getContext3(), false)
                        RouterManage.toSubscription(getContext3())
                    }

                    override fun onSecondClick() {
                        dialog?.dismiss()
                        AppController.setSubsDialogShowing(getContext3(), false)
                    }

                    override fun onThirdClick() {
                        dialog?.dismiss()
                        AppController.setSubsDialogShowing(getContext3(), false)
                    }
                }
                val mListener = DialogInterface.OnCancelListener { }
                view.setIonClick(ionClick)
                dialog?.setOnCancelListener(mListener)
                dialog?.show()
            } catch (e: Throwable) {
            }
        }
    }

    private fun subsUserPower2(packageName: String, productId: String, token: String) {
        if (!checkCanProceed(false)) {
            return
        }
        // The request sends this app's package name together with the given product id and token.
        val disposable: Disposable =
            ApiHttp.getService().getUserPower(GetUserPowerReq(getContext3().packageName, productId, token)).compose(applyGeneralHandle())
                .subscribeWith(object : HttpCallback<GetUserPowerResp>() {
                    override fun onSuccess(getUserPowerRespBaseResp: HttpBaseResponse<GetUserPowerResp>) {
                        if (getUserPowerRespBaseResp.isSuccess) {
                            try {
                                // On success the purchase is saved and applied before the status
                                // is read, so the check below sees the updated status.
                                getUserPowerRespBaseResp.data?.let { userPowerResp ->
                                    CoreService.getInstance().subsModule.savePurchase(
                                        getContext3().packageName, productId, token
                                    )
                                    CoreService.getInstance().subsModule.applyUserPower(
                                        userPowerResp
                                    )
                                    // 从VIP变为过期时弹窗
                                    if (CoreService.getInstance()
                                            .subsModule.subsStatus == -1 && CoreService.getInstance().subsModule
                                            .consumeExpireDialogFlag()
                                    ) {
                                        requestRecoverSubscribe2()
                                        val dialogMessage: String = getContext3().resources
                                            .getString(R.string.launcher_vip_msg_subscription_pause)
                                        showVipDialog(dialogMessage)
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        } else if (getUserPowerRespBaseResp.code == 203) {
                            // 账号权益被占用，提示用户恢复购买
                            val subsStatus: Int = CoreService.getInstance().subsModule.subsStatus
                            CoreService.getInstance().subsModule.savePurchase(
                                getContext3().packageName,
                                productId,
                                token
                            )
                            val userPowerResp: GetUserPowerResp? = getUserPowerRespBaseResp.data
                            if (userPowerResp != null) {
                                CoreService.getInstance()
                                    .subsModule.applyUserPower(userPowerResp)
                            }
                            if (subsStatus != 10) {
                                val failDialog: String = getContext3().resources.getString(R.string.launcher_vip_txt_replace)
                                showVipDialog(failDialog)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MLog.logErrorWithTag(
                            TAG,
                            "getUserPower:" + e.message
                        )
                    }
                })
        addDisposableByClass(disposable)
    }

    private fun requestRecoverSubscribe2() {
        MLog.logDebugWithTag(TAG, "requestRecoverSubscribe")
        //恢复购买的商品
        Subs.getInstance().queryPurchaseAppedAsync(
            getContext3(),
            object : SubsQueryPurchasedCallback() {
                override fun onHistoryQueried(purchaseHistoryRecords: List<PurchaseHistoryRecord>?) {
                    MLog.logErrorWithTag(TAG, "purchaseHistoryRecord =" + purchaseHistoryRecords?.size)
                    var purchaseApp: PurchaseHistoryRecord? = null
                    if (purchaseHistoryRecords != null && purchaseHistoryRecords.size > 0) {
                        MLog.logErrorWithTag(
                            TAG,
                            "purchaseHistoryRecord list=$purchaseHistoryRecords"
                        )
                        for (record in purchaseHistoryRecords) {
                            MLog.logErrorWithTag(
                                TAG,
                                "historyRecord=$record"
                            )
                        }
                        purchaseApp = purchaseHistoryRecords[0]
                    }
                    MLog.logErrorWithTag(TAG, "purchaseApp=$purchaseApp")
                    if (purchaseApp != null) {
                        payVerify2(
                            getContext3().packageName,
                            purchaseApp.sku,
                            purchaseApp.purchaseToken,
                            1
                        )
                    } else {
                        Subs.getInstance().queryPurchaseSubsedAsync(
                            getContext3(),
                            object : SubsQueryPurchasedCallback() {
                                override fun onHistoryQueried(purchaseHistoryRecords: List<PurchaseHistoryRecord>?) {
                                }

                                override fun onPurchasesUpdated(purchases: List<Purchase>?) {
                                }

                                override fun onQueryFailed(code: Int, message: String?) {
                                }

                                override fun onPurchaseFailed(code: Int, message: String?) {
                                }
                            })
                    }
                }

                override fun onPurchasesUpdated(purchases: List<Purchase>?) {
                }

                override fun onQueryFailed(code: Int, message: String?) {
                }

                override fun onPurchaseFailed(code: Int, message: String?) {
                }
            })
    }

    private fun payVerify2(packageName: String, productId: String, purchaseToken: String, type: Int) {
        // Sends the verification with the given package name and type. A successful response with
        // data clears the verifying flag and applies the result.
        if (!checkCanProceed(false)) {
            return
        }
        val req = PayVerifyReq(packageName, productId, purchaseToken, type)
        val disposable = ApiHttp.getService().payVerify(req).compose(applyGeneralHandle())
            .subscribeWith(object : HttpCallback<PayVerifyResp>() {
                override fun onSuccess(resp: HttpBaseResponse<PayVerifyResp>) {
                    if (resp.isSuccess) {
                        resp.data?.let {
                            CoreService.getInstance().subsModule.isGooglePayServerVerifying = false
                            CoreService.getInstance().subsModule.applyPayVerifyResult(it)
                        }
                    }
                }
            })
        addDisposableByClass(disposable)
    }

    private fun subsPayVerify(packageName: String, productId: String, purchaseToken: String) {
        // Verification here uses type 0 and the app's own package name. A success clears the
        // verifying flag before the result is applied.
        if (checkCanProceed(false)) {
            val payVerifyBody = PayVerifyReq(getContext3().packageName, productId, purchaseToken, 0)
            val disposable = ApiHttp.getService().payVerify(payVerifyBody).compose(applyGeneralHandle())
                .subscribeWith(object : HttpCallback<PayVerifyResp>() {
                    override fun onSuccess(resp: HttpBaseResponse<PayVerifyResp>) {
                        MLog.logErrorWithTag(TAG, resp.data.toString())
                        if (resp.isSuccess) {
                            try {
                                CoreService.getInstance().subsModule.isGooglePayServerVerifying = false
                                resp.data?.let { CoreService.getInstance().subsModule.applyPayVerifyResult(it) }
                            } catch (e: Exception) {
                            }
                        } else if (resp.code == 1) {
                            // 校验失败，开启支付校验轮询
                            CoreService.getInstance().subsModule.startPayVerifyPoll(getContext3().packageName, productId, purchaseToken)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MLog.logErrorWithTag(TAG, "payVerify:" + e.message)
                        CoreService.getInstance().subsModule.startPayVerifyPoll(getContext3().packageName, productId, purchaseToken)
                    }
                })
            addDisposableByClass(disposable)
            // stopPolling runs as soon as the request is sent, before any response, so polling
            // started by the callbacks above is not cancelled by it.
            CoreService.getInstance().subsModule.stopPolling()
        }
    }

    override fun showSubscribeDialog(activity: FragmentActivity) {
        // Schedules showNotificationDialog after PUSH_DELAY_MS (800 ms). The dialog itself
        // re-checks its conditions when it runs.
        mainHandler.postDelayed(Runnable { showNotificationDialog(activity) }, PUSH_DELAY_MS)
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy so the context is still usable.
        getContext3().unregisterReceiver(homeKeyReceiver)
        super.onDestroy()
    }

    /**
     * 通知使用权弹窗
     */
    private fun showNotificationDialog(activity: FragmentActivity) {
        // Skips the dialog if the presenter was destroyed during the delay.
        if (isDestroyed()) return

        val notificationDialogShowCount = CoreService.getInstance().settingModule.appSettings.notificationDialogShowCount
        // A count of 0 means never answered. Both buttons store 1, so this dialog appears at
        // most once. dialogState blocks a second dialog while one is open.
        if (notificationDialogShowCount == 0 && !AppTools.isNotificationListenerEnabled(activity) && dialogState == 0) {
            dialogState = 1
            val tips = activity.getString(
                R.string.launcher_set_msg_desktop_notificationpurview,
                activity.getString(R.string.igg_app_name_link)
            )
            MLog.logDebugWithTag("SkyNexusLauncherActivity", "showNotificationDialog")
            PermissionsHelper.openRequestPermissionsBottomView(
                activity,
                tips,
                object : PermissionsHelper.OnPermissionDialogListener {
                    override fun onConfirm() {
                        AppTools.addUserAction("01000009")
                        CoreService.getInstance().settingModule.appSettings.notificationDialogShowCount = 1
                        // Opens notification-listener settings with request code 15.
                        AppTools.openNotificationListenerSettings(activity, 15)
                        dialogState = 0
                    }

                    override fun onClose() {
                        AppTools.addUserAction("01000010")
                        CoreService.getInstance().settingModule.appSettings.notificationDialogShowCount = 1
                        dialogState = 0
                        // When the guide's chosen theme was "Cute", closing the dialog applies the
                        // matching wallpaper through the view.
                        if (TextUtils.equals(
                                KeyValMng.getString(
                                    "key_guide_selected_theme",
                                    ""
                                ), "Cute"
                            )
                        ) {
                            mView.onApplyWallpaperLineKoya()
                        }
                    }
                })
        }
    }

    override fun showAutoStartPermission(activity: FragmentActivity) {
        // Allows at most three push prompts: a stored count of 2 gives prompt 3, and once that is
        // stored no further dialog comes.
        val promptCount = CoreService.getInstance().settingModule.appSettings.pushDialogShowCount
        if (promptCount < 3) {
            val prompt = promptCount + 1
            val manager: NotificationManagerCompat = NotificationManagerCompat.from(activity)
            val isOpened = manager.areNotificationsEnabled()

            // 未开启通知
            if (!isOpened) {
                // pushPromptCount stops a second prompt from being scheduled until the user
                // answers the first one.
                if (pushPromptCount == 0) {
                    pushPromptCount = 1
                    mainHandler.postDelayed(
                        Runnable { showPushSettingsDialog(activity, prompt) },
                        PUSH_DELAY_MS
                    )
                }
            } else if (!KeyValMng.getBoolean("key_boolean_notification_opend", false)) {
                NotificationRemoteUtils.refreshRemoteNotification()
                KeyValMng.putBoolean("key_boolean_notification_opend", true)
            }
        }
    }

    /**
     * 弹窗提示开启推送通知
     */
    private fun showPushSettingsDialog(activity: FragmentActivity, prompt: Int) {
        // Both answers store the prompt number, which moves the count toward the limit of 3 and
        // frees pushPromptCount.
        if (isDestroyed()) return
        MLog.logDebugWithTag("SkyNexusLauncherActivity", "showPushSettingsDialog")
        val desc = activity.getString(R.string.launcher_guide_msg_push)
        PermissionsHelper.openRequestPermissionsBottomView(
            activity,
            desc,
            object : PermissionsHelper.OnPermissionDialogListener {
                override fun onConfirm() {
                    AppTools.addUserAction("01000007")
                    AppTools.addUserAction("00000013")
                    CoreService.getInstance().settingModule.appSettings.pushDialogShowCount = prompt
                    // Opens notification settings with request code 16.
                    AppTools.openNotificationSettings(activity, 16)
                    pushPromptCount = 0
                }

                override fun onClose() {
                    AppTools.addUserAction("01000008")
                    AppTools.addUserAction("00000012")
                    CoreService.getInstance().settingModule.appSettings.pushDialogShowCount = prompt
                    pushPromptCount = 0
                }
            })
    }

    override fun selectScreen(position: Int) {
        // 设置全局，徽章显示模式
        BadgeRenderer.DOTS_ONLY = position == 1
        if (AppTools.isNotificationListenerEnabled(getContext3()))
            CoreService.getInstance().settingModule.appSettings.setDesktopNotification(position)
    }

    /**
     * 设置dock背景
     */
    override fun loadDockBackground(bgImg: ImageView) {
        // With no theme set, or no icons/dock_bg.png in the theme's folder, the view is hidden and
        // any old bitmap is released.
        val theme = CoreService.getInstance().settingModule.appSettings.themeId
        if (TextUtils.isEmpty(theme)) {
            bgImg.setVisibility(View.GONE)
            if (bgImg.drawable != null) {
                bgImg.setImageBitmap(null)
            }
            return
        }
        val path = FileUtil.getThemesDir(getContext3())
            .toString() + File.separator + theme + "/icons/dock_bg.png"
        if (!IOUtil.fileExistsByPath(path)) {
            bgImg.setVisibility(View.GONE)
            if (bgImg.drawable != null) {
                bgImg.setImageBitmap(null)
            }
            return
        }
        bgImg.setVisibility(View.VISIBLE)
        val screenMenuHeight = DeviceUtils.getNavigationBarHeight(AppTools.getLauncher())
        MLog.logDebugWithTag(TAG, "screenMenuHeight:$screenMenuHeight")
        // The height is 96 dp plus the navigation bar height, so the background also covers the
        // bar area.
        bgImg.getLayoutParams().height = DisplayUtil.dpToPx(96f) + screenMenuHeight
        // The file is decoded in the background and set on the UI thread. A null decode leaves the
        // current image unchanged.
        Task.callInBackground(object : AsyncResultCallable<Bitmap, Bitmap>() {
            override fun runBackground(param: Bitmap?): Bitmap? {
                return BitmapFactory.decodeFile(path)
            }

            override fun onResultUI(result: Bitmap?) {
                if (result != null) {
                    bgImg.setImageBitmap(result)
                }
            }
        })
    }

    override fun verifyPurchase(packageName: String, skuId: String, isSubs: Boolean) {
        // the purchase the store last reported, kept by the subscription module
        if (!isSkuOwned(skuId, "")) return
        // The token comes from the subscription module. Subscriptions go through subsPayVerify,
        // and anything else goes through payVerify2 with type 1.
        val token = CoreService.getInstance().subsModule.purchaseToken
        if (isSubs) subsPayVerify(packageName, skuId, token) else payVerify2(packageName, skuId, token, 1)
    }

    override fun isSkuOwned(skuId: String, skuType: String): Boolean {
        val subs = CoreService.getInstance().subsModule
        // True only when the stored product id equals skuId and a token is present.
        return subs.purchaseProductId == skuId && subs.purchaseToken.isNotEmpty()
    }

    override fun setScreenIndex(index: Int) {
        // Stores the current desktop page in app settings.
        settingModule.appSettings.desktopPageCurrent = index
    }

    override fun showHomeAd() {
        // Paid users never get this interstitial.
        if (!CoreService.getInstance().subsModule.isPaidPowerType) {
            AdFactory.showAd(AdFactory.AdType.TYPE_INTER, mView.launcher, null)
        }
    }

    /**
     * The count comes from the workspaceScreens list of LauncherModel.sBgDataModel.
     */
    override fun getScreenCount(): Int = LauncherModel.sBgDataModel.workspaceScreens.size
}
