/*
 * Shows a settings screen of permission rows for notification listener access, background running,
 * app notifications and auto-start, and draws each row as on or off. onCreate sets the layout,
 * decides which optional rows are visible and registers this activity with EventBus. onResume
 * re-reads three of the states, so changes made in system settings appear on return. Click
 * handlers send an event code through addIGGAgent and, when a permission is missing, open the
 * matching settings screen, sometimes followed by delayed floating prompts. BackgroundRunEvent and
 * AutoStartEvent refresh their rows, and onDestroy drops pending prompts and unregisters.
 */
package com.syvitia.android.iggim.ui.setting

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.autostart.AutoStartPermissionHelper
import com.syvitia.android.iggim.ui.autostart.BackgroundRunSetHelper
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.eventbus.AutoStartEvent
import com.syvitia.im.core.eventbus.BackgroundRunEvent
import com.syvitia.im.core.module.system.KeyValMng
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/setting/performance")
class DesktopPerformanceActivity: BaseActivity<ILifePresenter>() {
    /**
     * Runs the delayed floating prompts on the thread that created the activity. onDestroy removes
     * every pending callback, so none of them runs after the screen is gone.
     */
    val handler = Handler()
    private val defaultMode = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.Y)
        titleBarView.setBackClickFinish(this)
        setTitle(resources.getString(R.string.z6))
        // This is the only call, so the EventBus registration inside it happens once per instance.
        // EventBus rejects a second registration of the same subscriber.
        refreshEntryVisibility()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the battery prompts (300 and 800 ms) and the auto-start prompt (500 ms) if they
        // are still queued.
        handler.removeCallbacksAndMessages(null)
        // Pairs with the register call in refreshEntryVisibility. Without it, the bus would keep a
        // reference to this destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // These are re-read on every resume because the user may have changed the permissions in
        // the settings screens opened below. The auto-start row is not refreshed here; it updates
        // only at creation and on AutoStartEvent.
        refreshPushItem()
        refreshBatteryItem()
        refreshNoticeItem()
        FloatWindowHelper.closeBackgroundRunFloat()
    }

    override fun onStop() {
        super.onStop()
        addIGGAgent("04090010")
    }

    private fun refreshEntryVisibility() {
        EventBus.getDefault().register(this)
        // The auto-start row is shown only when this stored flag is true. It defaults to false, so
        // a missing key hides the row.
        val shouldShowAutoStartEntry = KeyValMng.getBoolean("key_boolean_auto_start_show", false)
        val shouldShowBackgroundEntry = BackgroundRunSetHelper.isAutoStartSettingAvailable()

        if (shouldShowAutoStartEntry) {
            findViewById<RelativeLayout>(R.id.fg).visibility = View.VISIBLE
            // Only a visible auto-start row gets its state drawn.
            refreshShutdownItem()
        } else {
            findViewById<RelativeLayout>(R.id.fg).visibility = View.GONE
        }

        if (shouldShowBackgroundEntry) {
            findViewById<RelativeLayout>(R.id.gg).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.gg).visibility = View.GONE
        }

        // Hides the header text only when neither optional row is shown. Otherwise its layout
        // visibility is left as it is.
        if (!shouldShowAutoStartEntry && !shouldShowBackgroundEntry) {
            findViewById<TextView>(R.id.np).visibility = View.GONE
        }
    }

    /**
     * Walks the checks in a fixed order and acts only on the first unmet one: notification
     * listener, battery optimizations, app notifications, then auto-start. For example, with
     * listener access granted but battery optimization still active, it hands off to
     * onBatteryClick and stops. The auto-start step runs only when the switch value is not 2 and
     * the auto-start row is visible.
     */
    fun onAuthorizationClick(view: View) {
        addIGGAgent("04090009")
        val isNoticeOpen = AppTools.isNotificationListenerEnabled(this)
        if (!isNoticeOpen) {
            onPushClick(view)
            return
        }
        // This check uses the system battery-optimization state, while onBatteryClick decides by
        // the stored switch value.
        val isIgnoredList = AppTools.isIgnoringBatteryOptimizations(this)
        if (!isIgnoredList) {
            onBatteryClick(view)
            return
        }
        val notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (!notificationsEnabled) {
            onNoticeClick(view)
            return
        }
        val autoStartSwitchValue = KeyValMng.getInt("key_int_auto_start_switch", 0)
        if (autoStartSwitchValue != 2) {
            if (findViewById<RelativeLayout>(R.id.fg).visibility == View.VISIBLE) {
                onAutoStartClick(view)
            }
        }
    }

    fun onPushClick(view: View) {
        val enabled = AppTools.isNotificationListenerEnabled(this)
        if (enabled) {
            addIGGAgent("04090002")
        } else {
            addIGGAgent("04090001")
            AppTools.openNotificationListenerSettings(this, -1)
        }
    }

    private fun refreshPushItem() {
        val enabled = AppTools.isNotificationListenerEnabled(this)
        val titleView = findViewById<TextView>(R.id.Gt)
        val container = findViewById<RelativeLayout>(R.id.bh)
        applyItemState(enabled, titleView, container)
    }

    fun onNoticeClick(view: View) {
        val notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (notificationsEnabled) {
            addIGGAgent("04090006")
        } else {
            addIGGAgent("04090005")
            AppTools.openNotificationSettings(this, 16)
        }
    }

    private fun refreshNoticeItem() {
        val enabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        val titleView = findViewById<TextView>(R.id.Et)
        val container = findViewById<RelativeLayout>(R.id.Ug)
        applyItemState(enabled, titleView, container)
    }

    fun onBatteryClick(view: View) {
        val switchValue = KeyValMng.getInt("key_int_background_run_switch", 0)
        // A stored value of 3 counts as enabled, the same test refreshBatteryItem uses. Any other
        // value, including the default 0, opens the settings.
        if (switchValue == 3) {
            addIGGAgent("04090004")
        } else {
            addIGGAgent("04090003")
            BackgroundRunSetHelper.openBackgroundRunSettings(this)
            // Both prompts are posted after the settings screen is launched, at 300 ms and 800 ms.
            // Each one returns early if this activity has finished by then.
            handler.postDelayed({
                promptBatteryFloat(this)
            }, 300)
            handler.postDelayed({
                promptBatteryFloatDelayed(this)
            }, 800)
        }
    }

    private fun refreshBatteryItem() {
        val switchValue = KeyValMng.getInt("key_int_background_run_switch", 0)
        val enabled = switchValue == 3
        val titleView = findViewById<TextView>(R.id.Dt)
        val container = findViewById<RelativeLayout>(R.id.jg)
        applyItemState(enabled, titleView, container)
    }

    fun onAutoStartClick(view: View) {
        val switchValue = KeyValMng.getInt("key_int_auto_start_switch", 0)
        // A value of 2 counts as enabled, the same test refreshShutdownItem uses.
        if (switchValue == 2) {
            addIGGAgent("04090008")
        } else {
            addIGGAgent("04090007")
            // Posted before the settings screen is opened, so the prompt comes 500 ms after the
            // launch call.
            handler.postDelayed({
                promptAutoStartFloat(this)
            }, 500)
            AutoStartPermissionHelper.openAutoStartSettings(this, -1)
        }
    }

    private fun refreshShutdownItem() {
        val switchValue = KeyValMng.getInt("key_int_auto_start_switch", 0)
        val enabled = switchValue == 2
        val titleView = findViewById<TextView>(R.id.Ht)
        val container = findViewById<RelativeLayout>(R.id.jh)
        applyItemState(enabled, titleView, container)
    }

    /**
     * Draws one row as on or off. The title takes its background, text and color from one of two
     * resource sets, and the container takes its background the same way. For example, a
     * background-run switch value of 3 picks the first set, and 0 picks the second.
     */
    private fun applyItemState(enabled: Boolean, titleView: TextView, container: RelativeLayout) {
        if (enabled) {
            titleView.setBackgroundResource(R.drawable.Q2)
            titleView.text = getString(R.string.ai)
            titleView.setTextColor(getColor(R.color.D4))
            container.setBackgroundResource(R.drawable.w7)
        } else {
            titleView.setBackgroundResource(R.drawable.R2)
            titleView.text = getString(R.string.ge)
            titleView.setTextColor(getColor(R.color.E3))
            container.setBackgroundResource(R.drawable.y7)
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the row can be redrawn directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BackgroundRunEvent) {
        refreshBatteryItem()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AutoStartEvent) {
        refreshShutdownItem()
    }

    /**
     * Each prompt helper returns early when isFinished() reports true, because the posted callback
     * may fire after the user has left.
     */
    private fun promptAutoStartFloat(activity: DesktopPerformanceActivity) {
        if (activity.isFinished()) return
        FloatWindowHelper.openAutoStartFloatDialog(activity)
    }

    private fun promptBatteryFloat(activity: DesktopPerformanceActivity) {
        if (activity.isFinished()) return
        FloatWindowHelper.openBackgroundRunFloatDialog(activity)
    }

    private fun promptBatteryFloatDelayed(activity: DesktopPerformanceActivity) {
        if (activity.isFinished()) return
        FloatWindowHelper.openSetDefHomeDialog(activity)
    }
}
