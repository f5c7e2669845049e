/*
 * Holds one app-wide instance of each overlay (generic float dialog, auto-start guide, floating
 * ball, background-run guide, set-default-home view, transparent wallpaper) in companion-object
 * fields, so a non-null field means that overlay is currently held. Most open methods create an
 * overlay only while its field is null and give it a listener that clears the field when the
 * overlay dismisses itself, and the matching close methods dismiss it and clear the field. Result
 * and tip dialogs are not cached: each call builds a view and wraps it with DialogUtils. Those
 * dialogs save the user's choice in KeyValMng, report a stats event chosen by the first matching
 * DeviceUtils check, and for some choices post an EventBus event. KeyValMng switches also decide
 * whether the wallpaper overlay and the desktop circle check open.
 */
package com.syvitia.android.iggim.utils.floatwindow

import android.content.Context
import android.os.Handler
import android.view.View

import androidx.fragment.app.FragmentActivity

import bolts.Task

import com.android.launcher3.Launcher
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.autostart.AutoStartPermissionFloatingDialog
import com.syvitia.android.iggim.ui.autostart.AutoStartPermissionResultView
import com.syvitia.android.iggim.ui.autostart.AutoStartTipCenterView
import com.syvitia.android.iggim.ui.autostart.BackgroundRunFloatingDialogView
import com.syvitia.android.iggim.ui.autostart.BackgroundRunSetHelper
import com.syvitia.android.iggim.ui.desktop.negative.NegativeView
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.PermissionsHelper
import com.syvitia.android.iggim.ui.floatingball.FloatingBallDialogView
import com.syvitia.android.iggim.ui.floatingball.FloatingBallPermissionResultView
import com.syvitia.android.iggim.ui.wallpaper.transparent.WallpaperTransView
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.DeviceUtils
import com.syvitia.android.iggim.utils.NotificationRemoteUtils
import com.syvitia.android.iggim.view.FloatingDialogView
import com.syvitia.android.iggim.view.SetDefHomeFloatView
import com.syvitia.app.bundle.chat.ui.widget.floatwindow.FloatWindowCircleManager
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.IonClick
import com.syvitia.im.core.eventbus.AutoStartEvent
import com.syvitia.im.core.eventbus.BackgroundRunEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng

import org.greenrobot.eventbus.EventBus

class FloatWindowHelper {

    companion object {

        /**
         * Each field is null while nothing is held, and the open methods use null as their "may
         * create" test, so a field left non-null makes later opens of that overlay do nothing.
         */
        private var floatingDialog
                : FloatingDialogView? = null
        private var autoStartPermissionFloatingDialog: AutoStartPermissionFloatingDialog? =
                null
        /**
         * Besides closeFloatingBall, only onFloatingBallDialogRemoved clears this field;
         * openFloatingBall always replaces the ball instead of checking it.
         */
        private var floatingBallDialog // 小球
                : FloatingBallDialogView? = null
        private var backgroundRunFloatingDialog: BackgroundRunFloatingDialogView? =
                null // 后台运行设置权限引导悬浮窗
        private var setDefHomeFloatView: SetDefHomeFloatView? = null
        private var wallpaperTransView // 透明壁纸
                : WallpaperTransView? = null

        /**
         * Does nothing if a dialog is already held or the context is null. The type is passed to
         * show unchanged, and the field is cleared only by onDismiss or closeFloatDialogs.
         */
        fun openFloatDialog(type: Int, context: Context?) {
            if (floatingDialog == null && context != null) {
                floatingDialog = FloatingDialogView(context)
                floatingDialog!!.show(type,
                        object : FloatingDialogView.OnFloatingDialogViewListener {
                            override fun onDismiss() {
                                floatingDialog = null
                            }
                        })
            }
        }

        /**
         * True only when a ball exists and its visibility is VISIBLE, so a held ball that is
         * INVISIBLE or GONE counts as not shown; isFloatingBallVisible gives the same result.
         */
        fun isFloatingBallShown(): Boolean {
            return if (floatingBallDialog != null && floatingBallDialog!!.visibility == View.VISIBLE) {
                true
            } else {
                false
            }
        }

        /**
         * Silently ignored when no wallpaper view is held; alpha is forwarded with no range check
         * here.
         */
        fun setWallpaperAlpha(alpha: Int) {
            if (wallpaperTransView != null) {
                wallpaperTransView!!.setWallpaperAlpha(alpha)
            }
        }

        /**
         * No-op without a ball. These values are not written to KeyValMng, so openFloatingBall
         * starts from the stored batteryreceiver values instead.
         */
        fun updateFloatingBall(cpuValue: Int, batteryValue: Int) {
            floatingBallDialog?.updateStats(cpuValue, batteryValue)
        }

        /**
         * Same guard as openFloatDialog: a held dialog or a null context means no new dialog, and
         * onDismissed or closeAutoStartFloat clears the field.
         */
        fun openAutoStartFloatDialog(context: Context?) {
            if (autoStartPermissionFloatingDialog == null && context != null) {
                autoStartPermissionFloatingDialog = AutoStartPermissionFloatingDialog(context)
                autoStartPermissionFloatingDialog!!.show(object : AutoStartPermissionFloatingDialog.OnFloatingDialogViewListener {
                    override fun onDismissed() {
                        autoStartPermissionFloatingDialog = null

                    }
                })
            }
        }

        /**
         * Only onSecondClick clears the field. After a first click the view stays held, so later
         * calls do nothing until a second click or closeFloatDialogs. onThirdClick is ignored.
         */
        fun openSetDefHomeDialog(context: Context?) {
            if (setDefHomeFloatView == null && context != null) {
                setDefHomeFloatView = SetDefHomeFloatView(context)
                setDefHomeFloatView!!.show(object : IonClick {
                    // Reports a stats event and then asks for the default home with the caller's
                    // context, which this listener keeps.
                    override fun onFirstClick() {
                        AppTools.reportStatsEvent("05000052")
                        AppTools.requestDefaultHome(context)
                    }

                    override fun onSecondClick() {
                        setDefHomeFloatView = null

                    }

                    override fun onThirdClick() {

                    }
                })
            }
        }

        /**
         * Built with true; openBackgroundRunFloatResultDialog uses the same view class with false.
         */
        fun openAutoStartFloatResultDialog(context: Context) {
            val resultView = AutoStartPermissionResultView(context, true)
            // The code treats the dialog as nullable. With null, the listener is still set on the
            // view, but nothing is shown and onClose has nothing to dismiss.
            val baseDialog = DialogUtils.showViewDialogDefault(context, resultView)
            resultView.setAutoStartPermissionResultListener(object : AutoStartPermissionResultView.OnAutoStartPermissionResultListener {
                // Each press stores 2 (on) or 1 (off) under key_int_auto_start_switch and then
                // posts a new AutoStartEvent. The stats id comes from the first DeviceUtils check
                // that matches. On a device matching none, no stats event is sent, but the value
                // is still stored and the event posted.
                override fun onOn() {
                    if (DeviceUtils.isOppo()) {
                        AppTools.reportStatsEvent("05000018")
                    } else if (DeviceUtils.isXiaomi()) {
                        AppTools.reportStatsEvent("05000022")
                    } else if (DeviceUtils.isHuaweiOrHonor()) {
                        AppTools.reportStatsEvent("05000026")
                    } else if (DeviceUtils.isVivo()) {
                        AppTools.reportStatsEvent("05000030")
                    }

                    KeyValMng.putInt("key_int_auto_start_switch", 2)
                    val event = AutoStartEvent()
                    EventBus.getDefault().post(event)
                }

                override fun onOff() {
                    if (DeviceUtils.isOppo()) {
                        AppTools.reportStatsEvent("05000019")
                    } else if (DeviceUtils.isXiaomi()) {
                        AppTools.reportStatsEvent("05000023")
                    } else if (DeviceUtils.isHuaweiOrHonor()) {
                        AppTools.reportStatsEvent("05000027")
                    } else if (DeviceUtils.isVivo()) {
                        AppTools.reportStatsEvent("05000031")
                    }

                    KeyValMng.putInt("key_int_auto_start_switch", 1)
                    val event = AutoStartEvent()
                    EventBus.getDefault().post(event)
                }

                // Closing through the view only dismisses and reports nothing.
                override fun onClose() {
                    if (baseDialog != null) {
                        baseDialog.dismiss()
                    }
                }
            })
            // Cancel is separate from onClose: dismiss() does not fire the cancel listener, so
            // only a cancel (for example back or an outside touch) reports these events.
            if (baseDialog != null) {
                baseDialog.setOnCancelListener {
                    if (DeviceUtils.isOppo()) {
                        AppTools.reportStatsEvent("05000020")
                    } else if (DeviceUtils.isXiaomi()) {
                        AppTools.reportStatsEvent("05000024")
                    } else if (DeviceUtils.isHuaweiOrHonor()) {
                        AppTools.reportStatsEvent("05000028")
                    } else if (DeviceUtils.isVivo()) {
                        AppTools.reportStatsEvent("05000032")
                    }
                }
            }
            baseDialog?.show()
        }

        /**
         * The close button dismisses silently, and only a cancel reports a stats event.
         */
        fun openAutoStartTipCenterDialog(context: Context) {
            val autoStartTipCenterView = AutoStartTipCenterView(context)
            val baseDialog = DialogUtils.showViewDialogDefault(context, autoStartTipCenterView)
            autoStartTipCenterView.setAutoStartTipCenterListener(object : AutoStartTipCenterView.OnAutoStartTipCenterViewListener {
                override fun onClose() {
                    if (baseDialog != null) {
                        baseDialog.dismiss()
                    }
                }
            })
            baseDialog?.setOnCancelListener {
                AppTools.reportStatsEvent("05000014")
            }
            baseDialog?.show()
        }

        /**
         * The bottom prompt comes from PermissionsHelper with the tip string. Confirm reports an
         * event and asks the launcher to open the auto-start permission, and close reports another
         * event.
         */
        fun openAutoStartTipBottomDialog(activity: FragmentActivity) {
            val tip = activity.getString(R.string.launcher_alive_msg_purview)
            PermissionsHelper
                    .openRequestPermissionsBottomView(activity,
                            tip,
                            object : PermissionsHelper.OnPermissionDialogListener {
                                override fun onConfirm() {
                                    try {
                                        AppTools.reportStatsEvent("05000015")
                                        // getLauncher may give null, in which case nothing opens.
                                        // Any exception from the launcher call is caught and only
                                        // printed, so it never reaches the caller's click
                                        // handling.
                                        val launcher: Launcher? = AppTools.getLauncher()
                                        launcher?.openAutoStartPermission()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                override fun onClose() {
                                    AppTools.reportStatsEvent("05000016")
                                }
                            })
        }

        /**
         * Dismisses, then clears the field. If the dialog's onDismissed also fires, it only sets
         * null again.
         */
        fun closeAutoStartFloat() {
            if (autoStartPermissionFloatingDialog != null) {
                if (autoStartPermissionFloatingDialog != null) {
                    autoStartPermissionFloatingDialog!!.dismiss()
                }
                autoStartPermissionFloatingDialog = null
            }
        }

        /**
         * Closes only the generic float dialog and the set-default-home view. The auto-start,
         * background-run, ball and wallpaper overlays each have their own close method.
         */
        fun closeFloatDialogs() {
            if (floatingDialog != null) {
                if (floatingDialog != null) {
                    floatingDialog!!.dismiss()
                }
                floatingDialog = null
            }
            if (setDefHomeFloatView != null) {
                if (setDefHomeFloatView != null) {
                    setDefHomeFloatView!!.dismiss()
                }
                setDefHomeFloatView = null
            }
        }

        fun openBackgroundRunFloatDialog(context: Context?) {
            if (backgroundRunFloatingDialog == null && context != null) {
                backgroundRunFloatingDialog = BackgroundRunFloatingDialogView(context)
                // Unlike the other overlays, this one is started through setupView instead of
                // show. The field is cleared by onDismiss or closeBackgroundRunFloat.
                backgroundRunFloatingDialog!!.setupView(object : BackgroundRunFloatingDialogView.OnFloatingDialogViewListener {
                    override fun onDismiss() {
                        backgroundRunFloatingDialog = null
                    }
                })
            }
        }

        fun closeBackgroundRunFloat() {
            if (backgroundRunFloatingDialog != null) {
                if (backgroundRunFloatingDialog != null) {
                    backgroundRunFloatingDialog!!.dismiss()
                }
                backgroundRunFloatingDialog = null
            }
        }

        /**
         * key_int_background_run_switch starts at 0. onOn stores 3. The first off press while the
         * value is 0 stores 1, opens settings and schedules a reopen, and an off press at any
         * other value stores 2. Example: 0, then off gives 1 and the dialog returns; off again
         * gives 2.
         */
        fun openBackgroundRunFloatResultDialog(context: Context) {
            val resultView = AutoStartPermissionResultView(context, false)
            val baseDialog = DialogUtils.showViewDialogDefault(context, resultView)
            // The off button gets alternate text only while the switch is still 0; once any choice
            // is saved, the view's default text shows.
            if (KeyValMng.getInt("key_int_background_run_switch", 0) == 0) {
                resultView.setOffBtnText(context.getString(R.string.background_run_off_btn))
            }
            resultView.setAutoStartPermissionResultListener(object : AutoStartPermissionResultView.OnAutoStartPermissionResultListener {
                // Only this path posts a BackgroundRunEvent; neither off path posts one. Its
                // DeviceUtils checks have three branches, one fewer than the auto-start dialog.
                override fun onOn() {
                    if (DeviceUtils.isOppo()) {
                        AppTools.reportStatsEvent("05000018")
                    } else if (DeviceUtils.isXiaomi()) {
                        AppTools.reportStatsEvent("05000022")
                    } else if (DeviceUtils.isVivo()) {
                        AppTools.reportStatsEvent("05000030")
                    }
                    KeyValMng.putInt("key_int_background_run_switch", 3)
                    val event = BackgroundRunEvent()
                    EventBus.getDefault().post(event)
                }

                override fun onOff() {
                    if (KeyValMng.getInt("key_int_background_run_switch", 0) == 0) {
                        KeyValMng.putInt("key_int_background_run_switch", 1)
                        if (DeviceUtils.isOppo()) {
                            AppTools.reportStatsEvent("05000038")
                        } else if (DeviceUtils.isXiaomi()) {
                            AppTools.reportStatsEvent("05000041")
                        } else if (DeviceUtils.isVivo()) {
                            AppTools.reportStatsEvent("05000035")
                        }

                        // The settings screen opens before the delayed steps are scheduled. This
                        // dialog is not dismissed here.
                        BackgroundRunSetHelper.openAutoStartSettings(context)
                        //延迟显示悬浮窗
                        val handler = Handler()
                        handler.postDelayed(
                                {
                                    // Runs at 300 ms and is skipped if a background-run overlay is
                                    // already held.
                                    openBackgroundRunFloatDialog(context)
                                },
                                300L
                        )

                        handler.postDelayed(
                                {
                                    // Runs at 800 ms, after the overlay. It builds a new result
                                    // dialog, which reads the switch as 1, so its off button keeps
                                    // the default text and a further off press stores 2.
                                    openBackgroundRunFloatResultDialog(context)
                                },
                                800L
                        )

                    } else {
                        if (DeviceUtils.isOppo()) {
                            AppTools.reportStatsEvent("05000040")
                        } else if (DeviceUtils.isXiaomi()) {
                            AppTools.reportStatsEvent("05000043")
                        } else if (DeviceUtils.isVivo()) {
                            AppTools.reportStatsEvent("05000037")
                        }
                        // Reached when the value is 1, 2 or 3. This path stores 2 without opening
                        // settings or scheduling anything.
                        KeyValMng.putInt("key_int_background_run_switch", 2)
                    }
                }

                override fun onClose() {
                    if (baseDialog != null) {
                        baseDialog.dismiss()
                    }
                }
            })
            if (baseDialog != null) {
                baseDialog.setOnCancelListener {
                    if (DeviceUtils.isOppo()) {
                        AppTools.reportStatsEvent("05000039")
                    } else if (DeviceUtils.isXiaomi()) {
                        AppTools.reportStatsEvent("05000042")
                    } else if (DeviceUtils.isVivo()) {
                        AppTools.reportStatsEvent("05000036")
                    }
                }
            }

            baseDialog?.show()
        }

        /**
         * Confirm and close both just dismiss; nothing is stored or reported.
         */
        fun openFloatingBallResultDialog(context: Context) {
            val resultView = FloatingBallPermissionResultView(context)
            val baseDialog = DialogUtils.showViewDialogDefault(context, resultView)
            resultView.setFloatingBallResultListener(object : FloatingBallPermissionResultView.OnFloatingBallResultListener {
                override fun onConfirm() {
                    if (baseDialog != null) {
                        baseDialog.dismiss()
                    }
                }

                override fun onClose() {
                    if (baseDialog != null) {
                        baseDialog.dismiss()
                    }
                }
            })
            baseDialog?.show()
        }

        fun isFloatingBallVisible(): Boolean {
            return if (floatingBallDialog != null && floatingBallDialog!!.visibility == View.VISIBLE) {
                true
            } else false
        }

        /**
         * The ball's dialog took itself off the screen; the next open makes a new one.
         */
        fun onFloatingBallDialogRemoved() {
            floatingBallDialog = null
        }

        /**
         * Dismisses and clears. openFloatingBall calls this first, so at most one ball is held.
         */
        fun closeFloatingBall() {
            if (floatingBallDialog != null) {
                if (floatingBallDialog != null) {
                    floatingBallDialog!!.dismiss()
                }
                floatingBallDialog = null
            }
        }

        fun closeWallpaperTrans() {
            if (wallpaperTransView != null) {
                if (wallpaperTransView != null) {
                    // close() can also trigger the view's onClose listener set in
                    // openWallpaperTrans, which clears the same field.
                    wallpaperTransView!!.close()
                }
                wallpaperTransView = null
            }
        }

        /**
         * True whenever a view object is held, even a hidden one. pauseWallpaperTrans hides the
         * view without clearing it, so this stays true after a pause.
         */
        fun isWallpaperTransShowing(): Boolean {
            return if (wallpaperTransView != null) true else false
        }

        /**
         * Two separate tasks are queued on Task.UI_THREAD_EXECUTOR. Each returns null because Task.call<Void> needs
         * a value.
         */
        fun startFloatWindowTasks() {
            // The first block uses CoreService's application context to create the small window.
            // It then runs the switch-gated desktop check, starts the timer and rebuilds the
            // notification with true. An exception here is captured by its Task and does not stop
            // the second block.
            Task.call<Void>({
                FloatWindowCircleManager.isCircleShowing
                val context: Context = CoreService.getInstance().appContext
                FloatWindowCircleManager.createSmallWindow(context)
                showFloatWindowCircleIfEnabled()
                FloatWindowCircleManager.startFreeTimer()
                NotificationRemoteUtils.buildCurrentNotification(true)
                null
            }, Task.UI_THREAD_EXECUTOR)
            Task.call<Void>({
                // Queued on the same UI executor after the first task, so it runs after that block
                // on the main thread.
                FloatWindowCircleManager.showCircle()
                null
            }, Task.UI_THREAD_EXECUTOR)
        }

        //各种开关都打开才启动
        fun showFloatWindowCircleIfEnabled() {
            // Both keys default to false, so the desktop check opens only after both have been
            // stored as true. This method never closes anything when a switch is off.
            if (KeyValMng.getBoolean("key_boolean_ball_show_desktop", false)
                    && KeyValMng.getBoolean(
                            "key_boolean_ball_show",
                            false
                    )
            ) {
                FloatWindowCircleManager.openDesktopCheck()
            }
        }

        /**
         * Always replaces the ball. Any current ball is dismissed first, and the new one is built
         * on CoreService's application context, not a caller's.
         */
        fun openFloatingBall() {
            val context: Context = CoreService.getInstance().appContext
            closeFloatingBall()
            floatingBallDialog = FloatingBallDialogView(context)
            // Starts from the last CPU and battery values stored in KeyValMng, or 0 when none are
            // stored.
            floatingBallDialog!!.showBall(
                    KeyValMng.getInt("key_int_batteryreceiver_cpu_value", 0), KeyValMng.getInt("key_int_batteryreceiver_battery_value", 0)
            )
            // Refreshes the launcher's custom content only when it is a NegativeView. The step is
            // skipped when there is no launcher.
            val customView = AppTools.getLauncher()?.customContentView
            if (customView is NegativeView) {
                customView.refreshAll()
            }
        }

        /**
         * Hides but keeps the view held. With the switch off this does nothing, even if a view is
         * held.
         */
        fun pauseWallpaperTrans() {
            if (wallpaperTransView != null
                    && KeyValMng.getBoolean("key_is_wallpaper_trans_switch", false)
            ) {
                if (wallpaperTransView != null) {
                    wallpaperTransView!!.hide()
                }
            }
        }

        /**
         * The counterpart of pauseWallpaperTrans. It is also the only way to bring back a hidden
         * view, because openWallpaperTrans returns early whenever a view is held.
         */
        fun refreshWallpaperTrans() {
            if (wallpaperTransView != null
                    && KeyValMng.getBoolean(
                            "key_is_wallpaper_trans_switch",
                            false
                    )
            ) {
                if (wallpaperTransView != null) {
                    wallpaperTransView!!.showAndResume()
                }
            }
        }

        fun openWallpaperTrans(context: Context) {
            // Needs the switch on and a nonzero stored id. For example, with the switch on and the
            // id still 0, nothing opens.
            if (KeyValMng.getBoolean("key_is_wallpaper_trans_switch", false)
                    && KeyValMng.getLong("key_long_wallpaper_trans_id", 0L) != 0L
            ) {
                // isWallpaperTransShowing is a plain null check, so show below is reached only for
                // a newly built view.
                if (isWallpaperTransShowing()) {
                    return
                }
                if (wallpaperTransView == null) {
                    // The view is built on the application context, never the caller's. Its
                    // onClose listener clears the field so the next call can build a new one.
                    val applicationContext = context.applicationContext
                    wallpaperTransView = WallpaperTransView(applicationContext, object : WallpaperTransView.OnWallpaperTransListener {
                        override fun onClose() {
                            wallpaperTransView = null
                        }
                    })
                }

                if (wallpaperTransView != null) {
                    wallpaperTransView!!.show()
                }
            }
        }

    }
}
