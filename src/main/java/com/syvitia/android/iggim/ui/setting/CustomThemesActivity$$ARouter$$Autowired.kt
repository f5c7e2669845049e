package com.syvitia.android.iggim.ui.setting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the route's "index" extra (the page to open on) into CustomThemesActivity; a missing extra
 * keeps the field's current value.
 */
class `CustomThemesActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CustomThemesActivity
        substitute.index = substitute.intent.getIntExtra("index", substitute.index)
    }
}
