package com.syvitia.im.core.api.model.request

/**
 * url	String	icon 包url
 * cover	String	icon 包缩略图url
 * name	String	icon包名称
 * default_name	String	默认名称
 */
class IconPackData(
    viewType: Int,
    var state: Int = 0,
    var progress: Int,
    var cover: String,// 缩略图
    var default_name: String,// 默认名称
    var id: Int,// icon包id
    var name: String,// icon包名称
    var shape_type: Int,// 窗口风格类型id
    var type: Int,
    var url: String,
) : BaseIconPackData(viewType) {

}
