/*
 * Maps Android Settings intent actions to localized titles, and searches those titles for a query.
 * The map is filled from string resources when the object is built, and init adds more actions on
 * newer API levels, so the searchable set depends on the device. findSettings first tries a
 * case-insensitive substring match, then a looser check that every query character appears
 * somewhere in the title. It returns the matching action and title pairs.
 */
package com.syvitia.android.iggim.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

import com.syvitia.android.iggim.R

import java.util.Locale
import java.util.TreeMap

class SearchSettingConfig(val context: Context) {
    /**
     * Keys are Settings action strings; titles are read from resources once, at construction time.
     */
    private val settingsMap = hashMapOf(
            Settings.ACTION_ACCESSIBILITY_SETTINGS to context.getString(R.string.om),
            Settings.ACTION_ADD_ACCOUNT to context.getString(R.string.pm),
            Settings.ACTION_AIRPLANE_MODE_SETTINGS to context.getString(R.string.qm),
            Settings.ACTION_APPLICATION_SETTINGS to context.getString(R.string.rm),
            Settings.ACTION_BLUETOOTH_SETTINGS to context.getString(R.string.tm),
            Settings.ACTION_CAPTIONING_SETTINGS to context.getString(R.string.um),
            Settings.ACTION_CAST_SETTINGS to context.getString(R.string.vm),
            Settings.ACTION_DATA_ROAMING_SETTINGS to context.getString(R.string.xm),
            Settings.ACTION_DATE_SETTINGS to context.getString(R.string.wm),
            Settings.ACTION_DEVICE_INFO_SETTINGS to context.getString(R.string.ym),
            Settings.ACTION_DISPLAY_SETTINGS to context.getString(R.string.Am),
            Settings.ACTION_DREAM_SETTINGS to context.getString(R.string.Bm),
            Settings.ACTION_INPUT_METHOD_SETTINGS to context.getString(R.string.Dm),
            Settings.ACTION_INTERNAL_STORAGE_SETTINGS to context.getString(R.string.Nm),
            Settings.ACTION_LOCALE_SETTINGS to context.getString(R.string.Fm),
            Settings.ACTION_LOCATION_SOURCE_SETTINGS to context.getString(R.string.Gm),
            Settings.ACTION_PRINT_SETTINGS to context.getString(R.string.Jm),
            Settings.ACTION_SECURITY_SETTINGS to context.getString(R.string.Km),
            Settings.ACTION_SETTINGS to context.getString(R.string.Lm),
            Settings.ACTION_SOUND_SETTINGS to context.getString(R.string.Mm),
            Settings.ACTION_SYNC_SETTINGS to context.getString(R.string.Om),
            Settings.ACTION_USAGE_ACCESS_SETTINGS to context.getString(R.string.Pm),
            Settings.ACTION_USER_DICTIONARY_SETTINGS to context.getString(R.string.zm),
            Settings.ACTION_VOICE_INPUT_SETTINGS to context.getString(R.string.Qm),
            Settings.ACTION_WIFI_IP_SETTINGS to context.getString(R.string.Tm),
            Settings.ACTION_WIFI_SETTINGS to context.getString(R.string.Sm),
            Settings.ACTION_WIRELESS_SETTINGS to context.getString(R.string.Um)
    )

    /**
     * Each block adds only actions that exist on the running API level.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            settingsMap[Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS] = context.getString(R.string.Em)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsMap[Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS] = context.getString(R.string.sm) // 6.0
            settingsMap[Settings.ACTION_MANAGE_OVERLAY_PERMISSION] = context.getString(R.string.Hm) // 6.0
            settingsMap[Settings.ACTION_MANAGE_WRITE_SETTINGS] = context.getString(R.string.Vm) // 6.0
            settingsMap[Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS] = context.getString(R.string.Im) // 6.0
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            settingsMap[Settings.ACTION_HARD_KEYBOARD_SETTINGS] = context.getString(R.string.Cm) // 7.0
            settingsMap[Settings.ACTION_VPN_SETTINGS] = context.getString(R.string.Rm) // 7.0
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Given as a literal action string rather than a Settings constant.
            settingsMap["android.settings.ZEN_MODE_PRIORITY_SETTINGS"] = context.getString(R.string.Wm) // 8.0
        }
    }

    /**
     * Example: the query "wf" against the title "Wi-Fi" has no substring match, but 'w' and 'f'
     * both occur, so it matches. Order and repetition are ignored, so "ffw" matches too. An empty
     * query matches every title.
     */
    fun findSettings(searchStr: String): TreeMap<String, String> {
        var ac = mutableListOf<String>()

        settingsMap.forEach { (action, title) ->
            if (title.toLowerCase(Locale.ROOT).contains(searchStr.toLowerCase(Locale.ROOT))) {
                // Substring hits go to the front of the list and character hits are appended.
                ac.add(0, action)
                // Skips to the next entry, so a substring hit is not checked again by the
                // character test.
                return@forEach
            }
            var contains = true
            searchStr.forEach { c ->
                if (!title.toLowerCase(Locale.ROOT).contains(c.toLowerCase())) {
                    contains = false
                    // This only ends the current character's iteration; the remaining characters
                    // are still checked, but contains stays false.
                    return@forEach
                }
            }
            if (contains) {
                ac.add(action)
            }
        }

        // The TreeMap orders the result by action string, not by the match order built in the
        // list.
        return TreeMap<String, String>().apply {
            ac.forEach { action ->
                settingsMap[action]?.let {
                    put(action, it)
                }
            }
        }
    }
}
