/*
 * Maps launcher gestures to launcher actions. dispatchGesture reads the action string configured
 * for a swipe down, a swipe up or a home-key press from the app settings module.
 * dispatchGestureAction then switches on that string to one private handler that acts on the given
 * Launcher: it opens a router route, toggles a window flag or setting, expands a system panel by
 * reflection, or shows the app drawer. performGesture always passes disableQuickSearch as false,
 * and only the app-drawer action reads that flag. The class keeps no state of its own; settings
 * are read from CoreService on each call.
 */
package com.syvitia.android.iggim.utils

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import com.android.launcher3.Launcher
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.wallpaper.ScreenLockActivity
import com.syvitia.app.framework.router.buildPostcard
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService
import java.lang.reflect.InvocationTargetException

class GestureSettingUtils {

    /**
     * 桌面设置
     */
    private fun openDesktopSettings(launcher: Launcher) {
        MLog.logDebugWithTag("xfy", "GestureSettingUtils desktopSettings...")
        // Navigates through the app router to the "/setting/setting" route, with the launcher as
        // context.
        buildPostcard("/setting/setting").navigation(launcher)
    }

    /**
     * 进入预览模式
     */
    private fun enterPreviewMode(launcher: Launcher) {
        MLog.logDebugWithTag("xfy", "GestureSettingUtils enterPreviewMode...")
        launcher.showOverviewMode(true)

    }

    /**
     * 打开通知栏
     */
    @SuppressLint("WrongConstant", "PrivateApi")
    private fun openNotificationPanel(launcher: Launcher) {
        try {
            // expandNotificationsPanel is called by reflection on the object returned for the
            // "statusbar" system service; any of the caught reflection exceptions is printed and
            // the gesture then does nothing.
            val statusBarManager = Class.forName("android.app.StatusBarManager")
            val method = statusBarManager.getMethod("expandNotificationsPanel")
            method.invoke(launcher.getSystemService("statusbar"))
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

    }

    /**
     * 下拉快捷面板
     */
    @SuppressLint("WrongConstant", "PrivateApi")
    private fun openQuickSettings(launcher: Launcher) {
        MLog.logDebugWithTag("xfy", "GestureSettingUtils openQuickSetting...")
        try {
            val statusBarManager = Class.forName("android.app.StatusBarManager")
            // Same reflective path as openNotificationPanel, but it calls expandSettingsPanel.
            val method = statusBarManager.getMethod("expandSettingsPanel")
            method.invoke(launcher.getSystemService("statusbar"))
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    /**
     * 跳转到指定屏
     */
    private fun jumpToScreen(launcher: Launcher) {
        MLog.logDebugWithTag("xfy", "GestureSettingUtils jumpToScreen...")
        val screenId = CoreService.getInstance().settingModule.appModule.gestureJumpToScreenIndex
        // A stored index of -2 leaves the current page unchanged; any other value goes straight to
        // setCurrentPage.
        if (screenId != -2) {
            launcher.workspace.setCurrentPage(screenId)
        }
    }

    /**
     * 锁屏
     */
    private fun lockScreen(launcher: Launcher) {
        try {
            MLog.logDebugWithTag("xfy", "GestureSettingUtils lockScreen...")
            val intent = Intent(launcher, ScreenLockActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is added before starting ScreenLockActivity; any exception
            // from the launch is logged and does not propagate out of the gesture handler.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launcher.startActivity(intent)
        } catch (e: Exception) {
            MLog.logErrorWithTag("MLog", "lockScreen:${e.message}")
        }
    }

    /**
     * 弹窗引导打开无障碍设置
     */
    private fun openRecentlyApp(launcher: Launcher) {
        MLog.logDebugWithTag("xfy", "GestureSettingUtils openRecentlyApp...")
        // Shows a dialog built from string resources. The first listener dismisses it and opens
        // the system accessibility settings; the second only dismisses it, logging any exception
        // from dismiss.
        DialogUtils.showDialogFourStrings(launcher,
                launcher.getString(R.string.a9),
                null,
                launcher.getString(R.string.lm),
                launcher.getString(R.string.J1), DialogInterface.OnClickListener { dialog, _ ->
            dialog?.dismiss()
            launcher.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        }, DialogInterface.OnClickListener { dialog, _ ->
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                MLog.logErrorWithTag("MLog", e.message)
            }

        }).show()

    }

    /**
     * 打开搜索
     */
    private fun openSearch(launcher: Launcher) {
        MLog.logDebugWithTag("xfy", "GestureSettingUtils openSearch...")
        buildPostcard("/drawer/search").navigation(launcher)
    }

    /**
     * 切换通知栏是否常驻
     */
    private fun toggleNotificationBar(launcher: Launcher) {
        MLog.logDebugWithTag("xfy", "GestureSettingUtils toggleNotificationBar...")
        val newFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN
        val flag = launcher.window.attributes.flags
        // Masking out FLAG_FULLSCREEN leaves the flags unchanged only when that bit is clear.
        // Flags without the bit therefore compare equal and the flag is added; flags with the bit
        // differ after masking and the flag is cleared.
        if ((flag and newFlag.inv()) == flag) {
            launcher.window.addFlags(newFlag)
        } else {
            launcher.window.clearFlags(newFlag)
        }

    }

    /**
     * 切换是否显示快捷方式
     */
    private fun toggleShortcut(launcher: Launcher) {
        MLog.logDebugWithTag("xfy", "GestureSettingUtils toggleShortcut...")
        // Flips the stored shortcut-visibility setting, then asks the app module to refresh the
        // desktop so the new value applies.
        if (CoreService.getInstance().settingModule.appModule.isShortcutShown()) {
            CoreService.getInstance().settingModule.appModule.setShortcutShown(false)
        } else {
            CoreService.getInstance().settingModule.appModule.setShortcutShown(true)
        }
        CoreService.getInstance().appModule.refreshDesktop()
    }

    /**
     * 返回默认页面
     */
    private fun openDefaultPage(launcher: Launcher) {
        MLog.logDebugWithTag("xfy", "GestureSettingUtils defaultPage...")
        launcher.workspace.openHomePage()
    }

    /**
     * 打开App抽屉
     */
    fun openAppDrawer(launcher: Launcher, disableQuickSearch: Boolean) {
        // With disableQuickSearch true the gesture toggles: a visible drawer returns to the
        // workspace, and a hidden one is shown. Without the flag the drawer is always shown.
        if (disableQuickSearch) {
            if (launcher.mAppsView?.getVisibility() == View.VISIBLE) {
                launcher.showWorkspace(true)
            } else {
                if (launcher.mAppsView?.getVisibility() != View.VISIBLE) {
                    launcher.mAppsView?.setVisibility(View.VISIBLE)
                    // A hidden drawer is made visible and shifted down by its own height before
                    // showAppsView is called. A null mAppsView throws at the !! here.
                    launcher.mAppsView?.translationY = launcher.mAppsView?.getHeight()!!.toFloat()
                }
                launcher.showAppsView(true, false, false)
            }
        } else {
            if (launcher.mAppsView?.getVisibility() != View.VISIBLE) {
                launcher.mAppsView?.setVisibility(View.VISIBLE)
                launcher.mAppsView?.translationY = launcher.mAppsView?.getHeight()!!.toFloat()
            }
            launcher.showAppsView(true, false, false)
        }

    }

    /**
     * Names the input that triggered the action; dispatchGesture uses each value to pick one
     * configured action setting.
     */
    enum class GestureType {
        HOME, UP, DOWN
    }

    fun performGesture(launcher: Launcher, type: GestureType) {
        dispatchGesture(launcher, type, false)
    }

    /**
     * DOWN reads gestureSwipeDown, UP reads gestureSwipeUp and HOME reads gesturePressHomeKey; a
     * null setting throws at the !! before any action runs.
     */
    fun dispatchGesture(launcher: Launcher, type: GestureType, disableQuickSearch: Boolean) {
        when (type) {
            GestureType.DOWN -> dispatchGestureAction(launcher,
                    CoreService.getInstance().settingModule.appModule.gestureSwipeDown!!, disableQuickSearch)
            GestureType.UP -> dispatchGestureAction(launcher,
                    CoreService.getInstance().settingModule.appModule.gestureSwipeUp!!, disableQuickSearch)

            GestureType.HOME -> dispatchGestureAction(launcher,
                    CoreService.getInstance().settingModule.appModule.gesturePressHomeKey!!, disableQuickSearch)

        }
    }

    private fun dispatchGestureAction(launcher: Launcher, action: String, disableQuickSearch: Boolean) {
        // Action strings not listed here match no branch, and nothing happens.
        when (action) {
            "GESTURE_DESKTOP_SETTING" -> openDesktopSettings(launcher)
            "GESTURE_PREVIEW_MODE" -> enterPreviewMode(launcher)
            "GESTURE_SWITCH_NOTIFICATION_BAR" -> toggleNotificationBar(launcher)
            "GESTURE_OPEN_NOTIFICATION" -> openNotificationPanel(launcher)
            "GESTURE_LOCK_SCREEN" -> lockScreen(launcher)
            "GESTURE_OPEN_QUICK_SETTINGS" -> openQuickSettings(launcher)
            "GESTURE_TOGGLE_SHORTCUT" -> toggleShortcut(launcher)
            "GESTURE_JUMP_TO_SCREEN" -> jumpToScreen(launcher)
            "GESTURE_OPEN_RECENTLY_APP" -> openRecentlyApp(launcher)
            "GESTURE_DEFAULT_PAGE" -> openDefaultPage(launcher)
            "GESTURE_OPERATION_OPEN_APP_DRAWER" -> openAppDrawer(launcher,
                    disableQuickSearch)
            "GESTURE_OPEN_SEARCH" -> openSearch(launcher)
        }
    }

    companion object {
        /**
         * 整型定义个手势类型
         */
        const val INVALID_TYPE = -1
        const val TYPE_FIRST = 1
        const val TYPE_SECOND = 2

    }

}
