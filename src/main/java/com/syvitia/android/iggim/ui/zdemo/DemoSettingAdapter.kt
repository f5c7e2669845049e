/*
 * Shows a fixed list of Android Settings intent actions in a RecyclerView, while the caller keeps
 * all state behind three callbacks. onBindViewHolder asks hasClick for the row's text color and
 * isFailed for whether the label gets a failure suffix. onCreateViewHolder passes onClick to each
 * DemoSettingHolder, which sends the bound action string back on tap. The adapter stores no clicks
 * or failures of its own, so rows change color or label only when the caller makes them rebind,
 * for example through notifyDataSetChanged.
 */
package com.syvitia.android.iggim.ui.zdemo

import android.app.Activity
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R

class DemoSettingAdapter(val activity: Activity, val onClick: (String) -> Unit, val hasClick: (String) -> Boolean, val isFailed: (String) -> Boolean)
    : RecyclerView.Adapter<DemoSettingHolder>() {

    /**
     * Row order is the order of this list: position indexes it directly in onBindViewHolder, and
     * getItemCount returns its size, so adding or removing an action changes both.
     */
    val actionList =
        arrayListOf(
            Settings.ACTION_ACCESSIBILITY_SETTINGS,
            Settings.ACTION_ADD_ACCOUNT,
            Settings.ACTION_AIRPLANE_MODE_SETTINGS,
            Settings.ACTION_APPLICATION_SETTINGS,
            Settings.ACTION_BLUETOOTH_SETTINGS,
            Settings.ACTION_CAPTIONING_SETTINGS,
            Settings.ACTION_CAST_SETTINGS,
            Settings.ACTION_DATA_ROAMING_SETTINGS,
            Settings.ACTION_DATE_SETTINGS,
            Settings.ACTION_DEVICE_INFO_SETTINGS,
            Settings.ACTION_DISPLAY_SETTINGS,
            Settings.ACTION_DREAM_SETTINGS,
            Settings.ACTION_HARD_KEYBOARD_SETTINGS,
            Settings.ACTION_HOME_SETTINGS,
            Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
            Settings.ACTION_INPUT_METHOD_SETTINGS,
            Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS,
            Settings.ACTION_INTERNAL_STORAGE_SETTINGS,
            Settings.ACTION_LOCALE_SETTINGS,
            Settings.ACTION_LOCATION_SOURCE_SETTINGS,
            Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS,
            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS,
            Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS,
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Settings.ACTION_MANAGE_WRITE_SETTINGS,
            Settings.ACTION_MEMORY_CARD_SETTINGS,
            Settings.ACTION_NETWORK_OPERATOR_SETTINGS,
            Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
            Settings.ACTION_PRINT_SETTINGS,
            Settings.ACTION_PRIVACY_SETTINGS,
            Settings.ACTION_SECURITY_SETTINGS,
            Settings.ACTION_SETTINGS,
            Settings.ACTION_SOUND_SETTINGS,
            Settings.ACTION_SYNC_SETTINGS,
            Settings.ACTION_USAGE_ACCESS_SETTINGS,
            Settings.ACTION_USER_DICTIONARY_SETTINGS,
            Settings.ACTION_VOICE_INPUT_SETTINGS,
            Settings.ACTION_VPN_SETTINGS,
            Settings.ACTION_VR_LISTENER_SETTINGS,
            Settings.ACTION_WEBVIEW_SETTINGS,
            Settings.ACTION_WIFI_IP_SETTINGS,
            Settings.ACTION_WIFI_SETTINGS,
            Settings.ACTION_WIRELESS_SETTINGS,
            Settings.ACTION_ZEN_MODE_PRIORITY_SETTINGS)


    override fun onBindViewHolder(holder: DemoSettingHolder, position: Int) {
        // Stored on the holder because its click listener is set once at creation and must report
        // whichever action is currently bound after the holder is recycled.
        holder.actionName = actionList[position]

        // Both checks set a value in each branch, so a recycled holder never keeps the previous
        // row's clicked color or failure label.
        if (hasClick(actionList[position])) {
            holder.tvName.setTextColor(ContextCompat.getColor(activity, R.color.setting_clicked))
        } else {
            holder.tvName.setTextColor(ContextCompat.getColor(activity, R.color.setting_normal))
        }
        if (isFailed(actionList[position])) {
            holder.tvName.text = "${actionList[position]} 失败"
        } else {
            holder.tvName.text = actionList[position]
        }
    }

    override fun getItemCount(): Int {
        return actionList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DemoSettingHolder {
        val contentView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_demo_setting, parent, false)
        return DemoSettingHolder(contentView, onClick)
    }
}
