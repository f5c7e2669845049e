package com.syvitia.android.iggim.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.module.CoreService

@Route(path = "/setting/gesture_setting")
class GestureSettingActivity : BaseActivity<ILifePresenter>() {

    override fun doNothing() {
    }

    /**
     * title must equal one of the three gesture labels in the current locale, because the list
     * screen returns the same string it was opened with. Any other title updates nothing. When it
     * does match, operation must be non-null.
     */
    private fun updateGestureSetting(title: String?, operation: String?) {
        when (title) {
            // Each branch refreshes the visible label first, then stores the operation, so the
            // screen and launcherConfig stay in step.
            resources.getString(R.string.launcher_gesture_txt_homekey) -> {
                val gestureHomeText: TextView = findViewById(R.id.gesture_home_value)
                gestureHomeText.text = getGestureLabel(operation!!)
                CoreService.getInstance().settingModule.appSettings.setHomeKeyGesture(operation)
            }
            resources.getString(R.string.launcher_gesture_txt_swipeup) -> {
                val gestureWipeUpText: TextView = findViewById(R.id.gesture_wipe_up_value)
                gestureWipeUpText.text = getGestureLabel(operation!!)
                CoreService.getInstance().settingModule.appSettings.setWipeUpGesture(operation)
            }
            resources.getString(R.string.launcher_gesture_txt_swipedown) -> {
                val gestureWipeDownText: TextView = findViewById(R.id.gesture_wipe_down_value)
                gestureWipeDownText.text = getGestureLabel(operation!!)
                CoreService.getInstance().settingModule.appSettings.setWipeDownGesture(operation)
            }
        }
    }

    /**
     * "NULL" from the list screen and any unrecognised operation both fall through to the null
     * label rather than failing.
     */
    private fun getGestureLabel(operation: String): String {
        return when (operation) {
            "GESTURE_OPEN_QUICK_SETTINGS" -> resources.getString(R.string.launcher_gesture_txt_unfoldsetting)
            "GESTURE_OPEN_RECENTLY_APP" -> resources.getString(R.string.launcher_gesture_txt_recentapp)
            "GESTURE_OPERATION_OPEN_APP_DRAWER" -> resources.getString(R.string.launcher_gesture_txt_opendrawer)
            "GESTURE_DEFAULT_PAGE" -> resources.getString(R.string.launcher_gesture_txt_defaultpage)
            "GESTURE_DESKTOP_SETTING" -> resources.getString(R.string.launcher_icon_txt_setting)
            "GESTURE_SWITCH_NOTIFICATION_BAR" -> resources.getString(R.string.launcher_gesture_txt_notification)
            "GESTURE_OPEN_NOTIFICATION" -> resources.getString(R.string.launcher_gesture_txt_openpush)
            "GESTURE_JUMP_TO_SCREEN" -> resources.getString(R.string.launcher_gesture_txt_jumpscreen)
            "GESTURE_LOCK_SCREEN" -> resources.getString(R.string.launcher_gesture_txt_lockscreen)
            "GESTURE_PREVIEW_MODE" -> resources.getString(R.string.launcher_gesture_txt_preview)
            "GESTURE_OPEN_SEARCH" -> resources.getString(R.string.launcher_gesture_txt_search)
            "GESTURE_TOGGLE_SHORTCUT" -> resources.getString(R.string.launcher_gesture_txt_dock)
            else -> resources.getString(R.string.launcher_gesture_txt_null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for request code 100 are applied. A cancelled or back-pressed list
        // screen leaves every label unchanged. An OK result must carry data.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            data!!.let {
                // The "title" and "operation" keys must match the extras written by
                // GestureSettingListActivity.finishWithOperation.
                val title = it.getStringExtra("title")
                val operation = it.getStringExtra("operation")
                updateGestureSetting(title, operation)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gesture_setting)
        setTitle(R.string.launcher_gesture_txt_setting)
        titleBarView.setBackClickFinish(this)
        val gestureHomeText: TextView = findViewById(R.id.gesture_home_value)
        val homeSetting = CoreService.getInstance().settingModule.appSettings.homeKeyGesture
        // Every stored gesture must be non-null here, or opening this screen throws.
        gestureHomeText.text = getGestureLabel(homeSetting!!)

        val gestureWipeUpText: TextView = findViewById(R.id.gesture_wipe_up_value)
        val wipeUpSetting = CoreService.getInstance().settingModule.appSettings.wipeUpGesture
        gestureWipeUpText.text = getGestureLabel(wipeUpSetting!!)

        val gestureWipeDownText: TextView = findViewById(R.id.gesture_wipe_down_value)
        val wipeDownSetting = CoreService.getInstance().settingModule.appSettings.wipeDownGesture
        gestureWipeDownText.text = getGestureLabel(wipeDownSetting!!)
    }

    fun onGesturePressHomeKeyClick(view: View) {
        addIGGAgent("04070000")
        // The localized title identifies which gesture is being edited. The list screen echoes it
        // back in its result, where it picks the branch in updateGestureSetting.
        RouterManage.startGestureSettingList(this, resources.getString(R.string.launcher_gesture_txt_homekey))
    }

    fun onGestureWipeDownClick(view: View) {
        addIGGAgent("04070005")
        RouterManage.startGestureSettingList(this, resources.getString(R.string.launcher_gesture_txt_swipedown))
    }

    fun onGestureWipeUpClick(view: View) {
        addIGGAgent("04070004")
        RouterManage.startGestureSettingList(this, resources.getString(R.string.launcher_gesture_txt_swipeup))
    }
}
