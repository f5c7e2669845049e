/*
 * Opens device-specific settings screens where the user can allow the app to keep running in the
 * background. openBackgroundRunSettings picks the path: when isAutoStartSettingAvailable is true
 * it goes through openAutoStartSettings, which dispatches on the DeviceUtils checks; otherwise it
 * falls back to the system battery-optimisation screen via AppTools. Each explicit-component
 * launch is wrapped in try/catch and falls back step by step, ending at
 * AutoStartPermissionHelper.openGeneralSettings.
 */
package com.syvitia.android.iggim.ui.autostart

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.DeviceUtils
import com.syvitia.im.core.module.CoreService

class BackgroundRunSetHelper {

    companion object {

        /**
         * Opens nothing when none of the three device checks matches. openBackgroundRunSettings
         * only reaches this method when one of them holds.
         */
        fun openAutoStartSettings(context: Context) {
            if (DeviceUtils.isXiaomi()) {
                // xiaomi
                openMiuiPowerKeeper(context)

            } else if (DeviceUtils.isVivo()) {
                // vivo
                openIqooPowerSaving(context)

            } else if (DeviceUtils.isOppo()) {
                // oppo app info
                AutoStartPermissionHelper.openAppDetailsSettingsNewTask(context)
            }
        }

        /**
         * The vendor's background-run page where the phone has one, else the system's battery
         * optimisation list.
         */
        fun openBackgroundRunSettings(context: Context) {
            if (isAutoStartSettingAvailable()) {
                openAutoStartSettings(context)
            } else {
                AppTools.openBatteryOptimizationSettings(context)
            }
        }

        /**
         * Tries the config activity with package-name and label extras, then the container
         * activity without extras, then general settings. A missing component makes startActivity
         * throw, which moves control to the next step.
         */
        private fun openMiuiPowerKeeper(context: Context) {
            try {
                val intent = Intent()
                intent.putExtra("package_name", context.packageName)
                intent.putExtra("package_label", context.getString(R.string.app_name))
                intent.component = ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
                context.startActivity(intent)
            } catch (e: Exception) {
                try {
                    val intent = Intent()
                    intent.component = ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity")
                    context.startActivity(intent)
                } catch (e: Exception) {
                    AutoStartPermissionHelper.openGeneralSettings(context, -1)
                }
            }
        }

        /**
         * A single explicit-component attempt, falling back to general settings if the launch
         * throws.
         */
        private fun openIqooPowerSaving(context: Context) {
            try {
                val intent = Intent()
                intent.component = ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity")
                context.startActivity(intent)
            } catch (e: Exception) {
                AutoStartPermissionHelper.openGeneralSettings(context, -1)
            }
        }

        /**
         * The two vendor checks also require the target activity to exist, and they look it up
         * through the CoreService context rather than the caller's. For isOppo, the device check
         * alone is enough, since that branch opens the app details page.
         */
        fun isAutoStartSettingAvailable(): Boolean {
            return isMiuiPowerKeeperAvailable() || isIqooPowerSavingAvailable() || DeviceUtils.isOppo()
        }

        private fun isMiuiPowerKeeperAvailable(): Boolean {
            return (DeviceUtils.isXiaomi() && DeviceUtils.isActivityAvailable(
                    CoreService.getInstance().context,
                    "com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"))
        }

        private fun isIqooPowerSavingAvailable(): Boolean {
            return (DeviceUtils.isVivo() && DeviceUtils.isActivityAvailable(
                    CoreService.getInstance().context,
                    "com.iqoo.powersaving",
                    "com.iqoo.powersaving.PowerSavingManagerActivity"))
        }
    }
}
