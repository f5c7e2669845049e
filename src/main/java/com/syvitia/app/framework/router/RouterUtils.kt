/*
 * Logs each requested route path under tag "ARouter", then returns a new ARouter Postcard for it.
 */
package com.syvitia.app.framework.router

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.syvitia.common.MLog

fun buildPostcard(path: String): Postcard {
    MLog.logDebugWithTag("ARouter", "path =${path}")
    return ARouter.getInstance().build(path)
}
