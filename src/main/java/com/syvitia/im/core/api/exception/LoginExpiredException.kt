package com.syvitia.im.core.api.exception

/**
 * Token过期
 */
class LoginExpiredException : ServiceException(102, "login expired you need login again!") {

}
