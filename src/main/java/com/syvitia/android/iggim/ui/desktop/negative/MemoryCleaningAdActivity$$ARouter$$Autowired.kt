/*
 * Copies the clearType intent extra into MemoryCleaningAdActivity when ARouter injects it; a
 * missing extra keeps the field's current value.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MemoryCleaningAdActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val t = target as MemoryCleaningAdActivity

        t.clearType = t.intent.getIntExtra("clearType", t.clearType)
    }
}
