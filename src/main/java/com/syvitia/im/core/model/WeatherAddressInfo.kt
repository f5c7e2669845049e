package com.syvitia.im.core.model

/**
 * No field is validated, so lat and lon accept any Double.
 */
data class WeatherAddressInfo(
    val recommend_weight: Int,  // 推荐权重
    val distance: Double,   //距离
    val lat: Double,    //坐标纬度
    val lon: Double,    //坐标经度
    val city_name: String,  // 城市名称
    val city_id: Int,   //城市ID
    val provice_name: String,   //省份名称
    val country_code: String,   /* 国家编码ISO     ISO 3166-1 alpha-3 标准编码 */
)
