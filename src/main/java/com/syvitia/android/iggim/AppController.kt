package com.syvitia.android.iggim

import android.app.Application
import android.content.Context
import android.content.Intent
import cn.feng.skin.manager.loader.SkinManager
import com.android.launcher3.LauncherAppState
import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ad.bytedance.TTAdHelper
import com.syvitia.android.iggim.clean.receiver.AppInstallReceiver
import com.syvitia.android.iggim.service.LauncherLiveService
import com.syvitia.app.common.global.GlobalConst
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.MyActivityManager
import com.syvitia.common.AppUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.AppCore
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.handler.ApiHttpErrorHandler
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.clean.CleanInit
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.LanguageUtils
import com.syvitia.libs.statistics.IGGAgent

/**
 * The application: starts the core services and their modules, the settings store, the database, the API
 * client, the router (ARouter), statistics and the skin loader, then the ad libraries, the app-install
 * watcher and the keep-alive service; opens the home screen again when asked.
 */
class AppController : Application() {

    override fun onCreate() {
        super.onCreate()
        // a new process has no screens yet (the list is static, so it also outlives an application object)
        MyActivityManager.activityStack.clear()
        initCore(this, true)
        CleanInit.initialize()
        TTAdHelper.getInstance().init(this)
        AppInstallReceiver.register(this)
        LauncherLiveService.startDaemon(this)
    }

    companion object {
        private const val TAG = "AppController"

        /** Core services on [context]'s application; [force] starts them again even when already started. */
        @JvmStatic
        fun initCore(context: Context, force: Boolean) {
            val app = context.applicationContext as Application
            if (!force && AppCore.instance != null && CoreService.instance != null) {
                return
            }
            AppCore.instance = null
            CoreService.instance = null
            AppCore.getInstance().init(app)
            KeyValMng.init(app)
            // opens the system database
            CoreService.getInstance().dbModule.daoSession
            applyEnvironmentConfig()
            initApiHttp()
            RouterManage.init(app)
            initAgent(app)
            AdFactory.init(app)
            SkinManager.getInstance().init(app)
            SkinManager.getInstance().load()
        }

        /** Opens the home screen; [newTask] clears the task under it first, as after a restart. */
        @JvmStatic
        fun startApplication(context: Context, newTask: Boolean) {
            val intent = Intent(context, NexusLauncherActivity::class.java)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }

        /** The server address from the setting (GlobalConst), for the API client and statistics. */
        @JvmStatic
        fun applyEnvironmentConfig() {
            IGGAgent.getInstance().setUrl(GlobalConst.SERVER_HTTP_DEFAULT_IP)
        }

        @JvmStatic
        fun initApiHttp() {
            ApiHttp.installErrorHandler(ApiHttpErrorHandler())
            ApiHttp.setBaseUrl(ApiHttp.getDefaultHost())
        }

        @JvmStatic
        fun initAgent(application: Application) {
            try {
                IGGAgent.getInstance().init(application, GlobalConst.SERVER_HTTP_DEFAULT_IP,
                    AppUtil.getVersionName(application), LanguageUtils.getLanguage(), GlobalConst.CHANNEL_ID, "")
            } catch (e: Exception) {
                MLog.logErrorWithTag(TAG, "initAgent:${e.message}")
            }
        }

        /** Opens the home screen again on a new task. */
        @JvmStatic
        fun restartApp(context: Context) = startApplication(context, true)

        /** Reloads the launcher's grid and apps (and, with [reloadCore], the core services), then the home screen. */
        @JvmStatic
        fun resetApplication(context: Context, reloadCore: Boolean) {
            if (reloadCore) {
                initCore(context, true)
            }
            LauncherAppState.getInstanceNoCreate()?.reset()
            restartApp(context)
        }

        @JvmStatic
        fun setSubsDialogShowing(context: Context, showing: Boolean) {
            KeyValMng.putBoolean("key_boolean_subs_dialog_showing", showing)
        }
    }
}
