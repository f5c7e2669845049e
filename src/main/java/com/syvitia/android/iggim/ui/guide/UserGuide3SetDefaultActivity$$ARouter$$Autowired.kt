/*
 * Copies the "auto" boolean intent extra into UserGuide3SetDefaultActivity.auto, keeping the
 * field's current value when the extra is absent.
 */
package com.syvitia.android.iggim.ui.guide

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/** Injects the @Autowired extras of UserGuide3SetDefaultActivity; ARouter finds this class by its name. */
class `UserGuide3SetDefaultActivity$$ARouter$$Autowired` : ISyringe {
  @JvmField
  var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation<SerializationService>(SerializationService::class.java)
    val substitute = target as UserGuide3SetDefaultActivity
    substitute.auto = substitute.intent.getBooleanExtra("auto", substitute.auto)
  }
}
