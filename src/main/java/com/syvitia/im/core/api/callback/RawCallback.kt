/*
 * Forwards each retrofit Response to handleResponse, an empty hook for subclasses; onNext itself
 * is final.
 */
package com.syvitia.im.core.api.callback

import retrofit2.Response

open class RawCallback<T : Response<*>>() : Callback<T>() {

    final override fun onNext(t: T) {
        super.onNext(t)
        handleResponse(t)
    }


    open fun handleResponse(response: T) {

    }

}
