/*
 * Groups shapes, free package ids and icon packs, and any of these fields may be null.
 */
package com.syvitia.im.core.api.model.request

data class IconPackReq(
    var shapes: List<Shape>?,
    /** 免费的包ID */
    var free_package_ids: String?,
    var packages: List<IconPackData>?
)
