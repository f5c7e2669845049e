/*
 * Contract for the folder settings presenter: read-only Int and String values, setters that change
 * folder settings, and a call that reloads the launcher.
 */
package com.syvitia.android.iggim.ui.desktop.group.setting

import com.syvitia.app.framework.wl.presenter.ILifePresenter

interface IFolderSettingPresenter : ILifePresenter {
    fun setSortMode(mode: Int)
    val folderTitle: String
    val folderCount: Int
    fun reloadLauncher()
    val iconSize: Int
    val columnCount: Int
    fun setIconSize(size: Int)
    val rowCount: Int
    val labelStyle: Int
    val folderColor: String
    fun setFolderColor(colorStr: String)
    fun setTitleColor(colorStr: String)
    fun setColumnCount(count: Int)
    val pageCount: Int
    fun setRowCount(count: Int)
    val previewCount: Int
    fun setPreviewCount(count: Int)
}
