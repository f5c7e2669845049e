/*
 * Serializable holder for a nullable package name and app name, both starting as null.
 */
package com.syvitia.android.iggim.ui.desktop.negative.model

import java.io.Serializable

class AppInfoDataIntent : Serializable {
    var packageName: String? = null
    var appName: String? = null
}
