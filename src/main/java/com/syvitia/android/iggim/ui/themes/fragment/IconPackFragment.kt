/*
 * Shows a two-column grid of icon packs and lets the user change the launcher's icon style. The
 * presenter fetches remote packs and reports back through the view object. On success, two fixed
 * entries (view types 101 and 102) are put ahead of the fetched packs before the list reaches the
 * adapter. A click opens a dialog of locally installed packs, switches back to the system style,
 * or starts a download. Download callbacks change each item's state and progress fields and
 * refresh the adapter, and a finished download is handed back to the presenter to apply.
 */
package com.syvitia.android.iggim.ui.themes.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.android.launcher3.AppInfo
import com.google.android.apps.nexuslauncher.CustomIconUtils
import com.syvitia.android.iggim.AppController
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseFragment
import com.syvitia.android.iggim.ui.setting.LauncherIconSettingActivity
import com.syvitia.android.iggim.ui.setting.adapter.LauncherIconPackageAdapter
import com.syvitia.android.iggim.ui.setting.common.IconPackDialog
import com.syvitia.android.iggim.ui.themes.adapter.IconPackAdapter
import com.syvitia.android.iggim.ui.themes.presenter.IGetIconPackPresenter
import com.syvitia.android.iggim.ui.themes.presenter.impl.GetIconPackPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.wl.ui.widget.LoadingLayout
import com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview.PullToRefreshRecyclerView
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.api.model.request.BaseIconPackData
import com.syvitia.im.core.api.model.request.IconPackData
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import java.io.File

/*图标*/
class IconPackFragment : BaseFragment<GetIconPackPresenter>() {

    /**
     * Created on the first showIconPackDialog call and reused afterwards; releaseAdapter is called
     * on it both after a successful apply and when the same pack is picked again.
     */
    private var iconPackDialog: IconPackDialog? = null

    /**
     * Every callback returns early when activityIfAlive is null, so results that arrive after the
     * fragment has lost its activity do not touch views.
     */
    override fun createPresenter(): GetIconPackPresenter = GetIconPackPresenter(object :
        IGetIconPackPresenter.IView {
        override fun getContext(): Context {
            // The !! throws if the presenter asks for a context while the fragment is detached.
            return this@IconPackFragment.getContext()!!
        }

        override fun getIconPackError() {
            if (activityIfAlive == null) return
            requireView().findViewById<LoadingLayout>(R.id.Yc).showError()
        }

        override fun getPackSuccess(icons: MutableList<IconPackData>) {
            if (activityIfAlive == null) return

            // When the blocked-account flag is set, the fetched packs are dropped and the error
            // state is shown instead.
            val isBlocked = KeyValMng.getBoolean("key_is_account_blocked", false)
            if (isBlocked) {
                ToastUtil.showResource(R.string.C7)
                requireView().findViewById<LoadingLayout>(R.id.Yc).showError()
                return
            }
            requireView().findViewById<LoadingLayout>(R.id.Yc).showLoading()
            // The placeholders match the click dispatch: 101 opens the local-pack dialog and 102
            // resets to the system style. For example, three fetched packs give the adapter five
            // items.
            val iconList = ArrayList<BaseIconPackData>()
            iconList.add(BaseIconPackData(101))
            iconList.add(BaseIconPackData(102))
            iconList.addAll(icons)
            iconPackAdapter?.setData(iconList)
        }

        override fun onDownloadStart(data: IconPackData, position: Int) {
            if (activityIfAlive == null) return
            // State 0 with progress 0 puts the item back in its idle form.
            data.state = 0
            data.progress = 0
            iconPackAdapter?.notifyItemChanged(position)
        }

        override fun updateDownloadProgress(data: IconPackData, position: Int, newProgress: Int) {
            if (activityIfAlive == null) return
            // Only forward progress is applied, so a late report of 30 after 40 is ignored. The
            // whole list is refreshed here, not just the item at position.
            if (data.progress < newProgress) {
                data.state = 1
                data.progress = newProgress
                iconPackAdapter?.notifyDataSetChanged()
            }
        }

        override fun onDownloadSuccess(data: IconPackData, destFile: File, position: Int) {
            if (activityIfAlive == null) return
            // Applying is left to the presenter, whose onIconPackApplied callback finishes the
            // flow.
            presenter.applyIconPack(activityIfAlive, data, position)
        }

        override fun onDownloadError(data: IconPackData, position: Int) {
            if (activityIfAlive == null) return
            data.state = 0
            data.progress = 0
            iconPackAdapter?.notifyItemChanged(position)
        }

        override fun onIconPackApplied(data: IconPackData, position: Int) {
            if (activityIfAlive == null) return
            // The item is left at state 1, so the click guard rejects every later item click.
            data.state = 1
            data.progress = 100
            ToastUtil.showResource(R.string.mg)
            // The context comes from CoreService rather than the fragment, because the fragment
            // may already be detached.
            AppController.resetApplication(CoreService.getInstance().context, false)
        }

        override fun showLoading() {
            if (activityIfAlive == null) return
        }

        override fun hideLoading() {
            if (activityIfAlive == null) return
        }

    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.E2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activityIfAlive == null) return

        iconPackAdapter = IconPackAdapter()
        iconPackAdapter?.setOnItemClick { model, position ->
            var isApply = false
            // Any IconPackData with state 1 blocks the click. return@forEach only skips to the
            // next element, but the flag is only ever set to true, so the result is the same.
            iconPackAdapter?.getData()!!.forEach {
                if (it is IconPackData && it.state == 1) {
                    //只能下载一 个
                    isApply = true
                    return@forEach
                }
            }

            if (isApply) {
                ToastUtil.showResource(R.string.Ya)
                return@setOnItemClick
            }

            if (model.viewType == 101) {
                AppTools.logEvent("06000023")
                FirebaseEvent.logEvent("theme_icon_local")
                showIconPackDialog()
            } else if (model.viewType == 102) {
                AppTools.logEvent("06000022")
                FirebaseEvent.logEvent("theme_icon_apply")
                // The system style is stored as the literal name "System Style" together with
                // shape -1.
                CoreService.getInstance().settingModule.appSettings.setLauncherIconStyle("System Style")
                CoreService.getInstance().settingModule.appSettings.launcherIconShape = -1
                AppController.resetApplication(CoreService.getInstance().context, false)
            } else if (model is IconPackData) {
                AppTools.logEvent("06000022")
                FirebaseEvent.logEvent("theme_icon_apply")
                // State 1 is set before the download is requested, so a second click is rejected
                // at once. onDownloadStart later sets the state back to 0.
                model.state = 1
                model.progress = 0
                iconPackAdapter?.notifyItemChanged(position)
                presenter.downloadIconPack(position, model)
            }
        }

        // The list uses two columns, with pull-to-refresh and load-more turned off.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Mh).layoutManager =
            GridLayoutManager(view.context, 2)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Mh).setPullRefreshEnabled(false)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Mh).setLoadMoreEnabled(false)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Mh)
            .setAdapter(iconPackAdapter)

        // Retry repeats the same request as the first load.
        requireView().findViewById<LoadingLayout>(R.id.Yc).setOnRetryClickListener { v -> retryLoad(v) }
        activity?.apply { presenter.getIconPack(this) }
    }

    private fun retryLoad(v: View) {
        activity?.apply { presenter.getIconPack(this) }
    }

    /**
     * Stays null until onViewCreated runs, which is why the presenter callbacks use safe calls.
     */
    private var iconPackAdapter: IconPackAdapter? = null

    /**
     * Dismiss dialog after successful application and finish the activity.
     */
    private fun finishAfterApply() {
        iconPackDialog?.dismiss()
        ToastUtil.showResource(R.string.mg)
        iconPackDialog?.releaseAdapter()
        activity?.finish()
    }

    private fun showIconPackDialog() {
        // The first entry has an empty package name and the default title, so the user can pick
        // the default icons.
        val pkgList = ArrayList<LauncherIconSettingActivity.IconApp>()
        val defaultApp = LauncherIconSettingActivity.IconApp()
        defaultApp.title = getString(R.string.Ab)
        defaultApp.packageName = ""
        pkgList.add(defaultApp)

        // When getIconPacks returns null, the dialog lists only the default entry.
        val cacheList: Map<String, AppInfo>? = CustomIconUtils.getIconPacks(activity)
        cacheList?.forEach {
            val app = LauncherIconSettingActivity.IconApp()
            app.packageName = it.key
            app.title = it.value.title.toString()
            app.icon = it.value.iconBitmap
            pkgList.add(app)
        }

        if (iconPackDialog == null) iconPackDialog = IconPackDialog(activity!!)
        iconPackDialog?.showIconPacks(
            pkgList,
            object : LauncherIconPackageAdapter.OnIconPackageListener {
                override fun onPackageSelected(title: String, packageName: String) {
                    applyIconPack(title, packageName)
                }
            })
    }

    fun applyIconPack(title: String, newValue: String) {
        val oldValue = CustomIconUtils.getIconPack(activity)
        // A new value is stored and applied only when it differs from the current pack; picking
        // the current pack just releases the dialog's adapter.
        if (oldValue != newValue) {
            CustomIconUtils.setIconPack(activity, newValue)
            CustomIconUtils.applyIconPack(activity)
            val tvTitle = view?.findViewById<TextView>(R.id.tr)
            if (tvTitle != null) tvTitle.text = title
            CoreService.getInstance().settingModule.appSettings.setLauncherIconStyle(title)
            // Handler() with no arguments uses the calling thread's looper. After 2000 ms it
            // dismisses the dialog and finishes the activity.
            Handler().postDelayed({ finishAfterApply() }, 2000)
        } else {
            iconPackDialog?.releaseAdapter()
        }
    }
}
