/*
 * Collects static launcher helpers in one companion object. These include lookups over the
 * launcher's in-memory model (workspace items, folders and the all-apps list), rewrites of folder
 * and dock layout, app launching, jumps to system settings screens, statistics events, and
 * periodic checks for cleaning, version and game-center prompts. Most lookups read
 * LauncherModel.sBgDataModel or the all-apps list directly, and getLauncher() returns the tracked
 * NexusLauncherActivity or null, so many helpers quietly do nothing when no launcher activity is
 * alive. Longer work runs through bolts Task with AsyncResultCallable, and layout changes are then
 * pushed back onto the launcher's UI thread. The one piece of mutable shared state, lastCheckTime,
 * throttles checkClean and is read and written through the two accessors below.
 */
package com.syvitia.android.iggim.utils

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import bolts.Task

import com.android.launcher3.AppInfo
import com.android.launcher3.DefaultLauncherData
import com.android.launcher3.FolderInfo
import com.android.launcher3.ItemInfo
import com.android.launcher3.ItemInfoWithIcon
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherModel
import com.android.launcher3.LauncherSettings.Favorites
import com.android.launcher3.SessionCommitReceiver
import com.android.launcher3.Utilities
import com.android.launcher3.folder.Folder
import com.android.launcher3.popup.PopupContainerWithArrow
import com.cylerix.android.skylauncher.NexusLauncherActivity
import com.google.android.apps.nexuslauncher.CustomIconUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import com.syvitia.android.iggim.AppController
import com.syvitia.android.iggim.ConfigUtil
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.bytedance.TTAdHelper
import com.syvitia.android.iggim.callback.ModelWriterCallBack
import com.syvitia.android.iggim.clean.TrashCleanGlobalManager
import com.syvitia.android.iggim.clean.TrashCleanResultActivity
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.PermissionsHelper
import com.syvitia.android.iggim.ui.gamecenter.GameCenterConst
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.app.common.global.AppSwitch
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.MyActivityManager
import com.syvitia.common.AppUtil
import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.api.model.request.ShapeConf
import com.syvitia.im.core.api.model.response.Info
import com.syvitia.im.core.config.FeatureFlags
import com.syvitia.im.core.dao.model.AppInfoEntity
import com.syvitia.im.core.eventbus.StartCheckIsHomeEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.thread.AsyncResultCallable
import com.syvitia.im.core.utils.GsonUtils
import com.syvitia.libs.statistics.IGGAgent

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class AppTools {

    companion object {
        /**
         * Millisecond timestamp of the last accepted checkClean run. Zero means no scan is
         * pending, so the next checkClean call is not throttled.
         */
        private var lastCheckTime: Long = 0
        const val containerKey = "container"

        fun getLastCheckTime(): Long {
            return lastCheckTime
        }

        fun setLastCheckTime(time: Long) {
            lastCheckTime = time
        }

        /**
         * Returns the first workspace item whose target component matches. When className is null
         * or empty, only the package is compared, so any activity of that package matches. Items
         * without a target component are skipped. Any exception while walking the shared model is
         * logged and turns into null.
         */
        fun findWorkspaceItem(packageName: String?, className: String?): ItemInfo? {
            try {
                val workspaceItemsList = LauncherModel.sBgDataModel.workspaceItems
                workspaceItemsList?.forEach {
                    it.run {
                        val cName = targetComponent
                        if (cName != null) {
                            // The class name is compared only when one is given. This lets callers
                            // look up an app by package alone.
                            if (!TextUtils.isEmpty(className)) {
                                if (packageName == cName.packageName && className == cName.className) {
                                    return this
                                }
                            } else {
                                if (packageName == cName.packageName) {
                                    return this
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MLog.logErrorWithTag("AppTools", "findApp:${e.message}")
            }
            return null
        }

        /**
         * Collects desktop folders placed on one screen. An item qualifies only if it sits in the
         * desktop container, has the given screenId and reports isDesktopAppFolder(). Items in the
         * dock or in other folders never match. An error is logged and the items found so far are
         * returned.
         */
        public fun findFolderItemsOnScreen(screenId: Long): List<ItemInfo> {
            val resultList = arrayListOf<ItemInfo>()
            try {
                val workspaceItemsList = LauncherModel.sBgDataModel.workspaceItems
                workspaceItemsList?.forEach {
                    it.run {
                        if (container == Favorites.CONTAINER_DESKTOP.toLong() && screenId == this.screenId && this.isDesktopAppFolder()
                        ) {
                            resultList.add(this)
                        }
                    }
                }
            } catch (e: Exception) {
                MLog.logErrorWithTag("AppTools", "findApp:${e.message}")
            }
            return resultList
        }

        /**
         * Linear scan of the model's folders by id. Returns null when nothing matches.
         */
        public fun findFolderById(folderId: Long): FolderInfo? {
            LauncherModel.sBgDataModel.folders.forEach {
                if (folderId == it.id) {
                    return it
                }
            }
            return null
        }

        /**
         * Returns the first folder whose title equals folderName exactly, with case counting. If
         * several folders share a title, only the first one seen is returned.
         */
        public fun findFolderByTitle(folderName: String): FolderInfo? {
            LauncherModel.sBgDataModel.folders.forEach {
                if (folderName == it.title) {
                    return it
                }
            }
            return null
        }

        /**
         * Case-insensitive substring search over all-apps titles. For example, "cal" matches
         * "Calculator" and "Google Calendar". An empty query matches every app with a non-empty
         * title, because indexOf of an empty string returns 0. The result is never null, even
         * though the declared type allows it.
         */
        public fun findAppsByTitle(context: Context, title: String): List<AppInfo>? {
            val resultList = arrayListOf<AppInfo>()
            val list = LauncherAppState.getInstance(context).model.mBgAllAppsList.data
            list.forEach {
                it.run {
                    if (!TextUtils.isEmpty(it.title)) {
                        val pos = it.title.indexOf(title, 0, true)
                        if (pos != -1) {
                            resultList.add(this)
                        }
                    }
                }
            }
            return resultList
        }

        /**
         * Same matching rules as findWorkspaceItem, but every match is kept instead of only the
         * first. This catches an app that has several shortcuts on different screens or in
         * different folders.
         */
        fun findWorkspaceItems(packageName: String?, className: String?): List<ItemInfo> {
            val list = arrayListOf<ItemInfo>()
            try {
                val workspaceItemsList = LauncherModel.sBgDataModel.workspaceItems
                workspaceItemsList?.forEach {
                    it.run {
                        val cName = targetComponent
                        if (cName != null) {
                            if (!TextUtils.isEmpty(className)) {
                                if (packageName == cName.packageName && className == cName.className) {
                                    list.add(this)
                                }
                            } else {
                                if (packageName == cName.packageName) {
                                    list.add(this)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MLog.logErrorWithTag("AppTools", "findApp:${e.message}")
            }
            return list
        }

        /**
         * Looks up an app in the all-apps list, using the live launcher as the context for
         * LauncherAppState. An empty package name returns null at once. As with the workspace
         * lookups, an empty className means matching by package only, and the first hit wins.
         */
        public fun findApp(packageName: String?, className: String? = null): AppInfo? {
            if (TextUtils.isEmpty(packageName)) {
                return null
            }
            try {
                val apps =
                    LauncherAppState.getInstance(getLauncher()).model.mBgAllAppsList.data
                apps?.forEach {
                    it.run {
                        val cName = componentName
                        if (!TextUtils.isEmpty(className)) {
                            if (packageName == cName?.packageName && className == cName?.className) {
                                return this
                            }
                        } else {
                            if (packageName == cName?.packageName) {
                                return this
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MLog.logErrorWithTag("AppTools", "findApp:${e.message}")
            }
            return null
        }

        /**
         * Re-sorts a folder's contents by title on a background task. First the folder is flagged
         * as A to Z sorted and all its items are deleted from the database. Only after that delete
         * completes are the items written back with fresh positions. This order avoids a clash
         * between the old and new rows of the same items.
         */
        fun sortFolderApps(launcher: Launcher, itemInfo: ItemInfo) {
            Task.callInBackground(object : AsyncResultCallable<ItemInfo, Int>(itemInfo) {
                override fun runBackground(shortcutInfo: ItemInfo?): Int {
                    val folderInfo = shortcutInfo as FolderInfo
                    folderInfo.setSortAZ()
                    val shortList = folderInfo.contents
                    val itemInfo: ItemInfo = shortcutInfo
                    val shortcutLauncher: Launcher =
                        launcher
                    launcher.modelWriter.deleteItemsFromDatabase(
                        shortList,
                        object : ModelWriterCallBack {
                            override fun onComplete() {
                                val folderColumn =
                                    CoreService.getInstance().settingModule.config.folderAppsColumn
                                var x = 0
                                var y = 0
                                var index = 0
                                // Items get positions in title order, filling y first and then x.
                                // With folderAppsColumn 4, items 0 to 5 land at (0,0), (0,1),
                                // (0,2), (0,3), (1,0) and (1,1), and rank follows the same order.
                                folderInfo.contents.sortedBy {
                                    it.title.toString()
                                }.forEach {
                                    // Resetting id, container and screen to NO_ID makes
                                    // addOrMoveItemInDatabase treat each item as new inside the
                                    // folder, since their old rows were just deleted.
                                    it.id = ItemInfo.NO_ID.toLong()
                                    it.container = ItemInfo.NO_ID.toLong()
                                    it.screenId = ItemInfo.NO_ID.toLong()
                                    it.cellX = x
                                    it.cellY = y
                                    it.rank = index
                                    shortcutLauncher.modelWriter.addOrMoveItemInDatabase(
                                        it,
                                        folderInfo.id,
                                        0,
                                        x,
                                        y
                                    )
                                    y++
                                    index++
                                    if (y == folderColumn) {
                                        x++
                                        y = 0
                                    }
                                }
                                (itemInfo as FolderInfo).currentFolder?.apply {
                                    // The view refresh must run on the UI thread, because this
                                    // callback comes from the database writer. It also only runs
                                    // when the folder currently has a view attached; otherwise the
                                    // sorted data simply waits in the model.
                                    shortcutLauncher.runOnUiThread {
                                        refreshFolder(itemInfo.currentFolder, folderInfo, false)
                                    }
                                }
                            }
                        }
                    )

                    return 0
                }
            })
        }

        /**
         * Pushes new folder data into an open folder view and updates its icon. openFlag then
         * decides between animating the folder open and showing its add-apps view. A null folder
         * does nothing.
         */
        fun refreshFolder(folder: Folder?, folderInfo: FolderInfo?, openFlag: Boolean) {
            folder?.freshFolderInfo(folderInfo)
            folder?.folderIcon?.updateFolder(folder)
            if (openFlag) {
                folder?.animateOpen(true, false)
            } else {
                folder?.showAddAppsView()
            }
        }

        /**
         * Builds an explicit MAIN intent for one activity. FLAG_ACTIVITY_NEW_TASK is needed
         * because callers may start it from a non-Activity context such as the application or a
         * service.
         */
        fun createLaunchIntent(packageName: String, className: String): Intent {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClassName(packageName, className)
            return intent
        }

        /**
         * Returns the launcher activity only while MyActivityManager is tracking a live
         * NexusLauncherActivity; otherwise it returns null. Many helpers here treat null as "skip
         * the UI work".
         */
        fun getLauncher(): Launcher? {
            val activity = MyActivityManager.getInstance()
                .getActivity(NexusLauncherActivity::class.java)
            return activity as Launcher?
        }

        /**
         * Shortens widget and large-icon titles by span and grid density. A 2x2 span allows 5
         * characters if the title contains Chinese and 8 otherwise. A span only 2 wide allows 6 or
         * 10. On grids with more than 30 cells, one fewer character is allowed. Any other span
         * returns the title unchanged.
         */
        fun ellipsizeTitle(title: CharSequence?, spanX: Int, spanY: Int): CharSequence? {
            if (title.isNullOrEmpty()) {
                return ""
            }
            var displayTitle = title
            val x = CoreService.getInstance().settingModule.config.desktopColumnCount
            val y = CoreService.getInstance().settingModule.config.desktopRowCount
            // Example: a 2x2 item titled "Calculator Pro" (no Chinese) on a 6x6 grid. The limit
            // starts at 8 and drops to 7 because 36 > 30, so the title becomes "Calcula..".
            if (spanX == 2 && spanY == 2) {
                var maxNum = if (containsChinese(title.toString())) 5 else 8
                if (x * y > 30) {
                    maxNum -= 1
                }
                if (displayTitle.length > maxNum) {
                    displayTitle = "${displayTitle.subSequence(0, maxNum)}.."
                }
            } else if (spanX == 2) {
                var maxNum = if (containsChinese(title.toString())) 6 else 10
                if (x * y > 30) {
                    maxNum -= 1
                }
                if (displayTitle.length > maxNum) {
                    displayTitle = "${displayTitle.subSequence(0, maxNum)}.."
                }
            }
            return displayTitle
        }

        /**
         * Writes a new entry id for an app record through the app module's async update. A null
         * component is ignored, because both package and class are needed to find the record.
         */
        fun updateComponentEntry(
            mAppId: Long,
            type: Long,
            componentName: ComponentName?,
            entryId: String?
        ) {
            if (componentName == null) {
                return
            }
            CoreService.getInstance().appModule.modifyAppInfoAsync(
                mAppId,
                type,
                componentName.packageName,
                componentName.className,
                entryId
            )
        }

        /**
         * Picks a stored label for an app from a list of database entities. It matches by package
         * and class, or by package only when className is empty, and returns the first hit. The
         * given label is returned when the list is empty, the package is empty or nothing matches.
         */
        fun getAppLabel(
            packageName: String,
            className: String,
            label: String,
            list: List<AppInfoEntity>?
        ): String? {
            if (list.isNullOrEmpty() || TextUtils.isEmpty(packageName)) {
                return label
            }
            for (entity in list) {
                if (!TextUtils.isEmpty(className)) {
                    if (packageName == entity.packName && className == entity.className) {
                        return entity.appLabel
                    }
                } else {
                    if (packageName == entity.packName) {
                        return entity.appLabel
                    }
                }
            }
            return label
        }

        /**
         * Opens the screen where the user picks the default home app. From API 24 that is the
         * default-apps screen; below it is the older home settings screen. An Activity context
         * starts it with request code 15 so the result can be handled. Any other context needs
         * FLAG_ACTIVITY_NEW_TASK to start an activity.
         */
        fun openHomeSettings(context: Context, showTip: Boolean) {
            try {
                var intent: Intent
                if (Build.VERSION.SDK_INT >= 24) {
                    intent = Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)
                } else {
                    intent = Intent(Settings.ACTION_HOME_SETTINGS)
                }
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (context is Activity) {
                    context.startActivityForResult(intent, 15)
                } else {
                    context.startActivity(intent)
                }
                // The floating hint text depends on which settings screen was opened, since the
                // two screens are laid out differently.
                if (showTip) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        FloatWindowHelper.openFloatDialog(R.string.floating_launcher_guide_tip, context)
                    } else {
                        FloatWindowHelper.openFloatDialog(R.string.floating_app_name_tip, context)
                    }
                }
                // Marks on the launcher that the home settings were opened, so it can react when
                // the user comes back. Any failure in starting the screen skips this marking and
                // is only logged.
                getLauncher()?.isOpenHomeSetting = 1
            } catch (e: Exception) {
                MLog.logErrorWithTag("MLog", "startHomeSetting:${e.message}")
            }
        }

        /**
         * Maps DeviceUtil's network constants to the strings sent with reports. Any unlisted type
         * becomes "other".
         */
        fun getNetworkType(context: Context): String {
            return when (DeviceUtil.getNetworkType(context)) {
                DeviceUtil.NETWORK_WIFI -> "WIFI"
                DeviceUtil.NETWORK_3G -> "4G"
                DeviceUtil.NETWORK_2G -> "2G"
                DeviceUtil.NETWORK_WAP -> "Wap"
                else -> "other"
            }
        }

        /**
         * The settings action used here needs API 22 (LOLLIPOP_MR1). On older devices the method
         * returns without doing anything. After the screen starts, a floating hint with the app
         * name is shown over it.
         */
        fun openNotificationListenerSettings(activity: Activity, requestCode: Int) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                return
            }
            try {
                val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                activity.startActivityForResult(intent, requestCode)
                FloatWindowHelper.openFloatDialog(R.string.floating_app_name_tip, activity)
            } catch (e: Exception) {
                MLog.logErrorWithTag("MLog", "openNotificationListener:${e.message}")
            }
        }

        /**
         * Opens the usage-access screen with no hint. A device without that screen throws, and the
         * error is only logged.
         */
        fun openUsageAccess(activity: Activity, requestCode: Int) {
            try {
                activity.startActivityForResult(
                    Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS),
                    requestCode
                )
            } catch (e: Exception) {
                MLog.logErrorWithTag("MLog", "openNotificationListener:${e.message}")
            }
        }

        /**
         * Same as openUsageAccess, but a floating app-name hint is shown over the settings screen.
         * The hint is skipped if starting the screen throws.
         */
        fun openUsageAccessWithHint(activity: Activity, requestCode: Int) {
            try {
                activity.startActivityForResult(
                    Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS),
                    requestCode
                )
                FloatWindowHelper.openFloatDialog(R.string.floating_app_name_tip, activity)
            } catch (e: Exception) {
                MLog.logErrorWithTag("MLog", "openNotificationListener:${e.message}")
            }
        }

        /**
         * The intent is resolved first, and the screen is started only if some activity can handle
         * it. This avoids an ActivityNotFoundException on devices without the battery-optimization
         * list. When nothing resolves, the call does nothing.
         */
        @TargetApi(Build.VERSION_CODES.M)
        fun openBatteryOptimizationSettings(context: Context) {
            val pm = context.packageManager
            val intent = Intent()
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            val list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (list.size > 0) {
                context.startActivity(intent)
            }
        }

        /**
         * Doze and battery-optimization exemptions only exist from API 23. Older devices are
         * reported as already exempt.
         */
        fun isIgnoringBatteryOptimizations(context: Context): Boolean {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return if (Build.VERSION.SDK_INT >= 23) {
                powerManager.isIgnoringBatteryOptimizations(context.packageName)
            } else {
                true
            }
        }

        /**
         * Re-packs the dock items into consecutive cells ordered by their current cellX, and saves
         * each one to the database. It returns early when the dock is empty or no launcher is
         * alive.
         */
        fun resetSortDockData() {
            try {
                val dockItems = arrayListOf<ItemInfo>()
                val workspaceItemsList = LauncherModel.sBgDataModel.workspaceItems
                workspaceItemsList.forEach {
                    if (it.container.toInt() == Favorites.CONTAINER_HOTSEAT) {
                        dockItems.add(it)
                    }
                }
                var launcher = getLauncher()
                if (dockItems.isEmpty() || launcher == null) {
                    return
                }
                val settingModule = CoreService.getInstance().settingModule
                val columnCount = settingModule.columnCount
                val mode = settingModule.config.dockStyle
                // With dockStyle 1, one middle cell is kept free. For example, 5 columns give
                // centerIndex (5/2f).toInt() = 2, so four items end up at cellX 0, 1, 3 and 4.
                // Other styles use -1, which x never equals, so the items pack into 0, 1, 2, 3.
                val centerIndex = if (mode == 1) {
                    if (columnCount == 2) {
                        1
                    } else {
                        (columnCount / 2f).toInt()
                    }
                } else {
                    // 不进行区分。
                    -1
                }
                var x = 0
                dockItems.sortedBy {
                    it.cellX
                }.forEach {
                    if (x == centerIndex) {
                        x++
                    }
                    it.cellX = x
                    launcher.modelWriter?.modifyItemInDatabase(
                        it,
                        Favorites.CONTAINER_HOTSEAT.toLong(),
                        ItemInfo.NO_ID.toLong(),
                        it.cellX,
                        it.cellY,
                        it.spanX,
                        it.spanY
                    )
                    x++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Sends a bare statistics event. Any exception from the statistics agent is logged and
         * swallowed, so reporting never breaks the caller.
         */
        fun logEvent(func: String?) {
            try {
                IGGAgent.getInstance().onEvent(func)
            } catch (e: Exception) {
                MLog.logErrorWithTag("BaseActivity", "addIGGAgent:${e.message}")
            }
        }

        /**
         * Sends an event together with a JSON payload. Failures are logged and swallowed, just as
         * in logEvent.
         */
        fun logEventWithData(func: String?, data: JsonObject?) {
            try {
                IGGAgent.getInstance().sendEvent(func, data)
            } catch (e: Exception) {
                MLog.logErrorWithTag("BaseActivity", "addIGGAgent:${e.message}")
            }
        }

        /** The one statistics event under the names the callers use; data, when given, goes with it. */
        @JvmStatic
        @JvmOverloads
        fun reportEvent(func: String?, data: JsonObject? = null) =
            if (data == null) logEvent(func) else logEventWithData(func, data)

        /**
         * The aliases through requestSaveNote all funnel into reportEvent or logEvent. The
         * single-argument ones from reportStatsEvent on never send a payload, while the ones
         * taking data pass it on, so a null payload falls back to a bare event.
         */
        @JvmStatic @JvmOverloads fun reportBehavior(func: String?, data: JsonObject? = null) = reportEvent(func, data)
        @JvmStatic @JvmOverloads fun trackEvent(func: String?, data: JsonObject? = null) = reportEvent(func, data)
        @JvmStatic @JvmOverloads fun addUserAction(func: String?, data: JsonObject? = null) = reportEvent(func, data)
        @JvmStatic @JvmOverloads fun appendReportD(func: String?, data: JsonObject? = null) = reportEvent(func, data)
        @JvmStatic fun trackEventWithParams(func: String?, data: JsonObject?) = reportEvent(func, data)
        @JvmStatic fun reportEventWithData(func: String?, data: JsonObject?) = reportEvent(func, data)
        @JvmStatic fun reportStatsEvent(func: String?) = logEvent(func)
        @JvmStatic fun reportClick(func: String?) = logEvent(func)
        @JvmStatic fun addAgentEvent(func: String?) = logEvent(func)
        @JvmStatic fun addIGGAgent(func: String?) = logEvent(func)
        @JvmStatic fun logCode(func: String?) = logEvent(func)
        @JvmStatic fun onEvent(func: String?) = logEvent(func)
        @JvmStatic fun requestSaveNote(func: String?) = logEvent(func)

        /** Java callers reach the companion as AppTools.INSTANCE. */
        @JvmField
        val INSTANCE: Companion = this

        /** The screen in front, as MyActivityManager tracks it. */
        fun getCurrentActivity(): Activity? = MyActivityManager.getInstance().topActivity

        /**
         * Alias of getNetworkType, returning the same strings.
         */
        fun getNetType(context: Context): String = getNetworkType(context)

        fun getNetTypeName(context: Context): String = getNetworkType(context)

        /**
         * Turns ads and the smartspace preference off together. The write only happens when both
         * are still on, so repeated calls do no extra preference writes.
         */
        fun disableSmartspace(context: Context) {
            if (FeatureFlags.isAdsEnabled && Utilities.getPrefs(context)
                    .getBoolean("pref_smartspace", true)
            ) {
                FeatureFlags.isAdsEnabled = false
                Utilities.getPrefs(context).edit().putBoolean("pref_smartspace", false).apply()
            }
        }

        /**
         * Reads a remote config value and truncates it to Int. Without a live launcher it returns
         * 0 instead of touching FirebaseRemoteConfig.
         */
        public fun getRemoteConfigInt(key: String): Int {
            if (getLauncher() == null) {
                return 0
            }
            return FirebaseRemoteConfig.getInstance().getLong(key).toInt()
        }

        /**
         * Guesses the foreground package from usage stats over the last 60 seconds (1000 * 60 ms).
         * Without usage access, or when nothing was used in that window, it gets no stats and
         * returns null.
         */
        fun getCurrentPkgName(): String? {
            try {
                val usageStatsManager =
                    CoreService.getInstance().context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

                val time = TimeUtil.nowMillis()
                val list = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST,
                    time - 1000 * 60, time
                )
                if (list != null && !list.isEmpty()) {
                    // Stats are ordered by last use, newest first, and the "android" system
                    // package is passed over. This way the framework itself is never reported as
                    // the foreground app.
                    val recentStats: UsageStats? =
                        list.sortedByDescending { it.lastTimeUsed }.firstOrNull {
                            it.packageName != "android"
                        }
                    recentStats?.let {
                        return it.packageName
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Defaults to true, so the cleaner's red circle shows until something stores false under
         * this key.
         */
        fun shouldShowCleanerRed(): Boolean {
            // 是否需要显示Cleaner 的红圈
            return KeyValMng.getBoolean("key_boolean_show_cleaner_red", true)
        }

        /**
         * Keeps a stored "new version" flag in step with the server's versionCode. The flag is set
         * when the server version is higher and cleared otherwise. The desktop is refreshed only
         * when the flag actually flips and the launcher's settings shortcut is on the workspace,
         * since that shortcut carries the dot.
         */
        fun checkVersionRedDot(context: Context, versionCode: Long) {
            val showRed = KeyValMng.getBoolean("key_boolean_version_show_red", false)
            if (versionCode > AppUtil.getVersionCode(context)) {
                if (!showRed) {
                    KeyValMng.putBoolean("key_boolean_version_show_red", true)
                    val settingItem = findWorkspaceItem(context.packageName, DefaultLauncherData.SETTING_CLASS_NAME)
                    settingItem?.run {
                        getLauncher()?.freshDeskBySetting()
                    }
                }
            } else {
                if (showRed) {
                    KeyValMng.putBoolean("key_boolean_version_show_red", false)
                    val settingItem = findWorkspaceItem(context.packageName, DefaultLauncherData.SETTING_CLASS_NAME)
                    settingItem?.run {
                        getLauncher()?.freshDeskBySetting()
                    }
                }
            }
        }

        /**
         * Chooses a device-name string by manufacturer check, in the order Oppo, Xiaomi, Vivo,
         * then other. A null context gives null.
         */
        fun getDeviceTypeName(context: Context?): String? {
            return when {
                DeviceUtils.isOppo() -> context?.getString(R.string.device_name_oppo)
                DeviceUtils.isXiaomi() -> context?.getString(R.string.device_name_xiaomi)
                DeviceUtils.isVivo() -> context?.getString(R.string.device_name_vivo)
                else -> context?.getString(R.string.device_name_other)
            }
        }

        /**
         * The drawer shows two rows of the newest apps. For example, 5 columns give 10 apps.
         * Without a launcher or device profile, 8 are used.
         */
        fun getDrawerApps(context: Context): List<AppInfo> {
            val launcher = getLauncher()
            val colCount = launcher?.deviceProfile?.allAppsNumCols

            return getNewInstallApps(context, if (colCount == null) 8 else colCount * 2)
        }

        /**
         * Copies the all-apps list, sorts the copy by firstInstallTime with the newest first, and
         * cuts it to limit. The model's own list is never reordered. A limit at or above the size
         * returns the whole copy.
         */
        fun getNewInstallApps(context: Context, limit: Int): List<AppInfo> {
            val allApps = arrayListOf<AppInfo>()
            val list = LauncherAppState.getInstance(context).model.mBgAllAppsList.data
            allApps.addAll(list)
            if (allApps.size > 1) {
                allApps.sortByDescending { it.firstInstallTime }
            }
            return if (limit < allApps.size) allApps.subList(0, limit) else allApps
        }

        /**
         * Returns the items whose container is the dock (hotseat), in model order, not items on
         * desktop screens.
         */
        fun getDesktopItems(): List<ItemInfo> {
            val dockItems = arrayListOf<ItemInfo>()
            LauncherModel.sBgDataModel.workspaceItems?.forEach {
                if (it.container.toInt() == Favorites.CONTAINER_HOTSEAT) {
                    dockItems.add(it)
                }
            }
            return dockItems
        }

        /**
         * Reads a page of history records from the database and maps each one to its all-apps
         * entry. Records whose app is no longer in the list are dropped, so fewer than limit apps
         * may come back. The database order is kept.
         */
        fun getHistoryApps(context: Context, start: Int, limit: Int): List<AppInfo>? {
            val list = CoreService.getInstance().appDbModule.getHistoryApps(start, limit)
            if (list.isNullOrEmpty()) {
                return emptyList()
            }
            val showList = arrayListOf<AppInfo>()
            list.forEach {
                val info = findApp(it.packName, it.className)
                if (info != null) {
                    showList.add(info)
                }
            }
            return showList
        }

        /**
         * Scans a JSON array of shape entries for the first one whose shape_type equals shapeType
         * and whose shape_conf parses into a ShapeConf. Entries without a type, with another type,
         * with empty config or with config that fails to parse are skipped. A malformed array
         * string, or an element that is not an object, throws out of this method.
         */
        fun findShapeConf(shapeConfListStr: String?, shapeType: Int): ShapeConf? {
            if (TextUtils.isEmpty(shapeConfListStr)) {
                return null
            }

            val array = JSONArray(shapeConfListStr)
            for (index in 0 until array.length()) {
                val jsonObject = array.get(index) as JSONObject
                if (!jsonObject.has("shape_type")) {
                    continue
                }
                // 目前仅需要self，并且可以排除cpu锁屏shaper
                if (jsonObject.optInt("shape_type") != shapeType) {
                    continue
                }
                val shapeStr = jsonObject.optString("shape_conf")
                if (TextUtils.isEmpty(shapeStr)) {
                    continue
                }
                val shapeConf = GsonUtils.fromJson2(shapeStr, ShapeConf::class.java)
                if (shapeConf != null) {
                    return shapeConf
                }
            }
            return null
        }

        /**
         * One character in the given range is enough to return true. ellipsizeTitle uses this to
         * pick the shorter title limits. An empty or null text gives false.
         */
        fun containsChinese(text: String?): Boolean {
            if (text.isNullOrEmpty()) {
                return false
            }
            try {
                val p: Pattern = Pattern.compile("[\u4E00-\u9FA5]")
                val m: Matcher = p.matcher(text)
                return m.find()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Clamps value into [min, max]. The outer max is applied last, so if min > max the result
         * is min.
         */
        fun clampFloat(value: Float, min: Float, max: Float): Float {
            return Math.max(min, Math.min(max, value))
        }

        /**
         * Turns a transparency percentage into an alpha value. For example, 0 gives 255, 40 gives
         * 255 - 102 = 153, and 100 gives 0. Values outside 0 to 100 give alpha outside 0 to 255.
         */
        fun percentToAlpha(value: Int): Int {
            return 255 - (value / 100F * 255).toInt()
        }

        /**
         * Posts the check event only when this app is not yet the home app. The home settings
         * screen with its hint is opened in both cases.
         */
        fun requestDefaultHome(context: Context) {
            if (!isDefaultLauncher(context)) {
                EventBus.getDefault().post(StartCheckIsHomeEvent())
            }
            openHomeSettings(context, true)
        }

        /**
         * Starts an app from a launcher item. Intents for this launcher's own package are routed
         * first, and they return without the new-app cleanup and ad preload that third-party
         * launches get. A null intent does nothing, and any start failure is logged.
         */
        fun startApp(context: Context, info: ItemInfo?, intent: Intent?,bundle: Bundle? = null) {
            if (intent == null) {
                return
            }
            try {
                val packageName = intent.component?.packageName
                // 尝试直接启动，此方案适用与其他所有app包含系统的
                if ("com.cylerix.android.skylauncher" == packageName) {
                    val className = intent.component?.className
                    if (!className.isNullOrEmpty()) {
                        val gameInfo = GameCenterConst.findGameInfo(context, className)
                        if (gameInfo != null) {
                            RouterManage.AppModule.openWebActivity(
                                context,
                                gameInfo.marketUrl!!,
                                gameInfo.name,
                                false,
                                true
                            )
                            return
                        } else {
                            if (className.startsWith(GameCenterConst.getActivityClassName())) {
                                GameCenterConst.openGameCenter(context,intent,bundle)
                                return
                            }
                        }
                    }
                    // 其他nexusLauncher中的功能。
                    context.startActivity(intent,bundle)
                    return
                }
                // Launching this one package also brings up the floating circle window, if it is
                // enabled.
                if ("com.whatsapp" == packageName) {
                    FloatWindowHelper.showFloatWindowCircleIfEnabled()
                }
                // 大部分是这种
                context.startActivity(intent,bundle)
                // After a normal launch, the app's "new install" markers are cleared in the
                // background, and an ad is preloaded for the launched item.
                freshNewAppDesk(intent)
                TTAdHelper.getInstance().preloadAd(context,info,packageName)
            } catch (e: Exception) {
                MLog.logErrorWithTag("MLog", "startApp:${e.message}")
            }
        }

        /**
         * On a background task, records the launch in the app database and clears isNewInstall on
         * the app's all-apps entry and on every workspace and folder item of the same package. The
         * result tells the UI step whether any desktop item changed.
         */
        private fun freshNewAppDesk(intent: Intent) {
            Task.callInBackground(object : AsyncResultCallable<Intent, Boolean>(intent) {
                override fun runBackground(input: Intent?): Boolean {
                    val packageName = intent.component?.packageName
                    if (packageName != null) {
                        CoreService.getInstance().appModule.updateAppDBInfo(
                            packageName,
                            intent.component?.className,
                            ""
                        )
                        val appInfo =
                            findApp(packageName, intent.component?.className)
                        var desktopUpdate = false
                        if (appInfo != null) {
                            appInfo.isNewInstall = false
                        }
                        LauncherModel.sBgDataModel?.workspaceItems?.forEach {
                            // Only workspace and folder items set desktopUpdate. The all-apps
                            // entry cleared above does not, so clearing it alone never triggers a
                            // desktop refresh.
                            if (it.targetComponent?.packageName == intent.component?.packageName) {
                                (it as? ItemInfoWithIcon)?.run {
                                    if (isNewInstall) {
                                        isNewInstall = false
                                        desktopUpdate = true
                                    }
                                }
                            }
                        }
                        // Folders with null contents are skipped through the labelled return, so
                        // the scan continues with the next folder.
                        LauncherModel.sBgDataModel?.folders?.forEach {
                            (it.contents ?: return@forEach).forEach { info ->
                                if (info.targetComponent?.packageName == intent.component?.packageName) {
                                    (info as? ItemInfoWithIcon)?.run {
                                        if (isNewInstall) {
                                            isNewInstall = false
                                            desktopUpdate = true
                                        }
                                    }
                                }
                            }
                        }
                        return desktopUpdate
                    }
                    return false
                }

                // The desktop is redrawn only when a marker changed, but the workspace is always
                // shown again after the launch.
                fun refreshDesk(update: Boolean) {
                    if (update) {
                        getLauncher()?.freshDesk()
                    }
                    getLauncher()?.showWorkspace(true, true)
                }

                override fun onResultUI(result: Boolean) {
                    refreshDesk(result)
                }
            })

        }

        fun openNotificationSettings(context: Activity, requestCode: Int) {
            // The first attempt fills the package and uid under several extra names, so that more
            // system versions accept it. If that start throws, the same intent is switched to the
            // app details screen as a fallback.
            val mIntent = Intent()
            try {
                // 极少数手机系统按键通知栏可以跳转到具体通知设置.
                mIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                mIntent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
                mIntent.putExtra("app_package", context.packageName)
                mIntent.putExtra("app_uid", context.applicationInfo.uid)
                context.startActivityForResult(mIntent, requestCode)
            } catch (e: Exception) {
                try {
                    mIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    mIntent.putExtra("package", context.packageName)
                    context.startActivityForResult(mIntent, requestCode)
                } catch (e: Exception) {
                    MLog.logErrorWithTag("MLog", "showPushSettingsDialog:${e.message}")
                }
            }
        }

        /**
         * Opens the system language screen. On failure, the full stack trace is logged instead of
         * only the message.
         */
        fun openLanguageSettings(context: Activity, requestCode: Int) {
            try {
                context.startActivityForResult(
                    Intent(Settings.ACTION_LOCALE_SETTINGS),
                    requestCode
                )
            } catch (e: Exception) {
                val perror: String = Log.getStackTraceString(e)
                MLog.logErrorWithTag("MLog", "startLanguageSetting:${perror}")
            }
        }

        /**
         * Shows the stored clean result once. The flag is cleared first and the stored values are
         * removed right after they are put into the intent, so later calls return false until a
         * new result is saved. Any older result screen is finished, so only one stays open. The
         * method returns true once the flag is consumed, even if starting the screen throws.
         */
        fun showCleanResult(context: Context): Boolean {
            val isCleanOpenResult =
                KeyValMng.getBoolean("key_is_clean_open_result", false)
            if (!FeatureFlags.isCleanFeatureOn || !isCleanOpenResult) {
                return false
            }
            try {
                KeyValMng.putBoolean("key_is_clean_open_result", false)
                MyActivityManager.getInstance().finishActivity(TrashCleanResultActivity::class.java)
                Intent(context, TrashCleanResultActivity::class.java).apply {
                    putExtra(
                        "extra_from",
                        KeyValMng.getInt("key_int_clean_result_from", 0)
                    )
                    putExtra(
                        "intent_trash_result_size",
                        KeyValMng.getLong("key_long_clean_result_size")
                    )
                    putExtra(
                        "is_first_risk_scaning",
                        KeyValMng.getBoolean("key_int_clean_first_risk_scaning")
                    )
                    putExtra("extras_is_hide_inter_ad", true)
                    KeyValMng.remove("key_int_clean_result_from")
                    KeyValMng.remove("key_long_clean_result_size")
                    KeyValMng.remove("key_int_clean_first_risk_scaning")
                    context.startActivity(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * Clears a custom icon pack by setting the empty name and reapplying. It does nothing when
         * no pack is set.
         */
        fun refreshDefaultLauncherIcon(context: Context) {
            val curLauncher = CustomIconUtils.getIconPack(context)
            if (!TextUtils.isEmpty(curLauncher)) {
                MLog.logDebugWithTag(
                    "LauncherPresenter",
                    "AppTools - setDefaultLauncherIconStyle"
                )
                CustomIconUtils.setIconPack(context, "")
                CustomIconUtils.applyIconPack(context)
            }
        }

        /**
         * Chooses the guide text by brand. The brand is lower-cased with Locale.ROOT so that
         * locale case rules (such as Turkish dotless i) cannot break the match. Huawei gets a
         * different text below API 24. Unknown brands share the first text.
         */
        fun getLauncherGuideText(context: Context): String {
            return when (Build.BRAND.toLowerCase(Locale.ROOT)) {
                "huawei" -> {
                    if (Build.VERSION.SDK_INT < 24)
                        context.getString(R.string.launcher_guide_txt_nodefault_name3)
                    else
                        context.getString(R.string.launcher_guide_txt_nodefault_name1)
                }
                "lge" -> {
                    context.getString(R.string.launcher_guide_txt_nodefault_name2)
                }
                "meizu" -> {
                    context.getString(R.string.launcher_guide_txt_nodefault_name3)
                }
                "samsung" -> {
                    context.getString(R.string.launcher_guide_txt_nodefault_name4)
                }
                else -> context.getString(R.string.launcher_guide_txt_nodefault_name1)
            }
        }

        /**
         * Resolves which activity answers the HOME intent. It returns this app's "self" label when
         * the package starts with our package name. Otherwise it returns the title of the all-apps
         * entry, or a generic "other" label. It returns null when nothing resolves or an error
         * occurs.
         */
        fun getHomeAppLabel(context: Context): String? {
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

                val packageManager: PackageManager = context.packageManager
                val homeInfo: ResolveInfo? = packageManager.resolveActivity(intent, 0)
                val homePackageName: String? = homeInfo?.activityInfo?.packageName
                if (!homePackageName.isNullOrEmpty()) {
                    if (homePackageName.startsWith(context.packageName)) {
                        return context.getString(R.string.current_launcher_self)
                    } else {
                        val item = findApp(homePackageName, null)
                        if (item != null) {
                            return item.title.toString()
                        }
                        return context.getString(R.string.current_launcher_other)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Reports whether a new theme or wallpaper is waiting. It stores the server's theme create
         * time as a side effect, so a changed time counts as new only once. Without a cached
         * config, false is returned even if the wallpaper counter is set.
         */
        fun hasNewThemeUpdate(): Boolean {
            var hasNew = false
            val config = CoreService.getInstance().settingModule.config
            val oldCreateTime = config.themeLastCreateTime
            // 判断是否有新主题可用
            val imConfig = ConfigUtil.getCachedConfig()
            if (imConfig != null) {
                if (!TextUtils.equals(imConfig.theme_last_create_time, oldCreateTime)) {
                    config.setThemeLastCreateTime(imConfig.theme_last_create_time)
                    hasNew = true
                }
                if (KeyValMng.getInt("key_int_wallpaper_new_count", 0) > 0) {
                    hasNew = true
                }
            }
            return hasNew
        }

        /**
         * True only while a launcher is alive and an arrow popup is open on it.
         */
        fun isHomePopupOpen(): Boolean {
            if (getLauncher() == null) {
                return false
            }
            return PopupContainerWithArrow.getOpen(getLauncher())?.isOpen == true
        }

        /**
         * Shows version and release notes in a two-button dialog. The update button dismisses the
         * dialog and opens the store page for this app. Back can cancel the dialog, but a touch
         * outside it cannot.
         */
        fun showUpdateDialog(context: Context, info: Info) {
            val dialog = DialogUtils.showTwoButtonDialog(context,
                info.version_number.toString() + "\n" + info.contents,
                context.resources.getString(R.string.about_checkversion_txt_findnew),
                R.string.about_checkversion_btn_upadte,
                R.string.about_checkversion_btn_nexttime,
                DialogInterface.OnClickListener { di, which ->
                    try {
                        di.dismiss()
                    } catch (e: Exception) {
                        MLog.logErrorWithTag("MLog", e.message)
                    }
                    gotoGooglePlay(context, context.packageName)
                },
                DialogInterface.OnClickListener { di, which ->
                    try {
                        di.dismiss()
                    } catch (e: Exception) {
                        MLog.logErrorWithTag("MLog", e.message)
                    }
                })
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        /**
         * Opens the store listing only when the Play Store package is installed. Otherwise nothing
         * happens, and no browser fallback is tried.
         */
        fun gotoGooglePlay(context: Context, pkgName: String) {
            if (DeviceUtils.isPackageInstalled(context, "com.android.vending")) {
                try {
                    val uri = Uri.parse("market://details?id=" + pkgName)
                    val googlePlayIntent = Intent(Intent.ACTION_VIEW, uri)
                    googlePlayIntent.setPackage("com.android.vending")
                    googlePlayIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(googlePlayIntent)
                } catch (e: Exception) {
                    MLog.logErrorWithTag("MLog", "gotoGooglePlay:${e.message}")
                }
            }
        }

        /**
         * Flags the item as moved from the drawer, with the target screen choice, and queues its
         * icon through SessionCommitReceiver. Items without a target component are ignored.
         */
        fun addAppToDesktop(context: Context, itemInfo: ItemInfo, isToScreen: Boolean) {
            if (itemInfo.targetComponent == null) {
                return
            }
            itemInfo.isDrawerToDesktop = true
            itemInfo.isToScreen = isToScreen
            SessionCommitReceiver.queueAppIconAddition(
                context,
                itemInfo.targetComponent.packageName,
                itemInfo.user,
                itemInfo.targetComponent,
                itemInfo.intent,
                isToScreen
            )
        }

        /**
         * A server push is skipped while the user has turned the app's notifications off.
         */
        fun shouldSkipServerPush(context: Context): Boolean {
            return !androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        /**
         * The secure setting holds colon-separated flattened component names. Each one is parsed,
         * and true is returned as soon as one belongs to this package. Entries that fail to parse
         * are skipped, and errors give false.
         */
        fun isNotificationListenerEnabled(context: Context): Boolean {
            try {
                val pkgName: String = context.packageName
                val flat = Settings.Secure.getString(
                    context.contentResolver,
                    "enabled_notification_listeners"
                )
                if (!TextUtils.isEmpty(flat)) {
                    var names = flat.split(":").toTypedArray()
                    names.forEach {
                        val cn = ComponentName.unflattenFromString(it)
                        if (cn != null) {
                            if (TextUtils.equals(pkgName, cn.packageName)) {
                                return true
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Maps the stored category of a package to its main category id through CategoryHelper.
         */
        fun getCategoryOfPackage(packageName: String): Int {
            val category = CoreService.getInstance().appModule.getCategory(packageName)
            return CategoryHelper.findMainId(category)
        }

        /**
         * Compares the package of the current home app with this app's own package.
         */
        fun isDefaultLauncher(context: Context): Boolean {
            return DefaultAppPackage.getHomePackage(context) == context.packageName
        }

        /**
         * The live service's check that the home screen still runs: while this app is the default
         * launcher and no launcher activity is alive, the home screen is started again.
         */
        fun checkAppAlive() {
            val context = CoreService.getInstance().context
            if (getLauncher() == null && isDefaultLauncher(context)) {
                AppController.startApplication(context, false)
            }
        }

        /**
         * Starts the game-center recommendation only when the feature is on, the game center was
         * added to the desktop, a recommend time is stored, the current time in seconds is past
         * that time, and a launcher is alive.
         */
        fun checkGameCenterRecommend() {
            if (AppSwitch.gameCenterEnabled) {
                if (KeyValMng.getBoolean("key_boolean_game_center_init_add_desktop", false)) {
                    val recommendTime = KeyValMng.getLong("key_long_game_center_recommend_time", 0)
                    if (recommendTime == 0L) {
                        // 用户没进过游戏中心，就不进行提示。
                        return
                    }
                    if (TimeUtil.currentTimeSeconds() > recommendTime) {
                        if (getLauncher() != null) {
                            getLauncher()?.startGameCenterRecommend(null)
                        }
                    }
                }
            }
        }

        /**
         * Starts a background trash scan at most once per run. Calls within 60 seconds (60000 ms)
         * of an accepted check are dropped, and a scan finished within the last 15 minutes (900000
         * ms) cancels the check. Example: a scan that completed 10 minutes ago resets
         * lastCheckTime to 0 and returns, so the next call can check again at once.
         */
        fun checkClean(context: Context) {
            if (!FeatureFlags.isCleanFeatureOn) {
                return
            }
            val nowTime = TimeUtil.nowMillis()
            // 主要是为了避免多次缓存扫描启动。
            if (TimeUtil.nowMillis() - lastCheckTime < 60000) {
                return
            }
            // The throttle time is set before the storage permission is checked. Every exit that
            // starts no scan sets it back to 0, so it only blocks calls while a scan is running.
            lastCheckTime = nowTime
            val lastScanTime = KeyValMng.getLong("key_long_check_scanning_time", 0)
            if (lastScanTime > 0) {
                if (nowTime - lastScanTime < 900000) {
                    lastCheckTime = 0
                    return
                }
            }
            if (PermissionsHelper.hasPermissions(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                TrashCleanGlobalManager.getInstance()
                    .startScan(true, object : TrashCleanGlobalManager.ScanCallback {
                        override fun onComplete() {
                            // The finish time is stored with the value captured at start
                            // (nowTime), so the 15-minute window counts from when the scan began.
                            KeyValMng.putLong("key_long_check_scanning_time", nowTime)
                            TrashCleanGlobalManager.getInstance().setForceNotify(false)
                            lastCheckTime = 0
                        }

                        override fun onError(e: Throwable) {
                            lastCheckTime = 0
                        }
                    })
            } else{
                lastCheckTime = 0
            }
        }

    }

}
