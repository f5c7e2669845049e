/*
 * Copies the route's "title" string extra into GestureSettingListActivity's title field, keeping
 * the current value when the extra is absent, after looking up the serialization service.
 */
package com.syvitia.android.iggim.ui.setting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GestureSettingListActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = `object` as GestureSettingListActivity
        activity.title = activity.intent.getStringExtra("title") ?: activity.title
    }
}
