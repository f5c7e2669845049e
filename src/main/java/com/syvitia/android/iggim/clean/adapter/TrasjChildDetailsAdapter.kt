/*
 * Binds each TrasjChildDetails row of one trash child's detail list and sends taps on a row to a
 * dialog. Type 0 rows show the item's name and icon and open an info dialog whose confirm opens
 * the details screen for the item's path. Other rows show a fixed icon and a check image, and open
 * a white-list dialog. Toggling the check writes the new state back to the item and reports it,
 * with the held group and child, through OnChildDetailCheckListener. In the white-list dialog the
 * user either asks the listener to clean the item, or marks it to be added, in which case it is
 * saved and removed from the global trash items once the dialog is dismissed.
 */
package com.syvitia.android.iggim.clean.adapter

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.android.launcher3.InfoDropTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.clean.TrashCleanGlobalManager
import com.syvitia.android.iggim.clean.TrashDefaultItemAnimator
import com.syvitia.android.iggim.clean.bean.StorageSize
import com.syvitia.android.iggim.clean.bean.TrashGroup
import com.syvitia.android.iggim.clean.dialog.CommonDialog
import com.syvitia.android.iggim.clean.dialog.TrashAddWhiteListDialogHolder
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil
import com.syvitia.android.iggim.clean.utils.StorageUtil
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.clean.bean.TrashChild
import com.syvitia.im.core.module.clean.bean.TrasjChildDetails

/**
 * Every row is treated as part of the single trashGroup and trashChild given here, and those two
 * are passed unchanged to each listener call and dialog.
 */
class TrasjChildDetailsAdapter (data: List<TrasjChildDetails>,
                                 group: TrashGroup,
                                 child: TrashChild,
                                 mListener: OnChildDetailCheckListener?,
                                 animator: TrashDefaultItemAnimator
) : BaseQuickAdapter<TrasjChildDetails,BaseViewHolder>(R.layout.r4,data){
     val itemAnimator: TrashDefaultItemAnimator = animator
     var trashGroup: TrashGroup = group
     var trashChild: TrashChild = child

    /**
     * Every use goes through a safe call, so when this is null, check toggles only change the item
     * and the white-list dialog can still add items but cannot clean them.
     */
    val checkListener :OnChildDetailCheckListener? = mListener

    /**
     * Runs on each bind, so all click listeners are set again and capture the current item; a
     * recycled row never acts on the item it showed before.
     */
    public override fun convert(helper: BaseViewHolder, item: TrasjChildDetails) {
        helper.run {
            if (item.type==0){
                setText(com.cylerix.android.skylauncher.R.id.tv_name, itemView.resources.getString(R.string.x,item.name))
                setImageDrawable(com.cylerix.android.skylauncher.R.id.iv_icon, item.icon)
            }else{
                setImageResource(com.cylerix.android.skylauncher.R.id.iv_icon,R.drawable.y5)
                // The label falls back from the cache type's name to the cache type to key, taking
                // the first that is not null.
                var name = item.cacheTypeName
                if (name == null) {
                    name = item.cacheType
                    if (name == null) {
                        name = item.key
                    }
                }
                setText(com.cylerix.android.skylauncher.R.id.tv_name, name)
            }
            // size
            setText(R.id.G7, formatSize(item.size))

            // checkBox
            setVisible(R.id.P8,item.type!=0)
            // The check state is set from the item on every bind, because the view may still carry
            // the state of another row.
            val checkImg = getView<ImageView>(R.id.P8)
            checkImg.isSelected = item.isSelected
            checkImg.setOnClickListener {
                // The view is flipped first and the item copies it, so both hold the same value
                // before the listener sees it.
                checkImg.isSelected = !checkImg.isSelected
                item.setSelected(checkImg.isSelected)
                checkListener?.onItemChecked(checkImg.isSelected,trashGroup,trashChild,item)
            }

            // Tapping a row needs mContext to be a FragmentActivity, because both branches cast it
            // to get a fragment manager.
            itemView.setOnClickListener {
                if (item.type==0){
                    //点击缓存弹出信息框
                    CommonDialog().setTitle(item.name)
                          .setContent(itemView.resources.getString(R.string.Lp)+StorageUtil.formatSize(item.size))
                          .setConfirmResId(R.string.d)
                          .setBtnCallback(object : CommonDialog.OnBtnCallBack {
                              override fun onConfirm(value: Int?) {
                                  // Cancel does nothing, so only confirm leaves the dialog with a
                                  // further action.
                                  InfoDropTarget.startDetailsActivityForInfo(item.path)
                              }

                              override fun onCancel(value: Int?) {
                              }
                          })
                            .showDialog((mContext as FragmentActivity).supportFragmentManager)
                }else {
                    //点击白名单交互

                    showWhiteListDialog(trashGroup,trashChild,item,mContext)
                }
            }


        }
    }

    /**
     * 格式化大小
     */
    private fun formatSize(size: Long) : String {
        // toStorageSize picks a scaled value and its unit, and the formatted number is joined to
        // the unit with no space between them.
        val storageSize: StorageSize = StorageUtil.toStorageSize(size)
        return CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit
    }

    /**
     * The holder's isSelected flag is shared by the add click, the confirm callback and the
     * dismiss listener, and decides which of cleaning or adding to the white list takes place.
     */
    private fun showWhiteListDialog(trashGroup: TrashGroup, trashChild: TrashChild, child: TrasjChildDetails, context: Context) {
        // Given to the listener so that it can refresh the whole list after it has cleaned or
        // removed the item.
        val refreshRunnable = Runnable { notifyDataSetChanged() }
        AppTools.reportEvent("10000009")
        MLog.logError(" , data:$trashChild")
        val dialog = CommonDialog()
        val dialogHolder = TrashAddWhiteListDialogHolder(context,child)
        // Setting a dismiss listener also makes CommonDialog consume the back key and dismiss, so
        // this listener runs on back, on any button and on a tap outside.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {

            // The item is added only if the add choice is still selected when the dialog closes;
            // pressing the link text clears that choice again.
            if (!dialogHolder.isSelected) return@OnDismissListener
            //将选中的条目加入白名单
            addToWhiteList(child)
            // Passes false for dismissDialog, unlike the clean path in onConfirm, which passes
            // true.
            checkListener?.onConfirmClean(trashGroup, trashChild, child, false, refreshRunnable)
        })


        // After the dialog is shown, this switches it to the single-button state; that button's
        // click calls onConfirm and then dismiss, and the dismiss listener then performs the add.
        val addWhiteListListener = View.OnClickListener {
            // 埋点
            trackEvent("JunkFiles_Cache_WhiteListDialoge_Add_Click",context)

            dialogHolder.isSelected = true
            // The link undoes the add choice and brings back the cancel and confirm pair.
            dialogHolder.bindLinkText(View.OnClickListener { // 重新选中
                dialogHolder.showConfirmButton()
                dialog.showDualButtons()
                dialogHolder.isSelected = false
                // 埋点
                trackEvent("JunkFiles_Cache_WhiteListDialoge_Added_Cancel_Click",context)
            })

            dialog.showMessage(R.string.w1)
        }
        // Only a count of 1 or 4 binds the add action; for any other count the add listener is
        // never attached.
        if (trashChild.count == 1) {
            dialogHolder.bindSingleItem(addWhiteListListener)
        } else if (trashChild.count == 4) {
            dialogHolder.bindSingleItemWithCount(addWhiteListListener)
        }
        dialog.setTitle(trashChild.name)
            .setConfirmResId(R.string.d)
            .applyStatusBarPadding(dialogHolder.rootView)

            .setBtnCallback(object : CommonDialog.OnBtnCallBack {
                // When the item is not marked to be added, confirm asks the listener to clean it;
                // otherwise confirm only records the click, and the add happens in the dismiss
                // listener.
                override fun onConfirm(value: Int?) {
                    if (!dialogHolder.isSelected) {
                        // 埋点
                        trackEvent("JunkFiles_Cache_WhiteListDialoge_Clean_Click", context)
                        checkListener?.onConfirmClean(trashGroup,trashChild,child,true,refreshRunnable)
                    } else {
                        // 埋点
                        trackEvent("JunkFiles_Cache_WhiteListDialoge_Added_Click",context)
                    }
                }

                override fun onCancel(value: Int?) {
                    // 埋点
                    trackEvent("JunkFiles_Cache_WhiteListDialoge_Cancle_Click",context)
                }
            })
        dialog.showDialog((context as FragmentActivity).supportFragmentManager)

        // 埋点
        trackEvent("JunkFiles_Cache_WhiteListDialoge_Show",context)
    }

    /**
     * Saves the details to the database first, then removes the item's key from the global trash
     * items. The list passed to removeTrashItems holds just this one key.
     */
    private fun addToWhiteList(child: TrasjChildDetails) {
        CoreService.getInstance().getAppDbModule().saveTrashChildDetails(child)
        AppTools.reportEvent("10000010")
        var names = ArrayList<String>()
        if (!names.contains(child.key)) {
            names.add(child.key)
        }
        TrashCleanGlobalManager.getInstance().removeTrashItems(names, false)
    }



    private fun trackEvent(event: String,context: Context){
    }
    /**
     * Callbacks for the host; onConfirmClean also gets the refresh runnable and a flag saying
     * whether the dialog should be dismissed.
     */
    interface OnChildDetailCheckListener{
        fun onItemChecked(selected:Boolean,trashGroup: TrashGroup, child:TrashChild,details: TrasjChildDetails)
        fun onConfirmClean(group: TrashGroup, child:TrashChild,details: TrasjChildDetails, dismissDialog:Boolean,runnable:Runnable)
    }

}
