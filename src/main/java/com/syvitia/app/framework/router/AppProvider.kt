/*
 * Maps the app's screens to ARouter path strings and offers methods that open them. Nearly every
 * open method passes a path from Const to buildPostcard, attaches its arguments as typed extras
 * under fixed string keys, and calls navigation. Screens that report a result back are opened with
 * an Activity and a request code, and the rest with a plain Context. The paths and extra keys are
 * the contract with the screens registered under those paths, so a change here must be matched on
 * the receiving side. The class holds no state, so its methods can be called in any order.
 */
package com.syvitia.app.framework.router

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import com.syvitia.common.BuildCfg
import java.io.Serializable

/**
 * AppProvider has no fields, and each call builds a fresh Postcard, so one shared instance and
 * many separate instances behave the same.
 */
class AppProvider {

    /**
     * Route paths and request codes, grouped by feature. Each path starts with a slash, and
     * ARouter takes its first segment as the group: "/desk/search" belongs to group "desk". A
     * request code is handed to navigation so the caller's onActivityResult can match the screen
     * that returned.
     */
    object Const {

        //Desk
        const val DESK = "/desk"
        const val DESK_SELECT_APP = "/desk/select_app"
        const val DESK_SEARCH = "/desk/search"
        const val DESK_NOTE_LIST = "/desk/note_list"
        const val DESK_NOTE_CONTENT = "/desk/note_content"
        const val DESK_CARD_SETTING = "/desk/card_setting"
        const val DESK_SCAN_MEMORY = "/desk/scan_memory"
        const val DESK_CLEAR_MEMORY = "/desk/clear_memory"
        const val DESK_CLEAR_MEMORY_AD = "/desk/clear_memory_ad"
        const val DESK_WEATHER_CITY_SELECTOR = "/desk/weather_city_selector"

        //Setting
        const val SETTING = "/setting"
        const val SETTING_SETTING = "/setting/setting"
        const val SETTING_DESKTOP_LAYOUT = "/setting/desktoplayout_setting"
        const val SETTING_DESKTOP = "/setting/desktop_setting"
        const val SETTING_DRAWER = "/setting/drawer_setting"
        const val SETTING_DOCK = "/setting/dock_setting"
        const val SETTING_FOLDER = "/setting/folder_setting"
        const val SETTING_FOLDER_ICON = "/setting/foldericon_setting"
        const val SETTING_FEEDBACK = "/setting/feedback"
        const val SETTING_LAUNCHER_ICON = "/setting/launchericon_setting"
        const val SETTING_GESTURE = "/setting/gesture_setting"
        const val SETTING_GESTURE_LIST = "/setting/gesture_setting_list";
        /**
         * Request code that openGestureSettingList passes, so the caller's result handler checks
         * for 100.
         */
        const val GESTURE_LIST_REQUEST_CODE = 100

        const val SETTING_ABOUT_US = "/setting/about_us"
        const val SETTING_SELECT_THEME = "/setting/select_theme"
        const val SETTING_CUSTOM_DIY = "/setting/custom_diy"

        const val APP = "/app"
        /**
         * Request code that openThemeSelector passes, so the theme result arrives with code 101.
         */
        const val SELECT_THEME_REQUEST_CODE = 101
        const val APP_MAIN = "/app/main"
        const val SETTING_WALLPAPER_DETAIL = "/setting/wallpaper_detail"
        const val DEMO = "/demo"
        /**
         * Request code that openWallpaperDetail passes, so its result arrives with code 102.
         */
        const val WALLPAPER_DETAIL_REQUEST_CODE = 102
        const val DEMO_COMMON = "/demo/common_demo"
        const val SETTING_PERFORMANCE = "/setting/performance"
        const val DEMO_COMMON_SETTING = "/demo/common_demo_setting"
        const val SETTING_BALL = "/setting/ball"
        const val DEMO_COMMON_NEGATIVE = "/demo/common_demo_negative"
        const val SETTING_HIDED_APPS = "/setting/hided_apps"
        const val DEMO_COMMON_DIALOG = "/demo/common_demo_dialog"
        const val SETTING_HIDED_APPS_SETTINGS = "/setting/hided_apps_settings"
        const val DEMO_COMMON_LIST = "/demo/common_demo_list"
        const val SETTING_HIDED_APPS_SELECT = "/setting/hided_apps_select"

        const val DEMO_COMMON_BTN = "/demo/common_demo_btn"
        const val SETTING_WEATHER_REPORT_SET = "/setting/weather_report_set"
        const val DEMO_COMMON_BLUR = "/demo/common_demo_blur"

        const val SETTING_WEATHER_REPORT = "/setting/weather_report"
        /**
         * All three guide openers (set default, appearance, start) pass this code, so a result
         * carrying 16 alone does not show which guide screen finished.
         */
        const val GUIDE_REQUEST_CODE = 16

        const val SETTING_SUBSCRIPTION = "/setting/subsciption"
        const val SPARE_REQUEST_CODE = 15
        const val WALLPAPER = "/wallpaper"

        const val SECOND_GUIDE_REQUEST_CODE = 16
        const val WALLPAPER_WALLPAPER = "/wallpaper/wallpaper"
        const val GUIDE = "/guide"
        const val WALLPAPER_TRANS_SET = "/wallpaper/wallpaper_trans_set"
        const val WIDGET = "/widget"
        const val GUIDE_START = "/guide/start"
        const val WIDGET_LIST = "/widget/widget_list"
        const val GUIDE_SET_APPEARANCE = "/guide/set_appearance"
        const val COMMON = "/common"
        const val GUIDE_SET_DEFAULT = "/guide/set_default"
        const val DRAWER = "/drawer"
        const val COMMON_EDIT_APP_NAME = "/common/edit_app_name"
        const val DRAWER_SEARCH = "/drawer/search"
        const val COMMON_WEB_ACTIVITY = "/common/web_activity"
        const val CPU = "/cpu"
        const val PERMISSION = "/permission"
        const val CPU_SCAN = "/cpu/scan"
        const val PERMISSION_AUTOSTART = "/permission/autostart"
        const val CPU_COOLING = "/cpu/cooling"
        const val GAME = "/game"


        const val CPU_DETAIL = "/cpu/detail"
        const val GAME_CENTER = "/game/game_center"
        const val BATTERY = "/battery"

        const val BATTERY_SCAN = "/battery/scan"
        const val BATTERY_DETAIL = "/battery/detail"
    }

    //Setting
    fun openSetting(context: Context?) {
        // Opens SETTING_SETTING, the settings screen path, rather than the bare group path
        // SETTING.
        buildPostcard(AppProvider.Const.SETTING_SETTING).navigation(context)
    }

    fun openDesktopLayoutSetting(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_DESKTOP_LAYOUT).navigation(context)
    }

    fun openDesktopSetting(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_DESKTOP).navigation(context)
    }

    fun openDrawerSetting(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_DRAWER).navigation(context)
    }

    fun openDockSetting(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_DOCK).navigation(context)
    }

    fun openFolderSetting(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_FOLDER).navigation(context)
    }

    fun openFolderIconSetting(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_FOLDER_ICON).navigation(context)
    }

    fun openFeedback(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_FEEDBACK).navigation(context)
    }

    fun openLauncherIconSetting(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_LAUNCHER_ICON).navigation(context)
    }

    fun openGestureSetting(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_GESTURE).navigation(context)
    }

    /**
     * Requires a non-null Activity: the !! throws NullPointerException on null, and the cast
     * throws ClassCastException for a Context that is not an Activity, such as the Application.
     * The title is sent under "title" and may be null.
     */
    fun openGestureSettingList(context: Context?, title: String?) {
        buildPostcard(AppProvider.Const.SETTING_GESTURE_LIST)
                .withString("title", title)
                .navigation(context!! as Activity, AppProvider.Const.GESTURE_LIST_REQUEST_CODE)
    }

    fun openAboutUs(context: Context?) {
        // Delegates with checkUpgrade = false, so callers of this overload always send the extra
        // as false.
        openAboutUs(context, false)
    }

    fun openAboutUs(context: Context?, checkUpgrade: Boolean) {
        buildPostcard(AppProvider.Const.SETTING_ABOUT_US)
                .withBoolean("checkUpgrade", checkUpgrade)
                .navigation(context)
    }

    /**
     * The nullable activity goes straight to navigation together with SELECT_THEME_REQUEST_CODE,
     * and index travels as an Int extra.
     */
    fun openThemeSelector(activity: Activity?, index: Int) {
        buildPostcard(AppProvider.Const.SETTING_SELECT_THEME)
                .withInt("index", index)
                .navigation(activity, AppProvider.Const.SELECT_THEME_REQUEST_CODE)
    }

    /**
     * Sends six extras. enterCount and duration default to 0, so openWallpaperDetail(a, "7",
     * "Sea", path, thumb) sends enterCount 0 and duration 0L along with the four strings.
     */
    fun openWallpaperDetail(activity: Activity?, id: String, title: String, videoPath: String, thumbnail: String, enterCount: Int = 0, duration: Long = 0) {
        buildPostcard(AppProvider.Const.SETTING_WALLPAPER_DETAIL)
                .withString("id", id)
                .withString("title", title)
                .withString("videoPath", videoPath)
                .withString("thumbnail", thumbnail)
                .withInt("enterCount", enterCount)
                .withLong("duration", duration)
                .navigation(activity, AppProvider.Const.WALLPAPER_DETAIL_REQUEST_CODE)
    }

    fun openPerformance(context: Context) {
        buildPostcard(AppProvider.Const.SETTING_PERFORMANCE)
                .navigation(context)
    }

    fun openBallSetting(context: Context) {
        buildPostcard(AppProvider.Const.SETTING_BALL)
                .navigation(context)
    }

    /**
     * The request code comes from the caller rather than Const, so the caller chooses the value it
     * later matches in onActivityResult.
     */
    fun openHiddenApps(activity: Activity?, spareRequestCode: Int) {
        buildPostcard(AppProvider.Const.SETTING_HIDED_APPS)
                .navigation(activity, spareRequestCode)
    }

    /**
     * Like openHiddenApps, this uses a request code chosen by the caller, but it targets the
     * selection screen.
     */
    fun openHiddenAppsSelect(activity: Activity?, spareRequestCode: Int) {
        buildPostcard(AppProvider.Const.SETTING_HIDED_APPS_SELECT)
                .navigation(activity, spareRequestCode)
    }

    fun openHiddenAppsSettings(activity: Activity?) {
        buildPostcard(AppProvider.Const.SETTING_HIDED_APPS_SETTINGS)
                .navigation(activity)
    }

    fun openWeatherReportSet(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_WEATHER_REPORT_SET)
                .navigation(context)
    }

    /**
     * The id is sent as an Int and the other values as nullable String extras, so a null argument
     * reaches the screen as a missing or null string.
     */
    fun openWeatherReport(context: Context?, id: Int, weatherDate: String?, date: String?, cityName: String?, weatherRange: String?, temperature: String?) {
        buildPostcard(AppProvider.Const.SETTING_WEATHER_REPORT)
                .withInt("id", id)
                .withString("weatherDate", weatherDate)
                .withString("date", date)
                .withString("cityName", cityName)
                .withString("weatherRange", weatherRange)
                .withString("temperature", temperature)
                .navigation(context)
    }

    fun openSubscription(context: Context?) {
        buildPostcard(AppProvider.Const.SETTING_SUBSCRIPTION).navigation(context)
    }

    //Main
    fun openMain(context: Context?) {
        buildPostcard(AppProvider.Const.APP_MAIN).navigation(context)
    }

    fun openCommonDemo(context: Context? = null) {
        // Navigates only when BuildCfg.testEnabled is false; when it is true the call returns
        // without opening anything. The other demo openers have no such check.
        if (!BuildCfg.testEnabled) {
            buildPostcard(AppProvider.Const.DEMO_COMMON).navigation(context)
        }
    }

    fun openCommonDemoSetting(context: Context? = null) {
        buildPostcard(AppProvider.Const.DEMO_COMMON_SETTING).navigation(context)
    }

    fun openCommonDemoNegative(context: Context? = null) {
        buildPostcard(AppProvider.Const.DEMO_COMMON_NEGATIVE).navigation(context)
    }

    fun openCommonDemoDialog(context: Context? = null) {
        buildPostcard(AppProvider.Const.DEMO_COMMON_DIALOG).navigation(context)
    }

    fun openCommonDemoList(context: Context? = null) {
        buildPostcard(AppProvider.Const.DEMO_COMMON_LIST).navigation(context)
    }

    fun openCommonDemoBtn(context: Context? = null) {
        buildPostcard(AppProvider.Const.DEMO_COMMON_BTN).navigation(context)
    }

    fun openCommonDemoBlur(context: Context?) {
        buildPostcard(AppProvider.Const.DEMO_COMMON_BLUR).navigation(context)
    }


    //Guide
    fun openSetDefaultGuide(activity: Activity?, auto: Boolean) {
        // The auto flag travels with GUIDE_REQUEST_CODE, so the result handler receives the same
        // code whichever value auto had.
        buildPostcard(AppProvider.Const.GUIDE_SET_DEFAULT)
                .withBoolean("auto", auto)
                .navigation(activity, AppProvider.Const.GUIDE_REQUEST_CODE)
    }

    fun openAppearanceGuide(activity: Activity?) {
        buildPostcard(AppProvider.Const.GUIDE_SET_APPEARANCE).navigation(activity, AppProvider.Const.GUIDE_REQUEST_CODE)
    }

    fun openStartGuide(activity: Activity?) {
        buildPostcard(AppProvider.Const.GUIDE_START).navigation(activity, AppProvider.Const.GUIDE_REQUEST_CODE)
    }

    //Drawer
    fun openDrawerSearch(context: Context?) {
        buildPostcard(AppProvider.Const.DRAWER_SEARCH).navigation(context)
    }

    //Desk
    fun openSearch(context: Context?, from: String = "") {
        // from defaults to an empty string, so the "from" extra is always present even when the
        // caller omits it.
        buildPostcard(AppProvider.Const.DESK_SEARCH)
                .withString("from", from)
                .navigation(context)
    }

    fun openNoteContent(context: Context?, createTime: Long = 0) {
        // createTime defaults to 0L and is always sent, so the receiving screen gets 0 when none
        // is given.
        buildPostcard(AppProvider.Const.DESK_NOTE_CONTENT)
                .withLong("createTime", createTime)
                .navigation(context)
    }

    fun openNoteList(context: Context?) {
        buildPostcard(AppProvider.Const.DESK_NOTE_LIST)
                .navigation(context)
    }

    /**
     * 跳转选择app界面
     * @param context
     * @param isOpenFolder 创建文件夹
     */
    fun openSelectApp(context: Context?, isOpenFolder: Boolean) {
        // isOpenFolder is sent under the same key name, and the receiver reads it to decide
        // whether the selection creates a folder.
        buildPostcard(AppProvider.Const.DESK_SELECT_APP)
                .withBoolean("isOpenFolder", isOpenFolder)
                .navigation(context)
    }

    fun openCardSetting(context: Context?) {
        buildPostcard(AppProvider.Const.DESK_CARD_SETTING)
                .navigation(context)
    }

    @JvmOverloads
    fun openScanMemory(context: Context?, memoryProgress: Int, clearType: Int = 0) {
        buildPostcard(AppProvider.Const.DESK_SCAN_MEMORY)
                .withInt("clearType", clearType)
                .withInt("memoryProgress", memoryProgress)
                .navigation(context)
    }

    @JvmOverloads
    fun <T : Serializable> openClearMemory(context: Context?, needKillApps: ArrayList<T>, memoryProgress: Int, clearType: Int = 0) {
        buildPostcard(AppProvider.Const.DESK_CLEAR_MEMORY)
                .withInt("clearType", clearType)
                .withInt("memoryProgress", memoryProgress)
                .withSerializable("needKillApps", needKillApps as Serializable?)
                .navigation(context)
    }

    @JvmOverloads
    fun openClearMemoryAd(context: Context?, clearType: Int = 0) {
        buildPostcard(AppProvider.Const.DESK_CLEAR_MEMORY_AD)
                .withInt("clearType", clearType)
                .navigation(context)
    }

    fun openWeatherCitySelector(context: Context?) {
        buildPostcard(AppProvider.Const.DESK_WEATHER_CITY_SELECTOR).navigation(context)
    }

    @JvmOverloads
    fun openWebActivity(context: Context? = null, url: String = "", title: String? = "", isChangeTitle: Boolean = true, isGotoGooglePlay: Boolean = false) {

        buildPostcard(AppProvider.Const.COMMON_WEB_ACTIVITY)
                .withString("url", url)
                .withString("title", title)
                .withBoolean("isChangeTitle", isChangeTitle)
                .withBoolean("isGotoGooglePlay", isGotoGooglePlay)
                .navigation(context)


    }

    //Cpu
    fun openCpuScan(context: Context?) {
        buildPostcard(AppProvider.Const.CPU_SCAN).navigation(context)
    }

    /**
     * The needOpt argument is stored under the key "needCooling", so the receiving screen must
     * read that key and not "needOpt".
     */
    fun openCpuDetail(context: Context?, needOpt: Boolean) {
        buildPostcard(AppProvider.Const.CPU_DETAIL)
                .withBoolean("needCooling", needOpt).navigation(context)
    }

    fun openCpuCooling(context: Context?, cpuTemperature: Int, appNum: Int) {
        // appNum is sent under the lower-case key "appnum", beside cpuTemperature as an Int.
        buildPostcard(AppProvider.Const.CPU_COOLING)
                .withInt("cpuTemperature", cpuTemperature)
                .withInt("appnum", appNum).navigation(context)
    }


    //Wallpaper
    fun openWallpaper(context: Context?) {
        buildPostcard(AppProvider.Const.WALLPAPER_WALLPAPER).navigation(context)
    }

    fun openWallpaperTransSet(context: Context?, id: Long) {
        // The id is sent as a Long extra under "id", so the receiver must read it as a Long and
        // not as an Int.
        buildPostcard(AppProvider.Const.WALLPAPER_TRANS_SET)
                .withLong("id", id).navigation(context)
    }

    //Widget
    fun openWidgetList(context: Context?) {
        buildPostcard(AppProvider.Const.WIDGET_LIST).navigation(context)
    }

    //Game
    fun openGameCenter(context: Context?) {
        buildPostcard(AppProvider.Const.GAME_CENTER).navigation(context)
    }

    fun openBatteryScan(context: Context?) {
        buildPostcard(AppProvider.Const.BATTERY_SCAN).navigation(context)
    }

    fun openBatteryDetail(context: Context?, needOpt: Boolean) {
        // Unlike openCpuDetail, the flag is stored under the key "needOpt" itself.
        buildPostcard(AppProvider.Const.BATTERY_DETAIL)
                .withBoolean("needOpt", needOpt).navigation(context)
    }

    fun openAutoStartPermission(activity: Activity) {
        // The parameter type requires a non-null Activity, unlike most openers, which accept a
        // nullable Context.
        buildPostcard(AppProvider.Const.PERMISSION_AUTOSTART).navigation(activity)
    }

    fun openMainAction(context: Context?, srcType: Int) {
        // Opens the same APP_MAIN path as openMain but adds srcType under "startAction". openMain
        // sends no such extra, so the receiver sees its own default in that case.
        buildPostcard(AppProvider.Const.APP_MAIN).withInt("startAction", srcType).navigation(context)
    }

    fun openSubscriptionResponse(context: Context?, response: Parcelable) {
        // Opens the same path as openSubscription and adds the Parcelable under "response", so
        // that screen can tell the two entry points apart by whether the extra exists.
        buildPostcard(AppProvider.Const.SETTING_SUBSCRIPTION)
                .withParcelable("response", response)
                .navigation(context)
    }
}
