/*
 * Sets a CPUDetailActivity's needCooling from the needCooling boolean extra of its intent. The
 * field keeps its default of true when the extra is missing, and any non-CPUDetailActivity target
 * makes the cast throw.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Input parameters injection since it's helper of activity of arouter!
 */
class `CPUDetailActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CPUDetailActivity
        substitute.needCooling = substitute.intent.getBooleanExtra("needCooling", substitute.needCooling)
    }
}
