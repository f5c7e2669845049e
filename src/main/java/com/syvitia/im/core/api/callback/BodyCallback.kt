/*
 * Forwards each emitted ResponseBody to handleBody, an empty hook that subclasses override; onNext
 * itself is final.
 */
package com.syvitia.im.core.api.callback

import okhttp3.ResponseBody

/**
 * 返回值是BODY的Api接口
 */
open class BodyCallback() : Callback<ResponseBody>() {

    final override fun onNext(t: ResponseBody) {
        super.onNext(t)
        handleBody(t)
    }

    open fun handleBody(body: ResponseBody){

    }

}
