/*
 * Task whose background step only calls AutoStartPermissionHelper.initAutoStartShowFlag and
 * returns null, so it hands no result to its caller.
 */
package com.syvitia.android.iggim.ui.launcher

import com.syvitia.android.iggim.ui.autostart.AutoStartPermissionHelper
import com.syvitia.im.core.thread.AsyncResultCallable

class CheckAutoStartPermissionTask : AsyncResultCallable<String,String>() {

    override fun runBackground(input: String?): String? {
        AutoStartPermissionHelper.initAutoStartShowFlag()
        return null
    }
}
