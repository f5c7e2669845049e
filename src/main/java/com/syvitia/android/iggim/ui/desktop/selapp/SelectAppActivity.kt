/*
 * Lets the user pick which apps belong to the launcher's currently selected folder. onCreate reads
 * that folder from the launcher and closes the screen when there is none. Otherwise initView fills
 * a five-column grid with the installed apps plus setting and theme entries, then pre-marks the
 * folder's current shortcuts. Confirming passes the folder, the selection and the current contents
 * to the presenter, then finishes.
 */
package com.syvitia.android.iggim.ui.desktop.selapp

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.launcher3.AppInfo
import com.android.launcher3.DefaultLauncherData
import com.android.launcher3.FolderInfo
import com.android.launcher3.LauncherAppState
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.common.DisplayUtil

@Route(path = "/desk/select_app")
class SelectAppActivity : BaseActivity<ISelectAppPresenter>() {

    private var selectAppsAdapter: SelectAppsAdapter? = null

    private var folderInfo: FolderInfo? = null

    /**
     * Forwarded unchanged to the presenter, which reopens the folder after updating it when this
     * is true.
     */
    @Autowired
    @JvmField
    var isOpenFolder: Boolean = false

    private fun initView() {
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleRes(R.string.t3)
        titleBarView.setTitleRightTextRes(R.string.cn)
        titleBarView.setTitleRightTextBtnClickListener { onConfirmClick(view = it) }
        val parding = resources.getDimensionPixelSize(R.dimen.Rb)
        // Five equal cells fill the screen width minus the padding on both sides. For example,
        // 1080 px wide with 24 px padding gives (1080 - 48) / 5 = 206.4, used as 206.
        val itemWidthHeight = (DisplayUtil.getScreenWidth() - parding * 2) / 5f
        selectAppsAdapter = SelectAppsAdapter(this, itemWidthHeight.toInt(), object : SelectAppsAdapter.OnSelectAppsListener {
            override fun onAppSelected(app: AppInfo) {
                // Re-evaluated on every selection change, so after any change the confirm button
                // is enabled only if at least one app remains selected.
                titleBarView.setTitleRightEnable(selectAppsAdapter?.getSelectedApps()!!.isNotEmpty())
            }
        })
        findViewById<RecyclerView>(R.id.Ph).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.Ph).adapter = selectAppsAdapter

        val settingItem = DefaultLauncherData.getSettingAppInfo(this, null)
        val themesItem = DefaultLauncherData.getThemeAppInfo(this, null)
        // 刷新Apps数据
        val appInfoList = LauncherAppState.getInstance(this).model.mBgAllAppsList.data
        // Apps are sorted by their title text, and this app's own package is left out of the
        // choices.
        selectAppsAdapter?.replaceItems(
            appInfoList.sortedBy { it.title.toString() }.filter { it.componentName.packageName != packageName }
        )
        selectAppsAdapter?.addItemFirst(themesItem)
        selectAppsAdapter?.addItemFirst(settingItem)
        // folderInfo cannot be null here, because onCreate finishes before calling initView when
        // no folder is selected.
        selectAppsAdapter?.markSelectedByShortcuts(folderInfo?.contents!!)
    }

    private fun onConfirmClick(view: View?) {
        // The folder's current contents go along with the selection so the presenter can diff the
        // two lists.
        supportPresenter.updateFolderApps(folderInfo, selectAppsAdapter?.getSelectedApps()!!, folderInfo?.contents!!, isOpenFolder)
        addIGGAgent("02100006")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val launcher = AppTools.getLauncher()
        folderInfo = launcher?.selectFolderInfo
        if (folderInfo == null) {
            finish()
            return
        }


        setContentView(R.layout.w0)
        initView()
    }

    override fun onDestroy() {
        selectAppsAdapter?.clearSelection()
        super.onDestroy()
    }

    override fun bindPresenter(): ISelectAppPresenter {
        return SelectAppPresenter(object : ISelectAppPresenter.View {})
    }
}
