/*
 * Fills the destination activity's fields from the launching intent's extras when ARouter asks for
 * autowired injection, keeping each field's current value when its extra is absent.
 */
package com.syvitia.android.iggim.ui.themes

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WallpaperDetailActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The unchecked cast means inject only works when the target is a WallpaperDetailActivity;
        // any other object throws.
        val substitute: WallpaperDetailActivity = target as WallpaperDetailActivity
        // String extras fall back through the elvis operator, so a missing "id" leaves the field's
        // existing value, such as its "" default.
        substitute.id = substitute.getIntent().getStringExtra("id") ?: substitute.id
        substitute.title = substitute.getIntent().getStringExtra("title") ?: substitute.title
        substitute.videoPath = substitute.getIntent().getStringExtra("videoPath") ?: substitute.videoPath
        substitute.thumbnail = substitute.getIntent().getStringExtra("thumbnail") ?: substitute.thumbnail
        substitute.enterCount = substitute.getIntent().getIntExtra("enterCount", substitute.enterCount)
        substitute.duration = substitute.getIntent().getLongExtra("duration", substitute.duration)
        substitute.isDownLoadSuccess = substitute.getIntent().getBooleanExtra("isDownLoadSuccess", substitute.isDownLoadSuccess)
    }
}
