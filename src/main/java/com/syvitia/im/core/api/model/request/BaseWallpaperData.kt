/*
 * Open base class with no members, only for subclasses to extend.
 */
package com.syvitia.im.core.api.model.request

open class BaseWallpaperData {
}
