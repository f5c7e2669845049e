/*
 * Defines how a whitelist screen loads stored trash groups with scanWhiteList, receives them
 * through IView.showWhiteList and removes an entry with updateWhiteList. The checkbox setters keep
 * the selection state on the TrashGroup models.
 */
package com.syvitia.android.iggim.clean.presenter

import com.syvitia.android.iggim.clean.bean.TrashGroup
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.module.clean.bean.TrashChild

interface ITrashWhiteListPresenter : ILifePresenter {

    fun updateWhiteList(path: String, packageName: String, cacheType: String, groupType: Int)

    fun scanWhiteList()

    /**
     * 设置分组选框
     */
    fun setGroupCheckedState(groupIndex: Int, checked: Boolean, trashGroup: TrashGroup)

    /**
     * 设置子项选框
     */
    fun setChildCheckedState(groupIndex: Int, childIndex: Int, checked: Boolean, trashGroup: TrashGroup, child: TrashChild?)

    interface IView {
        fun showWhiteList(list:List<TrashGroup>)
    }
}
