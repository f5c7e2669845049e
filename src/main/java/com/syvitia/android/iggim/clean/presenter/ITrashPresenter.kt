/*
 * Defines the contract between a junk-scan screen and its presenter. The screen drives scanning
 * (startScan, stop), selection at group, child and child-detail level, and cleaning
 * (cleanSelected, then finishClean or cancelClean). The presenter reports back through IView with
 * scanning state, progress percent, size totals and per-item clean results. getState,
 * isRamCleanedFlag and getCurrentTrashSize let the screen query presenter state at any time.
 */
package com.syvitia.android.iggim.clean.presenter

import android.app.Activity
import android.content.Intent
import android.util.SparseArray
import com.syvitia.android.iggim.clean.bean.StorageSize
import com.syvitia.android.iggim.clean.bean.TrashGroup
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.module.clean.bean.TrashChild
import com.syvitia.im.core.module.clean.bean.TrasjChildDetails

interface ITrashPresenter : ILifePresenter {

    /**
     * 完成
     */
    fun finishClean();

    fun cancelClean()

    fun setSelectAll(isAll: Boolean)

    /**
     * 更新清理大小
     */
    fun setCleanedSize(size: Long)

    /**
     * 执行扫描任务
     */
    fun startScan()

    /**
     * 停止扫描任务
     */
    fun stop()

    /**
     * Both the index and the group object are passed, so an implementation has the list position
     * as well as the model it changes.
     */
    fun setGroupChecked(groupIndex: Int, checked: Boolean, group: TrashGroup, mGroups:List<TrashGroup>)

    fun setChildChecked(groupIndex: Int, childIndex: Int, checked: Boolean, trashGroup: TrashGroup, trashChild: TrashChild)

    fun setChildDetailChecked(groupIndex: Int, childIndex: Int, checked: Boolean, trashGroup: TrashGroup, trashChild: TrashChild, details: TrasjChildDetails)

    /**
     * 执行清理缓存任务
     */
    fun cleanSelected()

    /**
     * 刷新缓存列表item
     */
    fun refreshData()

    fun handleIntent(intent: Intent)

    fun setGroupType(type: Int)

    /**
     * 更新子项展开内容
     */
    fun updateChildDetails(trashGroup: TrashGroup, trashChild: TrashChild?, details: TrasjChildDetails?)

    fun onChildClicked(child: TrashChild, trashGroup: TrashGroup)
    fun onChildDetailClicked(trashChild: TrashChild, trashGroup: TrashGroup, details: TrasjChildDetails?)

    /**
     * Returns paths keyed by an int type in a SparseArray, with one list of path strings per key.
     */
    fun getPathsByType(): SparseArray<List<String>>
    fun getWhiteListPaths(): ArrayList<String>
    fun getTrashGroups(): List<TrashGroup>

    /**
     * One of TrashPresenter.STATE_PERMISSION, STATE_SCANNING, STATE_RESULT.
     */
    fun getState(): Int

    /**
     * Whether this scan was started as the first high-risk scan.
     */
    fun isRamCleanedFlag(): Boolean

    /**
     * Size of what is selected now; it grows while the scan finds junk.
     */
    fun getCurrentTrashSize(): Long

    /**
     * The presenter calls these on the screen. showScanning pairs with hideScanning, while
     * progress and loading only have hide calls, apart from showProgressPercent.
     */
    interface IView {
        fun onCleanStart()
        /**
         * size arrives already formatted as text, unlike the raw and StorageSize values passed to
         * showSizeInfo.
         */
        fun showCleanItem(groupPosition: Int, childPosition: Int, size: String)
        fun showScanning()
        fun hideScanning()
        fun showNoResult()
        fun showToast(tip: String)
        fun showEmpty()
        fun hideProgress()
        fun showProgressPercent(percent:Int)
        fun hideLoading()
        fun showCleanDone()
        // totalSize is a raw count. trashSize and chooseSize are StorageSize values for display.
        fun showSizeInfo(totalSize: Long, totalCount: Int, trashSize: StorageSize, chooseSize: StorageSize)
        fun getActivity(): Activity
    }
}
