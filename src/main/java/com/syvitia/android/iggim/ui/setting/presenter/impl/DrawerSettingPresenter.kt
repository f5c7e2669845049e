package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.syvitia.android.iggim.ui.setting.presenter.IDrawerSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService

/**
 * Drawer settings live in the setting module's settingInfo. Setters store the value, raise
 * isDesktopGridDirty and push a value to the launcher's device profile, a step skipped when there
 * is no launcher or profile.
 */
class  DrawerSettingPresenter(private val view: IDrawerSettingPresenter.View) : LifePresenter(), IDrawerSettingPresenter {
     override fun getDrawerColumns(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerColumns();
    }

    override fun getDrawerRows(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerRows();
    }

     override fun getDrawerIconSize(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerIconSize();
    }
    override fun getDrawerSpacing(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerSpacing();
    }

    override fun getDrawerPage(): Int {

        // The !! throws NullPointerException when getLauncher() returns null or the launcher has
        // no deviceProfile.
        return CoreService.getInstance().getSettingModule().getIconWidth(AppTools.getLauncher()?.deviceProfile?.allAppsRecyclerPaddingLeftRight!!);

    }

    override fun getDrawerTitle(): String {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerTitle().toString() ;
    }

    override fun isDrawerVisible(): Boolean {
        return    CoreService.getInstance().settingModule.appSettings.drawerVisible;
    }

    override fun getDrawerSort(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerSort();
    }


    override fun isDrawerEnabled(): Boolean {
        return    CoreService.getInstance().settingModule.appSettings.drawerEnabled
    }

    override fun setDrawerVisible(visible: Boolean) {
        CoreService.getInstance().settingModule.appSettings.drawerVisible =visible
        // Only the stored setting and the grid flag change when there is no launcher. The profile
        // call below is then skipped.
        CoreService.getInstance().settingModule.isDesktopGridDirty=true
        AppTools.getLauncher()?.deviceProfile?.setAllAppsShowCommonApps(isDrawerEnabled())
    }

    override fun getDrawerMode(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerMode();
    }

    override fun getDrawerAlpha(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerAlpha();
    }


    override fun setDrawerMode(value: Int) {

         CoreService.getInstance().getSettingModule().getAppSettings().setDrawerMode(value);
        // The mode is read back after storing, so this uses the new value. Example: mode 40 gives
        // 255 - 0.4 * 255 = 153. Mode 0 gives 255, mode 100 gives 0, and values outside 0..100
        // leave the 0..255 range.
        AppTools.getLauncher()?.deviceProfile?.setAllAppsBgAlpha(( 255-(CoreService.getInstance().getSettingModule().getAppSettings().getDrawerMode() /100.0f) * 255).toInt() )

    }

    override fun setDrawerEnabled(enabled: Boolean) {
        CoreService.getInstance().settingModule.appSettings.drawerEnabled=enabled
        CoreService.getInstance().settingModule.isDesktopGridDirty=true
        AppTools.getLauncher()?.deviceProfile?.setAllAppsIconTextIsShow(isDrawerVisible())
        // Unlike setDrawerVisible, this setter clears settingInfo's dirty flag afterwards.
        CoreService.getInstance().settingModule.appSettings.setDirty(false)

    }

    override fun setDrawerPage(value: Int) {
        CoreService.getInstance().settingModule.appSettings.setDrawerPage(value);
        CoreService.getInstance().settingModule.isDesktopGridDirty = true;
         // A safe call skips argument evaluation when the receiver is null, so getDrawerPage() and
         // its !! run only when a launcher with a profile exists.
         AppTools.getLauncher()?.deviceProfile?.setAllAppsIconSizePx(getDrawerPage() )
        CoreService.getInstance().settingModule.appSettings.setDirty(false)
    }

    override fun getDrawerScale(): Float {

        // Example: height 30 gives (30 + 70) / 100 * 12 = 12.0, and height 0 gives 8.4.
        return (CoreService.getInstance().settingModule.appSettings.getDrawerHeight().toFloat() + 70) / 100.0f * 12.0f
    }

    override fun setDrawerSort(value: Int) {
        CoreService.getInstance().settingModule.appSettings.setDrawerSort(value);
        CoreService.getInstance().settingModule.isDesktopGridDirty = true
         // With a null receiver the safe-call assignment skips the right side too, so
         // getDrawerPage() is not called without a profile.
         AppTools.getLauncher()?.deviceProfile?.allAppsIconSizePx = getDrawerPage()
         AppTools.getLauncher()?.deviceProfile?.setAllAppsNumRows(getDrawerColumns())
        CoreService.getInstance().settingModule.appSettings.setDirty(false)
    }


    override fun getDrawerTag(): String {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerTag().toString() ;
    }


    override fun getDrawerHeight(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getDrawerHeight();
    }

    override fun setDrawerColumns(value: Int) {
        CoreService.getInstance().getSettingModule().getAppSettings().setDrawerColumns(value);

        CoreService.getInstance().settingModule.isDesktopGridDirty = true;
         AppTools.getLauncher()?.deviceProfile?.allAppsIconSizePx = getDrawerPage()
         AppTools.getLauncher()?.deviceProfile?.setAllAppsNumCols(getDrawerAlpha())
        CoreService.getInstance().settingModule.appSettings.setDirty(false)
    }

    override fun setDrawerAlpha(value: Int) {
        CoreService.getInstance().getSettingModule().getAppSettings().setDrawerAlpha(value);

        CoreService.getInstance().settingModule.isDesktopGridDirty = true;
        AppTools.getLauncher()?.deviceProfile?.setAllAppsIconTextSizePx(CoreService.getInstance().settingModule.getLabelTextSize() )
        CoreService.getInstance().settingModule.appSettings.setDirty(false)
    }

    override  fun setDrawerTag(colorStr: String) {
        CoreService.getInstance().getSettingModule().getAppSettings().setDrawerTag(colorStr);

        CoreService.getInstance().settingModule.isDesktopGridDirty = true;
         AppTools.getLauncher()?.deviceProfile?.setAllAppsBackgroundColor(CoreService
        .getInstance().getSettingModule().getAppSettings().getDrawerIconSize() )
        CoreService.getInstance().settingModule.appSettings.setDirty(false)
    }



    override  fun setDrawerTitle(colorStr: String) {
        CoreService.getInstance().getSettingModule().getAppSettings().setDrawerTitle(colorStr) ;

        CoreService.getInstance().settingModule.isDesktopGridDirty = true;
         AppTools.getLauncher()?.deviceProfile?.setAllAppsIconTextColor(getDrawerRows() )
        CoreService.getInstance().settingModule.appSettings.setDirty(false)
    }

    override fun setDrawerRows(value: Int) {
        CoreService.getInstance().getSettingModule().getAppSettings().setDrawerRows(value);

        CoreService.getInstance().settingModule.isDesktopGridDirty = true;
         // This setter leaves settingInfo's dirty flag as it is.
         AppTools.getLauncher()?.deviceProfile?.setAllAppsIconStyle(getDrawerSort() )
    }

}
