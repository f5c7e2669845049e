package com.syvitia.im.core.listener

import com.syvitia.im.core.model.AppInfoConvert

 /**
  * Every callback here defaults to a no-op, so subclasses override only what they need.
  */
 open class AppSimpleListener : BussJNIListener {

    open fun onLoadStart() {

    }

    open fun onAppsLoaded(apps: List<AppInfoConvert>) {

    }

    open fun onProgress(progress: Int) {
    }

    /**
     * className and label may be null, but packageName may not.
     */
    open fun onPackageChanged(
        sysTime: Long,
        utcTime: Long,
        packageName: String,
        className: String?,
        label: String?
    ) {

    }

    open fun onLoadFinish() {

    }

    open fun onError(code: Int) {

    }

    open fun showToast(toast: String) {
    }

    open fun onStop() {

    }

    open fun onResume() {

    }

    open fun onDestroy() {

    }
}
