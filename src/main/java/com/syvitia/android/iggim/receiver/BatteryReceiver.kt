/*
 * Turns each battery-changed broadcast into a temperature and level pair, and prefers a recently
 * stored temperature over the one in the broadcast. It saves both values to KeyValMng, copies them
 * and a percentage into PhoneStatusManager, and passes them to callBack, which is called directly
 * from onReceive.
 */
package com.syvitia.android.iggim.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.syvitia.android.iggim.ui.desktop.negative.cpu.model.PhoneStatusManager
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.module.system.KeyValMng

class BatteryReceiver : BroadcastReceiver() {
    /**
     * Set by the code that registers the receiver; when null, the values are still stored but
     * nobody is notified.
     */
    var callBack: BatteryReceiverCallBack? = null

    interface BatteryReceiverCallBack {
        fun onBatteryChanged(cpuTemperature: Int, batteryLevel: Int)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Computed before the action check from the level and scale extras; integer division
        // truncates, e.g. level 57 and scale 200 give 5700 / 200 = 28.
        val percent = intent.extras!!.getInt("level") * 100 / intent.extras!!.getInt("scale")
        if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
            var cpuTemperature =
                intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10
            val batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)

            // cpu温度
            val cpuUpdateTime =
                KeyValMng.getLong("key_long_update_cpu_time", 0L)
            // The stored value wins only if its timestamp is set and under 600 seconds old, e.g.
            // stored at 1000 with now 1500 uses it, but now 1700 does not.
            if (cpuUpdateTime > 0
                && TimeUtil.currentTimeSeconds() - cpuUpdateTime < 600
            ) {
                cpuTemperature = KeyValMng.getInt(
                    "key_long_update_cpu_value",
                    cpuTemperature
                )
            }
            MLog.logDebugWithTag(
                "BatteryReceiver",
                "cpuTemperature:$cpuTemperature,batteryLevel:$batteryLevel"
            )
            KeyValMng.putInt(
                "key_int_batteryreceiver_cpu_value",
                cpuTemperature
            )
            KeyValMng.putInt(
                "key_int_batteryreceiver_battery_value",
                batteryLevel
            )
            PhoneStatusManager.CPUTemperature = cpuTemperature
            PhoneStatusManager.batteryLevel = batteryLevel
            PhoneStatusManager.percent = percent

            callBack?.onBatteryChanged(cpuTemperature, batteryLevel)
        }
    }
}
