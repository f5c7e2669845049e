/*
 * Serves the remote config and keeps it in memory for up to an hour, measured against a stored
 * fetch time. getConfig either replays the cached object or asks the server and maps the reply
 * through parseConfig. parseConfig fills the cache, stores the time and several values, updates
 * the launcher's theme badge and pushes the subscription switches. getCachedConfig only reads the
 * cache and never fetches.
 */
package com.syvitia.android.iggim

import com.android.launcher3.DefaultLauncherData
import com.android.launcher3.ShortcutInfo
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import io.reactivex.Observable

object ConfigUtil {
    const val CACHE_EXPIRE_SECONDS = 60 * 60

    private var configResp: ConfigResp? = null

    fun getConfig(): Observable<ConfigResp> {
        val lastFreshTime = KeyValMng.getLong(KeyValMng.LONG_CONFIG_FRESH_TIME, 0)
        // The default of 0 forces a fetch on first use. For example, after a fetch at 1000, at
        // 4601 the age 3601 exceeds 3600 and the cache is dropped, while at 4600 it stays.
        if (TimeUtil.currentTimeSeconds() - lastFreshTime > CACHE_EXPIRE_SECONDS) {
            configResp = null
        }
        return configResp?.let {
            Observable.create<ConfigResp> { emitter ->
                emitter.onNext(it)
                emitter.onComplete()
            }
        } ?: ApiHttp.getService().getConfig().map { parseConfig(it) }
    }

    private fun parseConfig(httpRet: HttpBaseResponse<ConfigResp>): ConfigResp? {
        if (httpRet.isSuccess) {
            configResp = httpRet.data
            KeyValMng.saveLong(KeyValMng.LONG_CONFIG_FRESH_TIME, TimeUtil.currentTimeSeconds())
            // These reads require the fields in a successful reply; a null field throws here.
            KeyValMng.saveInt(KeyValMng.INT_CONFIG_THIRD_APP_COUNT, configResp?.third_app_count!!)
            KeyValMng.saveInt(KeyValMng.INT_CONFIG_AD_SWITCH, configResp?.ad_switch!!)
            val lastThemeId = KeyValMng.getInt(KeyValMng.INT_THEMES_LAST_ID, 0)
            // Only a rising theme id is stored. For example, local 9 and server 12 store 12 and a
            // new count of 3, while local 0 stores the id with no count.
            if (configResp?.theme_last_id!! > lastThemeId) {
                KeyValMng.saveInt(KeyValMng.INT_THEMES_LAST_ID, configResp?.theme_last_id!!)
                if (lastThemeId > 0) {
                    KeyValMng.saveInt(KeyValMng.INT_THEMES_NEW_COUNT, configResp?.theme_last_id!! - lastThemeId)
                }
                MLog.logDebugWithTag("ConfigUtil", "theme_last_id:" + configResp?.theme_last_id!! + " , localLastId:" + lastThemeId)
            }
            CoreService.getInstance().wallpaperModule.saveWallpaperJson(httpRet.data?.wallpaper_url)
            val info = AppTools.findWorkspaceItem(CoreService.getInstance().appContext.packageName, DefaultLauncherData.THEME_CLASS_NAME)
            if (info != null && info is ShortcutInfo) {
                val showRedPointTip = AppTools.hasNewThemeUpdate()
                val customNewCount = (KeyValMng.getInt(KeyValMng.INT_THEMES_NEW_COUNT, 0)
                        + KeyValMng.getInt(KeyValMng.INT_WALLPAPER_NEW_COUNT, 0))
                // The desktop is redrawn only when the badge flag or the count has changed.
                if (info.showRedPointTip != showRedPointTip || info.showCustomNewCount != customNewCount) {
                    info.showRedPointTip = showRedPointTip
                    info.showCustomNewCount = customNewCount
                    AppTools.getLauncher()?.freshDeskByThemes()
                }
            }
            configResp?.let { CoreService.getInstance().subsModule.setSubsSwitch(it.subs_switch) }
            configResp?.let { CoreService.getInstance().subsModule.setTrialSwitch(it.trial_switch) }
        } else {
            // A failed reply caches an empty object without a new fetch time.
            configResp = ConfigResp()
        }
        return configResp
    }

    fun getCachedConfig(): ConfigResp? {
        return configResp
    }

}
