/*
 * Shows a horizontal picker of desktop appearances and, on commit, applies the choice and moves on
 * to the set-default guide. onCreate builds the list (two theme entries, then two wallpaper-based
 * entries whose images depend on the wallpaper type and storage permissions) and wires a click
 * listener. The listener keeps selectedTheme and smartSelected in step with the picked item.
 * onClickApplication reads those two fields to log analytics, store the theme name and, when a
 * name is set, start theme initialisation. Every path then opens the next guide screen and
 * finishes.
 */
package com.syvitia.android.iggim.ui.guide

import android.Manifest
import android.app.WallpaperManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.guide.adapter.Guide2Adapter
import com.syvitia.android.iggim.ui.guide.model.GuideAppearanceModel
import com.syvitia.android.iggim.ui.guide.view.Guide2Decoration
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.AppDefault
import com.syvitia.im.core.module.system.KeyValMng

@Route(path = "/guide/set_appearance")
class UserGuide2SelectAppearanceActivity : BaseActivity<ILifePresenter>() {

    /**
     * Set to "Cute" in onCreate; afterwards it holds the clicked model's defaultName, which can be
     * empty. An empty or null value makes onClickApplication skip theme initialisation.
     */
    var selectedTheme: String? = ""
    var adapter: Guide2Adapter? = null
    /**
     * Stays true until an item is clicked; it chooses the analytics branch and is passed on to the
     * set-default guide.
     */
    var smartSelected = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_guide2_select_appearance)

        // Items are shown in insertion order: the two theme entries first, then up to two
        // wallpaper entries.
        val list = arrayListOf<GuideAppearanceModel>()

        val defaultThemIcon = resources.getDrawable(R.drawable.launcher_guide_bt21, theme)
        val defaultThemIconChecked = resources.getDrawable(R.drawable.launcher_guide_bt21, theme)
        val defaultThemName = resources.getString(R.string.launcher_theme_txt_name_cute)
        val defaultThemDesc = resources.getString(R.string.launcher_guide_txt_cute)
        list.add(GuideAppearanceModel(true, defaultThemIcon, defaultThemIconChecked, defaultThemName, defaultThemDesc, true, "Cute"))

        val neonThemeIcon = resources.getDrawable(R.drawable.launcher_guide_nihongdeng, theme)
        val neonThemeIconChecked = resources.getDrawable(R.drawable.launcher_guide_nihongdeng, theme)
        val neonThemeName = resources.getString(R.string.launcher_theme_txt_name_fluorescence)
        val neonThemeDesc = resources.getString(R.string.launcher_guide_txt_neon)
        list.add(GuideAppearanceModel(true, neonThemeIcon, neonThemeIconChecked, neonThemeName, neonThemeDesc, false, "Neon"))
        // Must match the literal checked in onClickApplication for the extra "Cute" agent event.
        selectedTheme = "Cute"

        // A non-null wallpaperInfo means a live wallpaper is set, so no still image is read and
        // both entries get the placeholder background.
        val wallpaperInfo = WallpaperManager.getInstance(this).wallpaperInfo
        if (wallpaperInfo != null) {
            val morenbizhiIcon = resources.getDrawable(R.drawable.shape_user_guide_unchecked_bg, theme)
            val morenbizhiIconChecked = resources.getDrawable(R.drawable.launcher_default_wallpaper_swipeup_smart, theme)
            val morenbizhiName = getString(R.string.launcher_guide_txt_outward_smart)
            val morenbizhiDesc = getString(R.string.launcher_guide_txt_outward_concise2)
            list.add(GuideAppearanceModel(true, morenbizhiIcon, morenbizhiIconChecked, morenbizhiName, morenbizhiDesc, false, ""))

            val yuanjingbiznizhiIcon = resources.getDrawable(R.drawable.shape_user_guide_unchecked_bg, theme)
            val yuanjingbiznizhiIconChecked = resources.getDrawable(R.drawable.launcher_guide_swipeup, theme)
            val yuanjingbiznizhiName = getString(R.string.launcher_guide_txt_outward_concise)
            val yuanjingbiznizhiDesc = getString(R.string.launcher_guide_txt_outward_concise1)
            list.add(GuideAppearanceModel(false, yuanjingbiznizhiIcon, yuanjingbiznizhiIconChecked, yuanjingbiznizhiName, yuanjingbiznizhiDesc, false, ""))
        } else {
            // The current wallpaper image is read only when both storage permissions are already
            // granted; otherwise the placeholder branch below is used.
            if (RxPermissionsHelp.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                RxPermissionsHelp.isPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // If reading the wallpaper throws, the exception is printed and only the entries
                // added before the throw remain, so the list may hold just the two themes.
                try {
                    if (WallpaperManager.getInstance(this) != null && WallpaperManager.getInstance(this).drawable != null) {
                        val morenbizhiIcon = WallpaperManager.getInstance(this).drawable
                        val morenbizhiIconChecked = resources.getDrawable(R.drawable.launcher_default_wallpaper_swipeup_smart, theme)
                        val morenbizhiName = getString(R.string.launcher_guide_txt_outward_smart)
                        val morenbizhiDesc = getString(R.string.launcher_guide_txt_outward_concise2)
                        list.add(GuideAppearanceModel(true, morenbizhiIcon, morenbizhiIconChecked, morenbizhiName, morenbizhiDesc, false, ""))
                    }

                    val yuanjingbiznizhiIcon = WallpaperManager.getInstance(this).drawable
                    val yuanjingbiznizhiIconChecked = resources.getDrawable(R.drawable.launcher_guide_swipeup, theme)
                    val yuanjingbiznizhiName = getString(R.string.launcher_guide_txt_outward_concise)
                    val yuanjingbiznizhiDesc = getString(R.string.launcher_guide_txt_outward_concise1)
                    list.add(GuideAppearanceModel(false, yuanjingbiznizhiIcon, yuanjingbiznizhiIconChecked, yuanjingbiznizhiName, yuanjingbiznizhiDesc, false, ""))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val morenbizhiIcon = resources.getDrawable(R.drawable.shape_user_guide_unchecked_bg, theme)
                val morenbizhiIconChecked = resources.getDrawable(R.drawable.launcher_default_wallpaper_swipeup_smart, theme)
                val morenbizhiName = getString(R.string.launcher_guide_txt_outward_smart)
                val morenbizhiDesc = getString(R.string.launcher_guide_txt_outward_concise2)
                list.add(GuideAppearanceModel(true, morenbizhiIcon, morenbizhiIconChecked, morenbizhiName, morenbizhiDesc, false, ""))

                val yuanjingbiznizhiIcon = resources.getDrawable(R.drawable.shape_user_guide_unchecked_bg, theme)
                val yuanjingbiznizhiIconChecked = resources.getDrawable(R.drawable.launcher_guide_swipeup, theme)
                val yuanjingbiznizhiName = getString(R.string.launcher_guide_txt_outward_concise)
                val yuanjingbiznizhiDesc = getString(R.string.launcher_guide_txt_outward_concise1)
                list.add(GuideAppearanceModel(false, yuanjingbiznizhiIcon, yuanjingbiznizhiIconChecked, yuanjingbiznizhiName, yuanjingbiznizhiDesc, false, ""))
            }
        }

        // The same RecyclerView is looked up for each setup call; the adapter gets its items only
        // after it is attached.
        adapter = Guide2Adapter()
        findViewById<RecyclerView>(R.id.lv_guide).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.lv_guide).addItemDecoration(Guide2Decoration())
        findViewById<RecyclerView>(R.id.lv_guide).adapter = adapter
        adapter?.setItems(list)
        adapter?.setOnItemClickListener(object : Guide2Adapter.OnItemClick {
            override fun onItemClicked(model: GuideAppearanceModel) {
                // Clicking the already-selected item changes nothing. Otherwise every item is
                // cleared and then the clicked one is marked, so one item ends up selected and a
                // full refresh redraws the old and new choices.
                if (!model.selected) {
                    selectedTheme = model.defaultName
                    smartSelected = model.smart
                    for (bean in adapter!!.items) {
                        bean.selected = false
                    }
                    model.selected = true
                    adapter?.notifyDataSetChanged()
                }
            }
        })

        // Marked as soon as this screen is created, before the user commits anything.
        CoreService.getInstance().settingModule.appSettings.hasSeenUserGuide = true

    }

    /**
     * Click handler for the commit button. The button is disabled first so a second tap cannot
     * start a second theme initialisation; onResume enables it again.
     */
    fun onClickApplication(view: View) {
        findViewById<TextView>(R.id.tv_commit).isClickable = false
        // For example, a smart choice logs sub_behavior_id "02" and choices "smart", while any
        // other choice logs "01" and "concise".
        if (smartSelected) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("sub_behavior_id", "02")
            addIGGAgent("00000007", jsonObject)

            val param: Bundle = Bundle()
            param.putString("choices", "smart")
            FirebaseEvent.logEvent("newbie_choose_desktop_appearance", param)
        } else {
            val jsonObject = JsonObject()
            jsonObject.addProperty("sub_behavior_id", "01")
            addIGGAgent("00000007", jsonObject)
            val param: Bundle = Bundle()
            param.putString("choices", "concise")
            FirebaseEvent.logEvent("newbie_choose_desktop_appearance", param)
        }

        // Stored before the emptiness check, so an empty or null name is saved as well.
        KeyValMng.putString("key_guide_selected_theme", selectedTheme)
        if (!TextUtils.isEmpty(selectedTheme)) {
            if(TextUtils.equals(selectedTheme, "Cute")){
                addIGGAgent("05000047")
            }
            // The wait dialog stays up while theme initialisation runs asynchronously; both
            // callbacks close it.
            showWaitDlg(R.string.wait_dlg_plz_wait, true)
            ThemesUtils.initFirstTheme(object : ThemesUtils.OnInitThemeListener {
                // Only on success are the theme mode and the applied flag written. Both AppDefault
                // and the settings config receive the same mode value.
                override fun onSuccess() {
                    AppDefault.themeMode = 6
                    CoreService.getInstance().settingModule.config.setThemeApplied(true)
                    CoreService.getInstance().settingModule.config.setThemeMode(6)
                    showWaitDlg(false)
                    RouterManage.appProvider.openSetDefaultGuide(this@UserGuide2SelectAppearanceActivity, smartSelected)
                    finish()
                }

                // On failure no theme settings are written, but the guide still continues to the
                // next screen.
                override fun onFailed() {
                    showWaitDlg(false)
                    RouterManage.appProvider.openSetDefaultGuide(this@UserGuide2SelectAppearanceActivity, smartSelected)
                    finish()
                }

            })
        } else {
            // With no theme name, the next screen opens at once and no wait dialog is shown.
            RouterManage.appProvider.openSetDefaultGuide(this, smartSelected)
            finish()
        }
    }

    // The back key is swallowed while the guide is shown
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Also runs on first display, re-enabling the commit button that onClickApplication disabled.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_commit).isClickable = true
    }

}
