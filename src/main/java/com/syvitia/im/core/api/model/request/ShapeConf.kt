package com.syvitia.im.core.api.model.request

/**
 * Nothing here ties the size of data to column times row.
 */
class ShapeConf(
    var column: Int,// 列
    var row: Int,// 行
    var data: List<ConfData> // 数据
) {

}
