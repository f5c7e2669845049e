/*
 * Open base class holding a mutable integer view type, set only by its constructor.
 */
package com.syvitia.im.core.api.model.request

open class BaseThemesData {
    var viewType = 0
    constructor(viewType: Int) {
        this.viewType = viewType
    }
}
