/*
 * Mutable record of a name, a path and a Long size.
 */
package com.syvitia.android.iggim.clean

class AppCleanData {
    var name = ""//名字

    var size: Long = 0
    var path=""
}
