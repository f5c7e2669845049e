/*
 * Formats any throwable as one line, adding code and msg for ServiceException and the plain
 * message otherwise.
 */
package com.syvitia.im.core.api.handler

import com.syvitia.im.core.api.exception.ServiceException

/**
 * 返回错误提示
 */
class ErrorMsg {
    companion object {
        fun describe(e: Throwable): String {
            return if (e is ServiceException) {
                "${e.javaClass.simpleName}: code-> ${e.code}  ,msg-> ${e.msg}"
            } else {
                "${e.javaClass.simpleName} : ${e.message}"
            }
        }
    }
}
