/*
 * Lists the installed launcher apps that are not yet hidden in a four-column grid and lets the
 * user pick more to hide. refreshData copies the launcher's all-apps list and drops every app
 * whose package matches a stored hidden entry. It then sorts the rest by title and leaves out this
 * app's own package. On confirm, each selected app's package and title is written to the hide list
 * database. The launcher is then told to hide those items and refresh its all-apps adapter, and
 * the screen finishes with RESULT_OK. The selection state lives in the adapter and is cleared in
 * onDestroy.
 */
package com.syvitia.android.iggim.ui.setting

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.launcher3.AppInfo
import com.android.launcher3.ItemInfo
import com.android.launcher3.LauncherAppState
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.adapter.HideAppsGridAdapter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.module.CoreService

@Route(path = "/setting/hided_apps_select")
class HideAppsSelectActivity : BaseActivity<ILifePresenter>() {

    /**
     * Created in onCreate and null before then; it holds the current selection that
     * onAddAppsClicked reads, which is why that method can use adapter!!.
     */
    var adapter: HideAppsGridAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.n0)
        setTitle(R.string.A8)

        titleBarView.setBackClickFinish(this)
        findViewById<RecyclerView>(R.id.Nf).layoutManager = GridLayoutManager(this, 4)
        adapter = HideAppsGridAdapter()
        findViewById<RecyclerView>(R.id.Nf).adapter = adapter

        // This must come after the adapter is assigned, because refreshData hands its result to
        // adapter?. and would drop it silently if the adapter were still null.
        refreshData()

        findViewById<View>(com.cylerix.android.skylauncher.R.id.btn_add_apps).setOnClickListener { onAddAppsClicked(it) }
        findViewById<View>(com.cylerix.android.skylauncher.R.id.btn_cancel).setOnClickListener { onCancelClicked(it) }
    }

    override fun onDestroy() {
        adapter?.let {
            it.clearSelection()
        }
        super.onDestroy()
    }

    private fun refreshData() {
        // The constructor copies the launcher's background list, so the removals below leave the
        // launcher's own model untouched.
        val appList = ArrayList(
            LauncherAppState.getInstance(this).model.mBgAllAppsList.data)
        val hideAppEntityList = CoreService.getInstance().appDbModule.hideAppList
        // Every entry in the copy is checked against each hidden package, so an app with several
        // activities in the same package loses all of them. Entries with a null componentName are
        // kept by this step.
        if (hideAppEntityList != null && !hideAppEntityList.isEmpty()) {
            for (hideAppEntity in hideAppEntityList) {
                val it = appList.iterator()
                while (it.hasNext()) {
                    val info = it.next()
                    if (info.componentName != null && TextUtils.equals(
                            hideAppEntity.packName,
                            info.componentName.packageName)) {
                        it.remove()
                    }
                }
            }
        }
        // Sort by title and leave this app itself out of the list
        adapter?.setAppInfos(appList.sortedBy { it.title.toString() }
            .filter { it.componentName.packageName != packageName })
    }


    private fun onCancelClicked(it: View) {
        addIGGAgent("03020005")
        finish()
    }

    private fun onAddAppsClicked(view: View) {
        addIGGAgent("03020004")
        // Database rows are written first, keyed by the target component's package, so the hidden
        // state is stored even when no launcher instance is found below.
        adapter!!.getSelectedApps().let {
            val appDbModule = CoreService.getInstance().appDbModule
            it.forEach { info ->
                appDbModule.addHideApp(info.targetComponent.packageName, info.title.toString());
            }
        }

        val selectedItems = ArrayList<ItemInfo>()
        for (it in adapter!!.getSelectedApps()) {
            selectedItems.add(it)
        }

        AppTools.getLauncher()?.hideApps(selectedItems)

        // If no launcher is available, both the hide and the adapter refresh are skipped, and the
        // all-apps view only catches up the next time it rebuilds.
        val launcher = AppTools.getLauncher()
        launcher?.appsView?.apps?.updateAdapterItems()

        // The cancel path finishes without setting a result, so only this path reports RESULT_OK
        // to the caller.
        setResult(Activity.RESULT_OK)
        finish()
    }

}
