/*
 * Checks whether a trial theme has run past its week and, for non-subscribers, reverts it to the
 * default theme in two phases. On one call, an expired trial applies the default theme and sets a
 * persisted flag. On a later call, that flag is cleared together with the stored trial JSON, and a
 * tip dialog is posted to the main thread 500 ms later. The dialog holds the Activity only through
 * a WeakReference and does nothing if it has been collected. Its first button opens the theme
 * selector and posts a ThemeTryEnd event carrying the trial theme.
 */
package com.syvitia.android.iggim.ui.themes

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ad.ThemeTryEndTipView
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.IonClick
import com.syvitia.im.core.api.model.request.ThemesData
import com.syvitia.im.core.eventbus.ThemeTryEnd
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.GsonUtils

import java.lang.ref.WeakReference
import java.util.Calendar

import org.greenrobot.eventbus.EventBus

/**
 * 主题试用到期检测管理器。
 */

object ThemeTrialManager {

    /** 7 天的毫秒数 */
    private const val WEEK_MILLIS = 604800000L

    /**
     * 检测试用主题是否已到期，若已到期则恢复默认主题。
     *
     * @param activity 当前 Activity
     */
    fun checkTrialExpiry(
        activity: Activity,
    ) {
        // Subscribers keep any trial theme indefinitely.
        if (CoreService.getInstance().subsModule.isSubscribed) return

        val json =
            CoreService.getInstance().settingModule.appSettings.trialThemeJson
        if (TextUtils.isEmpty(json)) return

        // Both branches below require a non-null result, so unparsable data does nothing.
        val themesData = GsonUtils.fromJson2(json, ThemesData::class.java)
        // 优先检查：已到期而挂起的恢复任务
        if (themesData != null && KeyValMng.getBoolean(
                "key_7day_free_try_theme_restore_default",
                false
            )
        ) {
            // Clearing the flag and the JSON before scheduling means the next call returns at the
            // empty check, so the dialog is shown only once.
            KeyValMng.putBoolean(
                "key_7day_free_try_theme_restore_default",
                false
            )
            CoreService.getInstance().settingModule.appSettings.trialThemeJson = ""
            scheduleRestore(WeakReference(activity), themesData)
        } else {
            // 常规到期检测
            val currentThemeId =
                CoreService.getInstance().settingModule.appSettings.themeId
            // Expiry is checked only while the trial theme is still the active one.
            if (themesData != null && currentThemeId == themesData.id) {
                val now = System.currentTimeMillis()
                val applyTime = KeyValMng.getLong(
                    "key_begin_7day_free_try_theme_apply_time",
                    0L
                )
                // Time counts from the midnight after applying. Example: applied at 18:00, so 6 h
                // is subtracted; eight days later at 01:00 the elapsed time is 7 d 7 h − 6 h = 7 d
                // 1 h, which exceeds a week. An applyTime of 0 makes the elapsed time very large.
                val endMillis = now - applyTime - millisUntilEndOfDay(applyTime)
                if (endMillis > WEEK_MILLIS) {
                    // Only the flag is set here; the dialog follows on a later call through the
                    // first branch.
                    KeyValMng.putBoolean(
                        "key_7day_free_try_theme_restore_default",
                        true
                    )
                    ThemesUtils.applyDefaultSystemTheme(activity)
                }
            }
        }
    }


    /**
     * 计算从 [startTime] 到当天结束（23:59:59）的毫秒数。
     */
    private fun millisUntilEndOfDay(startTime: Long): Long {
        // Uses the default time zone and ignores milliseconds. At 23:59:59 this gives 1000, and at
        // 00:00:00 it gives a full 86400000.
        val cal: Calendar = Calendar.getInstance()
        cal.setTimeInMillis(startTime)
        // (24*60*60 - (小时*60*60 + 分钟*60 + 秒)) * 1000
        return (86400 - (cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(
            Calendar.SECOND
        ))) * 1000L
    }

    /**
     * 延迟 500ms 后显示试用到期提示弹窗。
     */
    private fun scheduleRestore(
        weak: java.lang.ref.WeakReference<Context>,
        themesData: ThemesData,
    ) {
        // The posted task holds the context only weakly, so a destroyed Activity can be collected
        // before it runs.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            showRestoreDialog(
                weak,
                handler,
                themesData
            )
        }, 500L)
    }

    /**
     * 显示试用到期提示弹窗。
     */
    fun showRestoreDialog(
        contextRef: java.lang.ref.WeakReference<Context>,
        handler: Handler,
        themesData: ThemesData,
    ) {
        // Returns silently if the context was collected during the delay.
        val context = contextRef.get() ?: return
        AdFactory.showAd(AdFactory.AdType.TYPE_REWARD_DIY, context, null)
        val tip = ThemeTryEndTipView(context)
        val dialog = DialogUtils.showViewDialogDefault(context, tip)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        tip.setIonClick(object : IonClick {
            override fun onFirstClick() {
                // The context is cast to Activity here, so callers must pass an Activity;
                // checkTrialExpiry always does.
                RouterManage.appProvider.openThemeSelector(context as Activity,0)
                // The event is delayed 500 ms on the same main-thread handler, after the selector
                // has been opened.
                handler.postDelayed({ EventBus.getDefault().post(ThemeTryEnd(themesData)) }, 500)
                dialog.dismiss()
            }

            override fun onSecondClick() {
                dialog.dismiss()
            }

            override fun onThirdClick() {
            }

        })
        dialog.show()
    }


}
