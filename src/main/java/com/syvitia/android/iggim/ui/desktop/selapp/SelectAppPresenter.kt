/*
 * Applies the picker's result to a launcher folder. It diffs the folder's shortcuts against the
 * selected apps by target component. Unmatched shortcuts are removed from the folder and the
 * database. Each newly selected app becomes a themed shortcut placed after the folder's
 * highest-ranked item. The folder view is then resorted or refreshed, but only when it is the one
 * the launcher has selected.
 */
package com.syvitia.android.iggim.ui.desktop.selapp

import android.text.TextUtils
import com.android.launcher3.AppInfo
import com.android.launcher3.FolderInfo
import com.android.launcher3.ShortcutInfo
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService

class SelectAppPresenter(val mView: ISelectAppPresenter.View) :LifePresenter(), ISelectAppPresenter {

    override fun updateFolderApps(info: FolderInfo?, selectApps: List<AppInfo>, folderApps: List<ShortcutInfo>, isOpenFolder: Boolean) {
        val launcher = AppTools.getLauncher()
        if(info != null && launcher != null){
            val numField = CoreService.getInstance().settingModule.appSettings.folderAppsColumn

            // 删除
            val removeApps =  arrayListOf<ShortcutInfo>()
            // A folder shortcut is removed when no selected app matches it. A match needs the same
            // package and, if the selected app has a non-empty class name, the same class too. A
            // selected app with no component never matches.
            folderApps.forEach { folderApp ->
                val isRemove = selectApps.all { selectApp ->
                    return@all if(selectApp.targetComponent == null) {
                        true
                    }else if(!TextUtils.isEmpty(selectApp.targetComponent.className)){
                        selectApp.targetComponent.packageName != folderApp.targetComponent?.packageName
                                || selectApp.targetComponent.className != folderApp.targetComponent?.className
                    }else{
                        selectApp.targetComponent.packageName != folderApp.targetComponent?.packageName
                    }
                }
                if(isRemove) {
                    removeApps.add(folderApp)
                }
            }


            // 添加
            val addApps = arrayListOf<AppInfo>()
            // This is the mirrored test: a selected app is added only when no existing shortcut
            // matches it, so apps already in the folder are not duplicated.
            selectApps.forEach { selectApp ->
                val isAdd = folderApps.all { folderApp ->
                    return@all if(folderApp.targetComponent == null) {
                        true
                    }else if(!TextUtils.isEmpty(folderApp.targetComponent.className)){
                        folderApp.targetComponent.packageName != selectApp.targetComponent?.packageName
                                || folderApp.targetComponent.className != selectApp.targetComponent?.className
                    }else{
                        folderApp.targetComponent.packageName != selectApp.targetComponent?.packageName
                    }
                }
                if(isAdd) {
                    addApps.add(selectApp)
                }
            }


            // 删除
            removeApps.forEach {
                info.contents.remove(it)
                launcher.modelWriter.deleteItemFromDatabase(it)
            }

            // 添加
            var rankIndex = 0
            var cellX = 0
            var cellY = 0

            // Numbering continues after the highest-ranked remaining item. For an empty folder it
            // starts from rank 0 at cell (0, 0), so the first added app gets rank 1 at (0, 1).
            if(info.contents.size - 1 >= 0){
                val lastApp = info.contents.sortedBy {item->
                    item.rank
                }[info.contents.size - 1]
                rankIndex = lastApp.rank
                cellX = lastApp.cellX
                cellY = lastApp.cellY
            }

            addApps.forEach {
                // cellY advances first and wraps at the column setting, which moves cellX on. For
                // example, with 4 columns and the last item at (0, 3), the next item goes to (1,
                // 0).
                rankIndex++
                cellY++
                if(cellY == numField){
                    cellX++
                    cellY = 0
                }

                val item = it.makeShortcut()
                ThemesUtils.applyThemeToItem(AppTools.getLauncher(), item)
                item.cellX = cellX
                item.cellY = cellY
                item.rank = rankIndex
                launcher.modelWriter.addOrMoveItemInDatabase(item, info.id, 0L, cellX, cellY)
                info.contents.add(item)
            }



            // The UI is touched only when the edited folder is the one the launcher has selected.
            // Sort mode 1 triggers a full resort before the optional reopen; otherwise the folder
            // view is refreshed with the reopen flag passed along.
            if (launcher.selectFolder?.mInfo?.id == info.id) {
                if (info.mSort == 1) {
                    AppTools.sortFolderApps(
                        launcher,
                        info
                    )
                    if (isOpenFolder) {
                        launcher.selectFolder?.animateOpen(true, false)
                    }
                } else {
                    AppTools.refreshFolder(
                        launcher.selectFolder,
                        info, isOpenFolder
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
