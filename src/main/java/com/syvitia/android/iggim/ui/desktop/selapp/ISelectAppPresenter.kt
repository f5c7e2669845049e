/*
 * Contract for the folder app picker's presenter, which reconciles a folder's shortcuts with the
 * chosen apps; its View declares no callbacks.
 */
package com.syvitia.android.iggim.ui.desktop.selapp

import com.android.launcher3.AppInfo
import com.android.launcher3.FolderInfo
import com.android.launcher3.ShortcutInfo
import com.syvitia.app.framework.wl.presenter.ILifePresenter

interface ISelectAppPresenter : ILifePresenter {

    fun updateFolderApps(info: FolderInfo?, selectApps: List<AppInfo>, folderApps: List<ShortcutInfo>, isOpenFolder: Boolean)

    interface View {
    }
}
