/*
 * Rx observer for a config request that ignores both the response and completion, and only prints
 * the stack trace of any error.
 */
package com.syvitia.android.iggim.ui.launcher

import com.syvitia.im.core.api.model.response.ConfigResp
import io.reactivex.observers.DisposableObserver

class LoadConfigObserver : DisposableObserver<ConfigResp>() {
    override fun onNext(result: ConfigResp) {
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
