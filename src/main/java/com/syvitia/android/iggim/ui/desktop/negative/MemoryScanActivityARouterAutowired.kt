/*
 * Copies the clearType and memoryProgress intent extras into a MemoryScanActivity and fetches
 * ARouter's SerializationService. A field keeps its current value when its extra is absent.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MemoryScanActivity$$ARouter$$Autowired` : ISyringe {
  @JvmField
  var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The target must be a MemoryScanActivity; anything else throws ClassCastException.
    val substitute = target as MemoryScanActivity
    substitute.clearType = substitute.getIntent().getIntExtra("clearType", substitute.clearType)
    substitute.memoryProgress = substitute.getIntent().getIntExtra("memoryProgress", substitute.memoryProgress)
  }
}
