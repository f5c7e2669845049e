/*
 * Lets the user grant the permissions a floating ball needs, then switch the ball on in the app
 * and on the desktop. refreshState reads each permission status fresh, and onResume calls it, so
 * coming back from a system settings page updates the screen. Once all permissions are granted,
 * the permission rows give way to the two switches. Switch states are stored in KeyValMng under
 * key_boolean_ball_show and key_boolean_ball_show_desktop. A FloatingBallEvent arriving over
 * EventBus, registered in onCreate and unregistered in onDestroy, can turn both off from
 * elsewhere.
 */
package com.syvitia.android.iggim.ui.setting

import android.os.Bundle
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.PermissionsHelper
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.MemoryUtil
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.PermissionDetailsUtil
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.app.bundle.chat.ui.widget.floatwindow.FloatWindowCircleManager
import com.syvitia.app.framework.util.system.RomUtils
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.eventbus.FloatingBallEvent
import com.syvitia.im.core.module.system.KeyValMng

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/setting/ball")
class FloatingBallActivity : BaseActivity<ILifePresenter>() {

    /**
     * Runs the 300 ms delayed help toasts after a settings page is opened; onDestroy clears its
     * queue so none fires after the screen is gone.
     */
    val handler: Handler = Handler()

    private fun showBallJurisdictionHelp() {
        // The toast runs 300 ms after leaving for system settings, so the activity may already be
        // finished by then.
        if (isFinished) {
            return
        }
        ToastUtil.showResource(R.string.Da)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isOpenFloatingBall(event: FloatingBallEvent) {
        // Disabling unchecks both switches, removes the ball window, stores both keys as false and
        // stops the desktop check. Enabling only re-checks the in-app switch and leaves the
        // desktop switch and the stored keys as they are.
        if (!event.enabled) {
            addIGGAgent("04140005")
            findViewById<Switch>(R.id.Ij).setChecked(false)
            findViewById<Switch>(R.id.Jj).isChecked = false
            FloatWindowCircleManager.removeSmallWindow(this)
            KeyValMng.putBoolean("key_boolean_ball_show", false)
            KeyValMng.putBoolean("key_boolean_ball_show_desktop", false)
            FloatWindowCircleManager.closeDesktopCheck()
        } else {
            findViewById<Switch>(R.id.Ij).setChecked(true)
        }
    }

    /**
     * Opens the app's permission detail page; on non-MIUI ROMs a help toast follows 300 ms later,
     * once the settings page is in front.
     */
    fun onBackgroundPopupClick(view: View) {
        addIGGAgent("04140004")
        PermissionDetailsUtil.openPermissionDetails(this, packageName, false)
        if (!RomUtils.isMiui()) {
            handler.postDelayed({
                showBackgroundPopupHelp()
            }, 300)
        }
    }


    fun onBallCheckClick(view: View) {
        // If the permission is already granted, nothing is done: no tracking event is sent and no
        // settings page opens.
        if (MemoryUtil.hasUsageStatsPermission(this)) {
            return
        } else {
            addIGGAgent("04140003")
        }
        PermissionsHelper.openUsageAccessSettings(this, -1)
        if (!RomUtils.isMiui()) {
            handler.postDelayed({
                showBallCheckHelp()
            }, 300)
        }
    }

    /**
     * Same pattern as onBallCheckClick, but for the overlay window permission: it returns early if
     * granted, otherwise it tracks, opens the ROM's permission page and, off MIUI, shows the
     * delayed help toast.
     */
    fun onBallJurisdictionClick(view: View) {
        if (FloatWindowPerManager.hasFloatWindowPermission(this)) {
            return
        } else {
            addIGGAgent("04140002")
        }
        FloatWindowPerManager.requestRomPermission(this)
        if (!RomUtils.isMiui()) {
            handler.postDelayed({
                showBallJurisdictionHelp()
            }, 300)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.f0)
        EventBus.getDefault().register(this)
        titleBarView.setBackClickFinish(this)
        setTitle(resources.getString(R.string.jf))
        // The background-start row only applies to MIUI; refreshState may hide it again once every
        // permission is granted.
        if (RomUtils.isMiui()) {
            findViewById<RelativeLayout>(R.id.qh).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.qh).visibility = View.GONE
        }
        // A Switch flips its own checked state before this listener runs; the toggle methods then
        // set the final state themselves.
        findViewById<Switch>(R.id.Ij).setOnClickListener {
            toggleFloatingBall()
        }

        findViewById<Switch>(R.id.Jj).setOnClickListener {
            toggleDesktopBall()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Handles one missing permission per tap, in a fixed order: MIUI background start, then
     * overlay window, then usage stats. For example, on MIUI with background start allowed but no
     * overlay permission, the overlay page opens. When all are granted, only the tracking event is
     * sent.
     */
    fun onOpenBallClick(view: View) {
        addIGGAgent("04140001")
        if (RomUtils.isMiui() && !FloatWindowPerManager.isBackgroundStartAllowed(this)) {
            onBackgroundPopupClick(view)
        } else if (!FloatWindowPerManager.hasFloatWindowPermission(this)) {
            onBallJurisdictionClick(view)
        } else if (!MemoryUtil.hasUsageStatsPermission(this)) {
            onBallCheckClick(view)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshState()
    }

    /**
     * On MIUI all three permissions must be granted, elsewhere only overlay and usage stats,
     * before setSettingsVisible(false) swaps the switches in.
     */
    fun refreshState() {
        if (RomUtils.isMiui()) {
            val isAllow = FloatWindowPerManager.isBackgroundStartAllowed(this)
            setPermissionStatus(isAllow, findViewById(R.id.At))
        }
        val isPer = FloatWindowPerManager.hasFloatWindowPermission(this)
        setPermissionStatus(isPer, findViewById(R.id.Ct))
        val isRun = MemoryUtil.hasUsageStatsPermission(this)
        setPermissionStatus(isRun, findViewById(R.id.Bt))
        if (RomUtils.isMiui()) {
            if (isPer && MemoryUtil.hasUsageStatsPermission(this) && FloatWindowPerManager.isBackgroundStartAllowed(this)) {
                setSettingsVisible(false)
                findViewById<RelativeLayout>(R.id.qh).visibility = View.GONE
            } else {
                setSettingsVisible(true)
                findViewById<RelativeLayout>(R.id.qh).visibility = View.VISIBLE
            }
        } else {
            if (isPer && MemoryUtil.hasUsageStatsPermission(this)) {
                setSettingsVisible(false)
            } else {
                setSettingsVisible(true)
            }
        }

        // The desktop switch mirrors its stored key in both branches; the in-app switch mirrors
        // key_boolean_ball_show.
        if (KeyValMng.getBoolean("key_boolean_ball_show", false)) {
            findViewById<Switch>(R.id.Ij).isChecked = true
            findViewById<Switch>(R.id.Jj).isChecked = KeyValMng.getBoolean("key_boolean_ball_show_desktop", false)
        } else {
            findViewById<Switch>(R.id.Jj).isChecked = KeyValMng.getBoolean("key_boolean_ball_show_desktop", false)
            findViewById<Switch>(R.id.Ij).isChecked = false
        }
    }

    fun toggleFloatingBall() {
        // If the ball is already showing, turning it off is left to the result dialog. Otherwise
        // the float-window tasks start and both switches are checked, without writing either key
        // here.
        if (FloatWindowCircleManager.isCircleShowing) {
            FloatWindowHelper.openFloatingBallResultDialog(this)
        } else {
            addIGGAgent("04140006")
            FloatWindowHelper.startFloatWindowTasks()
            findViewById<Switch>(R.id.Jj).isChecked = true
            findViewById<Switch>(R.id.Ij).isChecked = true
        }
    }

    /**
     * Flips the stored desktop flag and the switch together, then calls openDesktopCheck whichever
     * way the flag went.
     */
    fun toggleDesktopBall() {
        if (KeyValMng.getBoolean("key_boolean_ball_show_desktop", false)) {
            addIGGAgent("04140007")
            KeyValMng.putBoolean("key_boolean_ball_show_desktop", false)
            findViewById<Switch>(R.id.Jj).isChecked = false
        } else {
            addIGGAgent("04140008")
            KeyValMng.putBoolean("key_boolean_ball_show_desktop", true)
            findViewById<Switch>(R.id.Jj).isChecked = true
        }
        FloatWindowCircleManager.openDesktopCheck()
    }

    private fun showBackgroundPopupHelp() {
        ToastUtil.showResource(R.string.Da)
    }

    private fun showBallCheckHelp() {
        ToastUtil.showResource(R.string.Da)
    }

    fun setPermissionStatus(isOk: Boolean, textView: TextView) {
        if (isOk) {
            textView.text = getString(R.string.ai)
            textView.setTextColor(getColor(R.color.D4))
            textView.setBackgroundResource(R.drawable.Q2)
        } else {
            textView.text = getString(R.string.Zh)
            textView.setBackgroundResource(R.drawable.R2)
            textView.setTextColor(getColor(R.color.E3))
        }
    }

    /**
     * true shows the permission rows, the button and the hint, hides the two switch rows and
     * removes any ball window while permissions are missing; false does the reverse.
     */
    fun setSettingsVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<RelativeLayout>(R.id.rh).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.sh).visibility = View.VISIBLE
            findViewById<Button>(R.id.m2).visibility = View.VISIBLE
            findViewById<Button>(R.id.m2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.Ft).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.hg).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ig).visibility = View.GONE
            FloatWindowCircleManager.removeSmallWindow(this)
        } else {
            findViewById<RelativeLayout>(R.id.rh).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.sh).visibility = View.GONE
            findViewById<Button>(R.id.m2).visibility = View.GONE
            findViewById<Button>(R.id.m2).visibility = View.GONE
            findViewById<TextView>(R.id.Ft).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.hg).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ig).visibility = View.VISIBLE
            // First time all permissions are granted: turn the ball on everywhere
            if (!KeyValMng.getBoolean("key_boolean_ball_permission_open", false)) {
                KeyValMng.putBoolean("key_boolean_ball_show", true)
                KeyValMng.putBoolean("key_boolean_ball_show_desktop", true)
                KeyValMng.putBoolean("key_boolean_ball_permission_open", true)
                FloatWindowHelper.startFloatWindowTasks()
                FloatWindowCircleManager.openDesktopCheck()
            } else if (FloatWindowCircleManager.isCircleVisible) {
                // refreshState runs on every resume, so key_boolean_ball_permission_open limits
                // the auto-enable to the first time. After that, the show key is only set true
                // again while the ball circle is visible, so a ball the user turned off stays off.
                KeyValMng.putBoolean("key_boolean_ball_show", true)
            }
        }
    }
}
