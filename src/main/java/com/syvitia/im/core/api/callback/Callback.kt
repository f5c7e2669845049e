package com.syvitia.im.core.api.callback

import com.syvitia.im.core.api.ApiHttp
import io.reactivex.observers.ResourceObserver

/**
 * Base observer. Subclasses override the flag methods to choose which errors are handled and
 * toasted.
 */
open class Callback<T> : ResourceObserver<T>() {

    /**
     * 是否忽略所有的错误提示
     * return true 忽略
     * return false 不忽略，执行错误处理
     */
    open fun muteAllToast() = false

    /**
     * 是否处理错误
     * return true 处理
     * return false 不处理
     */
    open fun handleError() = true

    /**
     * 是否显示网络错误提示
     * return true 显示
     * return false 不显示
     */
    open fun toastNetworkError() = true

    /**
     * 是否显示其他错误提示
     * return true 显示
     * return false 不显示
     */
    open fun toastOtherError() = true

    final override fun onStart() {
        super.onStart()
    }

    override fun onNext(t: T) {

    }

    fun getServiceErrorCode(e: Throwable): Int {
        return -1
    }

    fun getServiceErrorMessage(e: Throwable): String? {
        return ""
    }

    /**
     * The stack trace always prints. If handleError() is false nothing else happens.
     * muteAllToast() turns off both toast flags. With no errorHandler set, the error goes no
     * further.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        if (!handleError()) return
        ApiHttp.getErrorHandler()
            ?.handleError(
                e,
                toastNetworkError() && !muteAllToast(),
                toastOtherError() && !muteAllToast()
            )
    }

    override fun onComplete() {

    }
}
