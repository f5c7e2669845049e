package com.syvitia.im.core.api.model.request

//api 请求bean
data class AuthReq(
        val account: String
)
