/*
 * Passes detail-level check and clean events from the details adapter to the activity's presenter,
 * turning group and child objects into list positions. On confirm it also updates the in-memory
 * model: it removes the detail, subtracts its size from the child and the group, and runs the
 * caller's finish callback. It then refreshes the size text, and removes the child row when that
 * child has no details left.
 */
package com.syvitia.android.iggim.clean

import com.syvitia.android.iggim.clean.adapter.TrashCleanExpandAdapter
import com.syvitia.android.iggim.clean.adapter.TrasjChildDetailsAdapter
import com.syvitia.android.iggim.clean.bean.TrashGroup
import com.syvitia.android.iggim.clean.presenter.ITrashPresenter
import com.syvitia.im.core.module.clean.bean.TrashChild
import com.syvitia.im.core.module.clean.bean.TrasjChildDetails

class TrashChildDetailListener constructor(private val adapter: TrashCleanExpandAdapter,
                                           private val activity: TrashListActivity) : TrasjChildDetailsAdapter.OnChildDetailCheckListener {
    override fun onItemChecked(pChecked: Boolean, pTrashGroup: TrashGroup, pChild: TrashChild, pDetail: TrasjChildDetails) {
        // indexOf gives -1 when the object is not in the list, and that value is passed on
        // unchanged.
        val pos = adapter.dataGroup.indexOf(pTrashGroup)
        val childPos = pTrashGroup.children.indexOf(pChild)
        (activity.getSupportPresenter() as ITrashPresenter).setChildDetailChecked(pos, childPos, pChecked, pTrashGroup, pChild, pDetail)
    }

    override fun onConfirmClean(pTrashGroup: TrashGroup, pChild: TrashChild, pDetail: TrasjChildDetails, startClean: Boolean, cleanFinishRunnable: Runnable) {
        val pos = adapter.dataGroup.indexOf(pTrashGroup)
        val childPos = pTrashGroup.children.indexOf(pChild)

        // A selected child is unchecked before the detail is removed, so the presenter sees the
        // detail while it is still in the child.
        if (pChild.isSelected) {
            (activity.getSupportPresenter() as ITrashPresenter).setChildDetailChecked(pos, childPos, false, pTrashGroup, pChild, pDetail)
        }
        if (startClean) {
            (activity.getSupportPresenter() as ITrashPresenter).onChildDetailClicked(pChild, pTrashGroup, pDetail)
        } else {
            (activity.getSupportPresenter() as ITrashPresenter).updateChildDetails(pTrashGroup, pChild, pDetail)
        }
        pChild.getDetails().remove(pDetail)
        // For example, a child of 500 with a detail of 120 drops to 380, and the group total is
        // reset to its old total minus 120.
        pChild.setSize(pChild.getSize() - pDetail.getSize())
        pTrashGroup.initSizes(pTrashGroup.getTotalSize() - pDetail.getSize())

        cleanFinishRunnable.run()

        // The positions computed before the removal are the ones used to remove the emptied child
        // row.
        if (pChild.getDetails().size > 0) {
            activity.updateTrashSizeText()
            return
        }
        // size == 0, 删除item
        activity.removeChild(pTrashGroup, pChild, pos, childPos)
        activity.updateTrashSizeText()
    }

}
