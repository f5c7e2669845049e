package com.syvitia.im.core.api.model.request

/**
 * shape_type	int	窗口风格ID
 * shape_conf	String	窗口风格配置——行数、列数
 */
class Shape(
    var shape_conf: String?, // 窗口风格配置
    var shape_type: Int, // 窗口风格ID
) {
}
