/*
 * Injects launch extras into BatteryDetailActivity for ARouter: inject casts the target, looks up
 * the serialization service and reads the needOpt boolean extra, falling back to the field's
 * current value when the intent lacks it.
 */
package com.syvitia.android.iggim.ui.desktop.negative.battery

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BatteryDetailActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object`  as BatteryDetailActivity

        substitute.needOpt = substitute.intent.getBooleanExtra("needOpt", substitute.needOpt)
    }
}
