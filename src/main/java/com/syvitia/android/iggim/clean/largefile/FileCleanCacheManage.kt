/*
 * Holds a process-wide, in-memory list of large-file trash groups. replaceGroups swaps in a new
 * list and resets each group's checked size, expansion and selection, along with its children's
 * selection. removeByPath drops any child whose name equals a cleaned file's path and passes the
 * group's checked size minus that child's size to initSizes.
 */
package com.syvitia.android.iggim.clean.largefile

import com.syvitia.android.iggim.clean.bean.TrashGroup
import com.syvitia.im.core.module.clean.bean.TrashChild
import java.io.File

object FileCleanCacheManage {

    val largeFileTrashGroupList = ArrayList<TrashGroup>();

    fun clearGroups(){
        largeFileTrashGroupList.clear()
    }

    fun replaceGroups(list: List<TrashGroup>){
        largeFileTrashGroupList.run {
            clear();
            addAll(list);
            forEach { group->
                group.checkedSize = 0
                group.isExpanded = false
                group.isSelected = false
                group.children?.forEach {
                    it.selected = false
                    it.isSelected = false
                }
            }
        }

    }

    /**
     * 清了文件 清缓存
     */
    fun removeByPath(path: String) {
        // The list is never null, so this check only skips work when the list is empty.
        if(largeFileTrashGroupList.isNullOrEmpty()){
            return
        }
        val file = File(path)
        // A file that still exists and is no larger than this byte threshold keeps its entries. A
        // missing file, or one above the threshold, is removed from every group.
        if(file.exists() && file.length() <= 10485760L) return
        largeFileTrashGroupList.forEach { group ->
            group.children?.let {
                val it = it.iterator()
                while(it.hasNext()){
                    val next = it.next()
                    if(path == next.name){
                        with(next as TrashChild){
                            group.initSizes(group.checkedSize - this.size)
                            it.remove()
                        }
                    }
                }
            }
        }
    }

}
