package com.syvitia.im.core.api.model.request

import com.syvitia.im.core.dao.model.MyWidgetEntity

/**
 * @description 提交我的配件
 */
data class MyWidgetsReq(
    var free_widget_ids: String?,
    var widgets: List<MyWidgetEntity>
) {


}
