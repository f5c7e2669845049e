/*
 * Serializable per-app record of package name, app name, icon, last-used and total times, and a
 * list flag.
 */
package com.syvitia.android.iggim.ui.desktop.negative.model

import android.graphics.drawable.Drawable
import java.io.Serializable

class AppInfoDataSource : Serializable {
    var packageName: String? = null
    var lastTimeUsed: Long? = null
    var icon: Drawable? = null
    var appName: String? = null
    /**
     * Starts as false, while every other field here starts as null.
     */
    var isBlackList: Boolean = false
    var totalTime: Long? = null

}
