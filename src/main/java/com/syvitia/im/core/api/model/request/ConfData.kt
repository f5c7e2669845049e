/*
 * Plain mutable holder of four integers, with no defaults or checks.
 */
package com.syvitia.im.core.api.model.request

class ConfData(
        var cellX: Int,
        var cellY: Int,
        var spanX: Int,
        var spanY: Int
)
