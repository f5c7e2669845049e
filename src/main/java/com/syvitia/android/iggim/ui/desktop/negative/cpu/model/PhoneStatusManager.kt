/*
 * Process-wide mutable integers for battery, percent and CPU temperature, each starting at zero.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu.model

object PhoneStatusManager {

    var batteryLevel : Int = 0
    var percent : Int = 0
    var CPUTemperature : Int = 0
}
