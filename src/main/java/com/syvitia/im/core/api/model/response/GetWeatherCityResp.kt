/*
 * Holds one weather description string in the field wealther_desc.
 */
package com.syvitia.im.core.api.model.response

data class GetWeatherCityResp(
        val wealther_desc: String
)
