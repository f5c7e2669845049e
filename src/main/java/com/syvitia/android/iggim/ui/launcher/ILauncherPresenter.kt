/*
 * Contract between the launcher screen and its presenter. The nested View lists what the presenter
 * drives on the screen: desktop and hotseat refreshes, the page indicator, the app list, home-key
 * handling and wallpaper. It also exposes the Launcher the view belongs to. The outer interface
 * extends ILifePresenter and lists what the screen asks of the presenter: screen selection, dock
 * background, device profile setup, subscription and purchase checks, auto-start prompts, version
 * checks, theme path, game center and home ads.
 */
package com.syvitia.android.iggim.ui.launcher

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.android.launcher3.DeviceProfile
import com.android.launcher3.Launcher
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.model.AppInfoConvert

interface ILauncherPresenter : ILifePresenter {

    /**
     * launcher 展示 view
     */
    interface View{


        fun onFreshDesktop(toScreenId:Int)

        /**
         * 打开指定桌面
         */
        fun onOpenDesktopScreen(screenId:Int)


        /**
         *显示桌面指示器页面
         */
        fun onFreshDesktopPageIndicator()

        /**
         * 加载所有app数据
         */
        fun onLoadAllApps(apps:List<AppInfoConvert>)

        /**
         * 手机按下 home 键
         */
        fun onHomeKey()

        fun onFreshHotseat()

        fun onApplyWallpaperLineKoya()

        /**
         * Gives the presenter access to the Launcher instance behind this view.
         */
        val launcher: Launcher
    }


    /**
     * 停止所有加载动作
     */
    fun stopLoading()

    /**
     * 选中指定屏幕
     * @param screenId
     */
    fun selectScreen(screenId:Int)

    fun loadDockBackground(imgView: ImageView)

    fun showSubscribeDialog(activity: FragmentActivity)


    /**
     * 利用DeviceProfile 初始化参数
     */
    fun applyDeviceProfile(deviceProfile: DeviceProfile)

    fun verifyPurchase(packageName:String,skuId:String,isSubs:Boolean)


    fun isSkuOwned(skuId: String,skuType:String):Boolean


    fun showAutoStartPermission(activity: FragmentActivity)
    fun checkVersion()
    fun setScreenIndex(index: Int)
    fun getScreenCount(): Int

    fun setThemePath(path: String?)

    /**
     * 刷新整个桌面
     */
    fun refreshDesktop()

    fun loadGameCenter()

    fun isGameCenterShown(): Boolean

    /**
     * 显示home广告
     */
    fun showHomeAd()
}
