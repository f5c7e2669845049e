package com.syvitia.im.core.api.exception

/**
 * 业务异常
 */
open class ServiceException(
        val code: Int,
        val msg: String?
) : RuntimeException() {

}
