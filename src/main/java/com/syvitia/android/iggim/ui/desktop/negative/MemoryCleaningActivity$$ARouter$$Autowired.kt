/*
 * Copies the route's intent extras into MemoryCleaningActivity's autowired fields when ARouter
 * injects it.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.syvitia.android.iggim.ui.desktop.negative.model.AppInfoDataIntent
import java.util.ArrayList

class `MemoryCleaningActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val t = target as MemoryCleaningActivity

        // A missing int extra keeps the field's current value. A missing needKillApps becomes
        // null, and startCleanup then does nothing.
        t.clearType = t.intent.getIntExtra("clearType", t.clearType)
        t.memoryProgress = t.intent.getIntExtra("memoryProgress", t.memoryProgress)
        t.needKillApps = t.intent.getSerializableExtra("needKillApps") as ArrayList<AppInfoDataIntent>?
    }
}
