/*
 * Copies the cpuTemperature and appnum int extras from the launching intent onto a
 * CPUCoolingActivity. Each field keeps its current value when its extra is absent. inject casts
 * its target, so passing any other type throws ClassCastException.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Input parameters injection since it's helper of activity of arouter!
 */
class `CPUCoolingActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CPUCoolingActivity
        substitute.cpuTemperature = substitute.intent
                .getIntExtra("cpuTemperature", substitute.cpuTemperature)
        substitute.appnum = substitute.intent.getIntExtra("appnum", substitute.appnum)
    }
}
