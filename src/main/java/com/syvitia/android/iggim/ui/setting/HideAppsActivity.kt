/*
 * Lists the apps recorded as hidden and lets the user unhide one, open one or add more.
 * loadHiddenApps joins the hidden-app records from the app database with the launcher's in-memory
 * list of all apps by package name, then either fills HidedAppsAdapter or shows the empty view.
 * Removing a row deletes its database record, forces the launcher model to reload and updates the
 * adapter and the empty view in place. Tapping to open a row starts that app and closes this
 * screen. Any RESULT_OK returned to this activity reloads the whole list.
 */
package com.syvitia.android.iggim.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherAppState
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.adapter.HidedAppsAdapter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.dao.model.HideAppEntity
import com.syvitia.im.core.module.CoreService

@Route(path = "/setting/hided_apps")
class HideAppsActivity : BaseActivity<ILifePresenter>() {
    /**
     * Null until setupViews creates it, so every use goes through a safe call.
     */
    var adapter: HidedAppsAdapter? = null
    fun doNothing() {}

    private fun setupViews() {
        setTitle(R.string.launcher_hide_apps_title)
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleRightImageVisibility(View.VISIBLE)
        titleBarView.setTitleRightImage(R.drawable.ic_hide_apps_setting)
        // The right-hand title image logs an event and opens the hide-apps settings screen.
        titleBarView.setTitleRightImageBtnClickListener(View.OnClickListener {
            addIGGAgent("03020007")
            RouterManage.startHideAppsSettings(this)
        })
        adapter = HidedAppsAdapter()
        findViewById<RecyclerView>(R.id.hidden_apps_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.hidden_apps_list).adapter = adapter
        adapter?.setRemoveCallback(object : HidedAppsAdapter.OnRemoveAppCallback{

            // Starts the app with its own launch intent and closes this list; the hidden-app
            // record in the database is not touched here.
            override fun onRemoveApp(entity: AppInfo) {
                AppTools.startApp(this@HideAppsActivity, entity, entity.intent, null)
                finish()
            }

            override fun onRemoveAt(pos: Int) {
                addIGGAgent("03020006")
                // remove db data
                adapter?.let {
                    val entities = it.getItems()
                    // A position past the end of the list is ignored, leaving the database and the
                    // views unchanged.
                    if (pos < entities.size) {
                        val entity: AppInfo = entities[pos]
                        CoreService.getInstance().appDbModule.deleteHideAppByPackage(
                            entity.componentName.packageName
                        )
                        // Forces the launcher model to reload after the database change; if
                        // getLauncher or its model is null, no reload happens.
                        AppTools.getLauncher()?.model?.forceReload()
                        it.notifyItemRemoved(pos)
                        // The range starts at pos and counts size - pos rows, measured before the
                        // removal below; with 5 items and pos 1 that is 4 rows.
                        it.notifyItemRangeChanged(
                            pos,
                            entities.size - pos
                        )
                        entities.removeAt(pos)
                        // Chooses between the list and the empty view by what is left, so removing
                        // the last item shows the empty view.
                        if (entities.isNotEmpty()) {
                            findViewById<LinearLayout>(R.id.hidden_apps_empty).visibility =
                                View.GONE
                            findViewById<RecyclerView>(R.id.hidden_apps_list).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.hidden_apps_empty).visibility =
                                View.VISIBLE
                            findViewById<RecyclerView>(R.id.hidden_apps_list).visibility =
                                View.GONE
                        }

                    }
                }
            }
        })
        val addButton: TextView = findViewById(R.id.hidden_apps_add)
        addButton.setOnClickListener {
            addIGGAgent("03020003")
            FirebaseEvent.logEvent("drawer-viewhidden-add")
            RouterManage.startSelectHideApps(this, 1)
        }
        loadHiddenApps()
    }

    /**
     * The nested loop compares every hidden record with every app, so its cost is records times
     * apps. An app is added once per matching record, and a package with several app entries adds
     * each of them. Apps with a null componentName are skipped, and allApps is force-unwrapped
     * only when records exist.
     */
    private fun loadHiddenApps() {
        val hidedApps = ArrayList<AppInfo>()
        val allApps: ArrayList<AppInfo>? =
            LauncherAppState.getInstance(this).model.mBgAllAppsList.allData
        val entities =
            CoreService.getInstance().appDbModule.hideAppList
        if (entities != null && !entities.isEmpty()) {
            for (entity: HideAppEntity in entities) {
                for (appInfo in allApps!!) {
                    if (appInfo.componentName != null && TextUtils.equals(
                            entity.getPackName(),
                            appInfo.componentName.packageName
                        )
                    ) {
                        hidedApps.add(appInfo)
                    }
                }
            }
        }
        // The adapter receives items only when the result is non-empty; otherwise it keeps its
        // previous items, hidden behind the empty view.
        if (!hidedApps.isEmpty()) {
            findViewById<LinearLayout>(R.id.hidden_apps_empty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.hidden_apps_list).visibility = View.VISIBLE
            adapter?.setItems(hidedApps)
        } else {
            findViewById<LinearLayout>(R.id.hidden_apps_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.hidden_apps_list).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked; only RESULT_OK rebuilds the list from the database.
        when (resultCode) {
            Activity.RESULT_OK -> {
                loadHiddenApps()
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews, which looks up the title bar, the list, the
        // empty view and the add button.
        setContentView(R.layout.activity_hide_apps)
        setupViews()
    }
}
