/*
 * Copies the route extras into WeatherDailyReportActivity's fields when ARouter injects it, one
 * int id and five strings, each read by its own key.
 */
package com.syvitia.android.iggim.ui.setting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/** Injects the @Autowired extras of WeatherDailyReportActivity; ARouter finds this class by its name. A missing extra keeps the field's value. */
class `WeatherDailyReportActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject is called with any other target.
        val substitute = target as WeatherDailyReportActivity
        // getIntExtra returns the field's value when "id" is absent or not an int, while the
        // string reads return null for a missing key and the elvis keeps the field.
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        substitute.weatherDate = substitute.intent.getStringExtra("weatherDate") ?: substitute.weatherDate
        substitute.date = substitute.intent.getStringExtra("date") ?: substitute.date
        substitute.cityName = substitute.intent.getStringExtra("cityName") ?: substitute.cityName
        substitute.weatherRange = substitute.intent.getStringExtra("weatherRange") ?: substitute.weatherRange
        substitute.temperature = substitute.intent.getStringExtra("temperature") ?: substitute.temperature
    }
}
