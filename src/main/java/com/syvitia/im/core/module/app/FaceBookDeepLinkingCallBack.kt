/*
 * Callback interface with one method that receives a deep link string.
 */
package com.syvitia.im.core.module.app

/**
 * 获取深度链接的回调.
 */
interface FaceBookDeepLinkingCallBack {

    fun onDeepLink(deepLink: String)
}
