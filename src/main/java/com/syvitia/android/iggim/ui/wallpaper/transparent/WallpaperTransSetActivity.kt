package com.syvitia.android.iggim.ui.wallpaper.transparent

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.wallpaper.transparent.presenter.IWallpaperTransSetPresenter
import com.syvitia.android.iggim.ui.wallpaper.transparent.presenter.WallpaperTransSetPresenter
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowHelper
import com.syvitia.android.iggim.utils.floatwindow.FloatWindowPerManager
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.app.framework.router.AppProvider
import com.syvitia.im.core.dao.model.WallpaperTransEntity
import com.syvitia.im.core.module.system.KeyValMng

/**
 * Setting page of one transparent theme: preview, transparency, permission tips and apply. The
 * route's "id" is the theme's server id, the one the overlay and the list keep as the applied one.
 */
@Route(path = AppProvider.Const.WALLPAPER_TRANS_SET)
class WallpaperTransSetActivity : BaseActivity<IWallpaperTransSetPresenter>() {
    private var permissionView: WallpaperTransPermissionView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entity = supportPresenter.findWallpaperTrans(intent.getLongExtra("id", 0L))
        // A theme no longer stored (the list was refreshed meanwhile) has nothing to show.
        if (entity == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_wallpaper_trans_set)
        findViewById<TextView>(R.id.tv_name).text = entity.desc
        ImageLoader.Builder(this).load(entity.cover).placeholder(R.drawable.ie).build()
            .into(findViewById<ImageView>(R.id.iv_cover))
        val alphaBar = findViewById<SeekBar>(R.id.sb_alpha)
        alphaBar.progress = KeyValMng.getInt(KeyValMng.INT_WALLPAPER_TRANS_VALUE, 50)
        alphaBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                KeyValMng.putInt(KeyValMng.INT_WALLPAPER_TRANS_VALUE, progress)
                FloatWindowHelper.setWallpaperAlpha(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<View>(R.id.tv_help).setOnClickListener { WallpaperTransHelpDialog(this).show() }
        findViewById<View>(R.id.btn_apply).setOnClickListener { applyWallpaper(entity) }
        permissionView = findViewById(R.id.permission_view)
        permissionView?.listener = object : WallpaperTransPermissionView.OnWallpaperTransViewListener {
            override fun onOverlayPermission() {
                startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
            }

            override fun onAutoStart() {
                FloatWindowPerManager.requestPermission(this@WallpaperTransSetActivity)
            }

            override fun onClose() {
                permissionView?.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        permissionView?.refreshOverlayState()
        permissionView?.refreshAutoStartState()
    }

    /**
     * Marks the theme used, keeps it as the one the overlay shows, starts the overlay and opens
     * WhatsApp, where the overlay appears.
     */
    private fun applyWallpaper(entity: WallpaperTransEntity) {
        supportPresenter.applyWallpaperTrans(entity._id)
        KeyValMng.putLong(KeyValMng.LONG_WALLPAPER_TRANS_ID, entity.id)
        KeyValMng.putBoolean(KeyValMng.IS_WALLPAPER_TRANS_SWITCH, true)
        // A view made for an earlier theme is replaced, since it keeps the theme it was made with.
        FloatWindowHelper.closeWallpaperTrans()
        FloatWindowHelper.openWallpaperTrans(this)
        supportPresenter.launchWhatsApp()
    }

    override fun bindPresenter(): IWallpaperTransSetPresenter =
        WallpaperTransSetPresenter(object : IWallpaperTransSetPresenter.View {})
}
