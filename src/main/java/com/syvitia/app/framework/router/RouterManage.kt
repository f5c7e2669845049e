package com.syvitia.app.framework.router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Parcelable
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts
import java.io.Serializable

/**
 * The app's navigation. Each helper opens its screen through the AppProvider route table, which
 * builds the ARouter postcard. Kotlin calls RouterManage.openX(...), Java RouterManage.Companion.openX(...).
 */
class RouterManage {

    /**
     * The memory clean-up steps after the scan: cleaning, then the result.
     */
    class Navigation(private val appProvider: AppProvider) {
        fun <T : Serializable> navigateToCleaning(context: Context?, apps: ArrayList<T>, memoryProgress: Int, clearType: Int) {
            appProvider.openClearMemory(context, apps, memoryProgress, clearType)
        }

        fun navigateToResult(context: Context?, clearType: Int) {
            appProvider.openClearMemoryAd(context, clearType)
        }
    }

    companion object {
        @JvmField
        val appProvider = AppProvider()

        @JvmField
        val AppModule: AppProvider = appProvider

        @JvmField
        val navigation = Navigation(appProvider)

        /**
         * Starts ARouter for the app; call once at start. Where the build lists ARouter's generated
         * route classes (arouter_routes.txt on the class path, for runs with no APK to scan, as under
         * Robolectric), they go into ARouter's own route cache first, so init loads them from there.
         */
        @JvmStatic
        fun init(application: Application) {
            RouterManage::class.java.getResourceAsStream("/arouter_routes.txt")?.bufferedReader()?.use { reader ->
                val routes = reader.readLines().filter { it.isNotBlank() }.toSet()
                val info = application.packageManager.getPackageInfo(application.packageName, 0)
                application.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                        .putStringSet(Consts.AROUTER_SP_KEY_MAP, routes)
                        .putString(Consts.LAST_VERSION_NAME, info.versionName)
                        .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                        .commit()
            }
            ARouter.init(application)
        }

        //Setting
        fun openAbout(context: Context?) = appProvider.openAboutUs(context)

        fun openCardSetting(context: Context?) = appProvider.openCardSetting(context)

        fun openDesktopLayout(context: Context?) = appProvider.openDesktopLayoutSetting(context)

        fun openDesktopPerformance(context: Context) = appProvider.openPerformance(context)

        fun openDesktopSetting(context: Context?) = appProvider.openDesktopSetting(context)

        fun openDrawerSetting(context: Context?) = appProvider.openDrawerSetting(context)

        /**
         * The shortcut bar is the dock.
         */
        fun openShortcutSetting(context: Context?) = appProvider.openDockSetting(context)

        fun openFolderSetting(context: Context?) = appProvider.openFolderSetting(context)

        /**
         * A folder's look: its shape and colour.
         */
        fun openFolderLayout(context: Context?) = appProvider.openFolderIconSetting(context)

        fun openIconStyle(context: Context?) = appProvider.openLauncherIconSetting(context)

        fun openGestureSetting(context: Context?) = appProvider.openGestureSetting(context)

        fun startGestureSettingList(context: Context?, title: String?) = appProvider.openGestureSettingList(context, title)

        fun openFloatingBall(context: Context) = appProvider.openBallSetting(context)

        fun openFeedback(context: Context?) = appProvider.openFeedback(context)

        /**
         * Help goes to the feedback screen, where the user asks.
         */
        fun openHelp(context: Context?) = appProvider.openFeedback(context)

        fun openDailyReport(context: Context?) = appProvider.openWeatherReportSet(context)

        fun startHideAppsSettings(activity: Activity?) = appProvider.openHiddenAppsSettings(activity)

        fun startSelectHideApps(activity: Activity?, requestCode: Int) = appProvider.openHiddenAppsSelect(activity, requestCode)

        fun openDemoUi(context: Context?) = appProvider.openCommonDemo(context)

        fun openAutoStartGuide(activity: Activity) = appProvider.openAutoStartPermission(activity)

        //Subscription: every offer and VIP-only feature leads to the subscription screen
        fun openSubscription(context: Context?, response: Parcelable) = appProvider.openSubscriptionResponse(context, response)

        fun startSubscription(context: Context?, response: Parcelable) = appProvider.openSubscriptionResponse(context, response)

        fun startSubscribePage(context: Context?) = appProvider.openSubscription(context)

        fun toSubscription(context: Context?) = appProvider.openSubscription(context)

        fun openRemoveAdPage(context: Context?) = appProvider.openSubscription(context)

        fun openAutoClean(context: Context?) = appProvider.openSubscription(context)

        //Main, search
        /**
         * The home screen, where the weather card shows the detail.
         */
        fun openWeatherDetail(context: Context?) = appProvider.openMain(context)

        /**
         * The search entry of the minus-one screen; from tells the search where it was opened.
         */
        fun openEntry(context: Context?, from: String) = appProvider.openSearch(context, from)

        fun startAppSearch(context: Context?) = appProvider.openDrawerSearch(context)

        //Desk: weather, memory, CPU, battery
        fun startWeatherCitySelect(context: Context?) = appProvider.openWeatherCitySelector(context)

        fun openScanMemory(context: Context?, memoryProgress: Int, clearType: Int) =
                appProvider.openScanMemory(context, memoryProgress, clearType)

        fun openMemoryCleanResult(context: Context?, clearType: Int) = appProvider.openClearMemoryAd(context, clearType)

        /**
         * With a check due the CPU is scanned first; else its detail opens as already cooled.
         */
        @JvmOverloads
        fun openCpuCooler(context: Context?, needCheck: Boolean = true) {
            if (needCheck) appProvider.openCpuScan(context) else appProvider.openCpuDetail(context, false)
        }

        fun openCpuCooling(context: Context?, cpuTemperature: Int, appNum: Int) =
                appProvider.openCpuCooling(context, cpuTemperature, appNum)

        fun openCpuDetail(context: Context?, needOpt: Boolean) = appProvider.openCpuDetail(context, needOpt)

        /**
         * With a check due the battery is scanned first; else its detail opens as already optimised.
         */
        @JvmOverloads
        fun openBatterySaver(context: Context?, needCheck: Boolean = true) {
            if (needCheck) appProvider.openBatteryScan(context) else appProvider.openBatteryDetail(context, false)
        }

        fun openResult(context: Context?, needOpt: Boolean) = appProvider.openBatteryDetail(context, needOpt)

        //Themes, wallpaper
        fun openThemeSelector(activity: Activity?, index: Int) = appProvider.openThemeSelector(activity, index)

        fun startWallpaperTransDetail(context: Context?, id: Long) = appProvider.openWallpaperTransSet(context, id)
    }
}
