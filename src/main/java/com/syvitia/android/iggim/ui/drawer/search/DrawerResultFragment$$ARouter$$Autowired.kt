package com.syvitia.android.iggim.ui.drawer.search

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/** Injects the @Autowired extras of DrawerResultFragment; ARouter finds this class by its name. A missing extra keeps the field's value. */
class `DrawerResultFragment$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DrawerResultFragment
        substitute.showDataType = substitute.arguments?.getInt("showDataType", substitute.showDataType) ?: substitute.showDataType
    }
}
