/*
 * Holds folder display settings on the shared AppSettings object from CoreService and can force
 * the launcher to reload. Each getter reads one field and each setter writes one. Fields written
 * and read back are: folderAppsRow (setSortMode, previewCount), folderAppsColumn (setRowCount,
 * folderCount), folderScroll (setColumnCount, labelStyle), folderMode (setPreviewCount,
 * columnCount) and folderTransparency (setIconSize, rowCount). Of the five Int setters, all but
 * setIconSize then call refreshDesktop, so the desktop redraws after the write.
 */
package com.syvitia.android.iggim.ui.desktop.group.setting

import com.android.launcher3.Launcher
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.AppSettings

class FolderSettingPresenter : LifePresenter(), IFolderSettingPresenter {
    /**
     * Fetched once at construction, so every getter and setter works on this same AppSettings
     * instance.
     */
    private val settings: AppSettings = CoreService.getInstance().settingModule.appSettings

    override fun setSortMode(mode: Int) {
        settings.folderAppsRow = mode
        CoreService.getInstance().appModule.refreshDesktop()
    }

    override val folderTitle: String
        get() = settings.folderLabelColorStr.toString()

    override val folderCount: Int
        get() = settings.folderAppsColumn

    /**
     * Does nothing when no launcher is available or the launcher has no model.
     */
    override fun reloadLauncher() {
        val launcher: Launcher? = AppTools.getLauncher()
        if (launcher != null) {
            val model = launcher.getModel()
            model?.forceReload()
        }
    }

    override val iconSize: Int
        get() = settings.folderBackgroundColor

    override val columnCount: Int
        get() = settings.folderMode

    override fun setIconSize(size: Int) {
        settings.folderTransparency = size
    }

    override val rowCount: Int
        get() = settings.folderTransparency

    override val labelStyle: Int
        get() = settings.folderScroll

    override val folderColor: String
        get() = settings.folderBackgroundColorStr.toString()

    override fun setFolderColor(colorStr: String) {
        settings.setFolderBackgroundColor(colorStr)
    }

    override fun setTitleColor(colorStr: String) {
        settings.setFolderLabelColor(colorStr)
    }

    override fun setColumnCount(count: Int) {
        settings.folderScroll = count
        CoreService.getInstance().appModule.refreshDesktop()
    }

    override val pageCount: Int
        get() = settings.folderLabelColor

    override fun setRowCount(count: Int) {
        settings.folderAppsColumn = count
        CoreService.getInstance().appModule.refreshDesktop()
    }

    override val previewCount: Int
        get() = settings.folderAppsRow

    override fun setPreviewCount(count: Int) {
        settings.folderMode = count
        CoreService.getInstance().appModule.refreshDesktop()
    }
}
