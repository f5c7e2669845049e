package com.syvitia.android.iggim.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.common.SelectScreenDialog
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.module.CoreService

import kotlin.jvm.JvmField

@Route(path = "/setting/gesture_setting_list")
class GestureSettingListActivity: BaseActivity<ILifePresenter>() {

    /**
     * Injected by the router from the "title" extra. If the extra is absent it stays "", which
     * matches no gesture, so nothing is reported and the caller updates no setting.
     */
    @Autowired
    @JvmField
    var title: String = ""

    override fun doNothing() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gesture_setting_list)
        setTitle(title)
        titleBarView.setBackClickFinish(this)
    }

    fun onGestureListAppDrawerClick(view: View) {
        finishWithOperation(title, "GESTURE_OPERATION_OPEN_APP_DRAWER")
    }

    fun onGestureListNullClick(view: View) {
        finishWithOperation(title, "NULL")
    }

    fun onGestureListOpenNotificationClick(view: View) {
        finishWithOperation(title,"GESTURE_OPEN_NOTIFICATION")
    }

    fun onGestureListQuickSettingsClick(view: View) {
        finishWithOperation(title, "GESTURE_OPEN_QUICK_SETTINGS")
    }

    fun onGestureListRecentAppClick(view: View) {
        finishWithOperation(title, "GESTURE_OPEN_RECENTLY_APP")
    }

    fun onGestureListShortcutClick(view: View) {
        finishWithOperation(title, "GESTURE_TOGGLE_SHORTCUT")
    }

    fun onGestureListSearchClick(view: View) {
        finishWithOperation(title, "GESTURE_OPEN_SEARCH")
    }

    fun onGestureListDefaultPageClick(view: View) {
        finishWithOperation(title, "GESTURE_DEFAULT_PAGE")
    }

    fun onGestureListToggleNotificationBarClick(view: View) {
        finishWithOperation(title, "GESTURE_SWITCH_NOTIFICATION_BAR")
    }

    fun onGestureListDesktopSettingClick(view: View) {
        finishWithOperation(title, "GESTURE_DESKTOP_SETTING")
    }

    fun onGestureListPreviewClick(view: View) {
        finishWithOperation(title, "GESTURE_PREVIEW_MODE")
    }

    fun onGestureListScreenLockClick(view: View) {
        finishWithOperation(title, "GESTURE_LOCK_SCREEN")
    }

    /**
     * The event is reported before finishing, using the same title the caller will match on. Both
     * extra keys must match what GestureSettingActivity.onActivityResult reads.
     */
    private fun finishWithOperation(title: String, operation: String) {
        reportOperation(title, operation)
        val intent = Intent()
        intent.putExtra("title", title)
        intent.putExtra("operation", operation)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun onGestureListJumpScreenClick(view: View) {
        val nowScreen = CoreService.getInstance().settingModule.appSettings.jumpScreen
        // All three choices return the same operation. Only the screen index stored via
        // setJumpScreen differs (-1, 1 or 2). finish() does not stop this callback, so the store
        // after finishWithOperation still runs.
        SelectScreenDialog(this, nowScreen, object : SelectScreenDialog.OnItemClickListener {
            override fun onFirstOption() {
                finishWithOperation(title, "GESTURE_JUMP_TO_SCREEN")
                CoreService.getInstance().settingModule.appSettings.setJumpScreen(-1)
            }

            override fun onSecondOption() {
               finishWithOperation(title, "GESTURE_JUMP_TO_SCREEN")
                CoreService.getInstance().settingModule.appSettings.setJumpScreen(1)
            }

            override fun onThirdOption() {
                finishWithOperation(title, "GESTURE_JUMP_TO_SCREEN")
                CoreService.getInstance().settingModule.appSettings.setJumpScreen(2)
            }
        }).show()
    }

    /**
     * 上报操作 首页按键04070001 上滑04070002 下滑04070003
     */
    private fun reportOperation(title: String, operation: String?) {
        // Operations missing from this table, such as quick settings, recent apps and jump screen,
        // are sent with an empty JSON object instead of a sub_behavior_id.
        val jsonObject = JsonObject()
        when (operation) {
            "GESTURE_LOCK_SCREEN" -> {
                jsonObject.addProperty("sub_behavior_id", "04")
            }
            "GESTURE_OPEN_SEARCH" -> {
                jsonObject.addProperty("sub_behavior_id", "03")
            }
            "GESTURE_OPERATION_OPEN_APP_DRAWER" -> {
                jsonObject.addProperty("sub_behavior_id", "01")
            }
            "GESTURE_DEFAULT_PAGE" -> {
                jsonObject.addProperty("sub_behavior_id", "06")
            }
            "GESTURE_DESKTOP_SETTING" -> {
                jsonObject.addProperty("sub_behavior_id", "09")
            }
            "NULL" -> {
                jsonObject.addProperty("sub_behavior_id", "00")
            }
            "GESTURE_SWITCH_NOTIFICATION_BAR" -> {
                jsonObject.addProperty("sub_behavior_id", "08")
            }
            "GESTURE_OPEN_NOTIFICATION" -> {
                jsonObject.addProperty("sub_behavior_id", "02")
            }
            "GESTURE_PREVIEW_MODE" -> {
                jsonObject.addProperty("sub_behavior_id", "07")
            }
            "GESTURE_TOGGLE_SHORTCUT" -> {
                jsonObject.addProperty("sub_behavior_id", "05")
            }
        }

        // The event id depends only on which gesture is being edited. A title matching none of the
        // three labels sends nothing.
        if (title == resources.getString(R.string.launcher_gesture_txt_homekey)) {
            addIGGAgent("04070001", jsonObject)
        } else if (title == resources.getString(R.string.launcher_gesture_txt_swipeup)) {
            addIGGAgent("04070002", jsonObject)
        } else if (title == resources.getString(R.string.launcher_gesture_txt_swipedown)) {
            addIGGAgent("04070003", jsonObject)
        }
    }
}
