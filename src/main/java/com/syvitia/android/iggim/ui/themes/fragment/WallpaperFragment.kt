/*
 * Shows a two-column grid of wallpapers that a GetWallpaperPresenter fetches page by page, using
 * the last listed entity's _id as the cursor for the next page. onViewCreated builds the adapter
 * and the list, registers with EventBus and requests the first page. The presenter answers through
 * the anonymous IView, which drops the currently applied wallpaper and, on a first page, puts the
 * stored applied wallpaper back at the top. onActivityResult saves the applied entity as JSON in
 * the app settings, which a later first-page load reads. onDestroy clears read flags on a
 * background thread and unregisters from EventBus.
 */
package com.syvitia.android.iggim.ui.themes.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseFragment
import com.syvitia.android.iggim.ui.themes.adapter.WallpapersAdapter
import com.syvitia.android.iggim.ui.themes.fragment.manager.WebpGridLayoutManager
import com.syvitia.android.iggim.ui.themes.presenter.IGetWallpaperPresenter
import com.syvitia.android.iggim.ui.themes.presenter.impl.GetWallpaperPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.wl.ui.widget.LoadingLayout
import com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview.PullToRefreshRecyclerView
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.api.model.request.BaseWallpaperData
import com.syvitia.im.core.api.model.request.WallpaperVipData
import com.syvitia.im.core.dao.model.WallpaperEntity
import com.syvitia.im.core.eventbus.SubsStatusEvent
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.GsonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class WallpaperFragment : BaseFragment<GetWallpaperPresenter>() {

    /**
     * Created anew in each onViewCreated; the presenter callbacks, the event handler and the list
     * listener all read it, so they assume the view has been created.
     */
    private var adapter: WallpapersAdapter? = null

    override fun createPresenter(): GetWallpaperPresenter {
        return GetWallpaperPresenter(object : IGetWallpaperPresenter.IView {

            override fun showWallpapers(
                wallpaperEntities: MutableList<WallpaperEntity>?,
                isLoadMore: Boolean
            ) {
                // Results that arrive after the activity is gone are dropped before any view is
                // touched.
                activityIfAlive ?: return
                val currentWallpaperId = CoreService.getInstance().settingModule.appSettings.wallpaperId
                // Removes, in place, every entry whose id equals the applied wallpaper id: applied
                // "a" and page [a, b] leaves [b]. With no applied id, nothing is removed.
                if (!TextUtils.isEmpty(currentWallpaperId) && wallpaperEntities != null && wallpaperEntities.isNotEmpty()) {
                    val iterator: MutableIterator<WallpaperEntity> = wallpaperEntities.iterator()
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(iterator.next().id, currentWallpaperId)) iterator.remove()
                    }
                }
                // On a load-more, a page that is empty after filtering marks the end of the data,
                // so a page that held only the applied wallpaper also stops paging. Otherwise the
                // items are appended and the footer is closed.
                if (isLoadMore) {
                    if (wallpaperEntities == null || wallpaperEntities.isEmpty()) {
                        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Uh).setNoMoreData(true)
                    } else {
                        adapter?.appendWallpapers(wallpaperEntities)
                        view?.findViewById<PullToRefreshRecyclerView>(R.id.Uh)?.loadMoreComplete()
                    }
                } else {
                    if (wallpaperEntities == null || wallpaperEntities.isEmpty()) {
                        view?.findViewById<LoadingLayout>(R.id.Yc)?.showError()
                    } else {
                        view?.findViewById<LoadingLayout>(R.id.Yc)?.showLoading()
                        val wallpaperString = CoreService.getInstance().settingModule.appSettings.wallpaperInfo
                        // On a first page, the applied wallpaper that onActivityResult stored as
                        // JSON in the settings goes to index 0 if it parses and has a video URL.
                        // Because it was filtered out above, it appears exactly once, first.
                        if (!TextUtils.isEmpty(wallpaperString)) {
                            val wallpaperEntity: WallpaperEntity? = GsonUtils.fromJson2(wallpaperString, WallpaperEntity::class.java)
                            if (wallpaperEntity != null && !TextUtils.isEmpty(wallpaperEntity.videoUrl)) {
                                wallpaperEntities.add(0,wallpaperEntity)
                            }
                        }
                        // The adapter receives a fresh list of BaseWallpaperData holding the same
                        // entities, not the presenter's list.
                        val newWallpapers = ArrayList<BaseWallpaperData>().apply {
                            addAll(wallpaperEntities)
                        }
                        this@WallpaperFragment.adapter?.replaceWallpapers(newWallpapers)
                    }
                }
            }

            override fun showLoading(isLoadMore: Boolean) {
                activityIfAlive ?: return
                if (isLoadMore) {
                    view?.findViewById<PullToRefreshRecyclerView>(R.id.Uh)?.refreshComplete()
                } else {
                    view?.findViewById<LoadingLayout>(R.id.Yc)?.showError()
                }
            }
        })
    }

    /**
     * 清除已读壁纸
     */
    private fun clearReadWallpapers() {
        // Only WallpaperEntity items with isRead equal to 1 are cleared, keyed by their _id as
        // text; other BaseWallpaperData items are skipped. The !! needs onViewCreated to have
        // created the adapter.
        adapter!!.wallpapers.forEach { baseObject ->
            if (baseObject is WallpaperEntity && baseObject.isRead == 1) {
                CoreService.getInstance().wallpaperModule.clearIsRead(baseObject._id.toString())
            }
        }
    }

    override fun unregisterTitleListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes read entries (isRead == 1) by their _id on the background executor, so the work is
        // not on the caller's thread.
        Task.call({ clearReadWallpapers() }, Task.BACKGROUND_EXECUTOR)
        // The check is needed because onViewCreated can return before registering when the
        // activity is gone.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus delivers this on the main thread, so the adapter can be redrawn directly. Only the
     * first item is looked at: if it is WallpaperVipData whose status differs from the event, the
     * status is copied and the whole list is redrawn. An equal status causes no redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SubsStatusEvent) {
        if (adapter?.wallpapers?.isNotEmpty()!!) {
            val baseWallpaperData = adapter?.wallpapers?.get(0)
            if (baseWallpaperData is WallpaperVipData) {
                if (baseWallpaperData.status != event.status) {
                    baseWallpaperData.status = event.status
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityIfAlive ?: return
        // Registration happens after the alive check. The adapter must exist before the loadData
        // call at the end, because the presenter callbacks write into it.
        EventBus.getDefault().register(this)
        adapter = WallpapersAdapter()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.Uh)
        // Two spans, vertical and not reversed; the layout manager is given the same list view
        // and, through its callback, the view holder class.
        val layoutManager: RecyclerView.LayoutManager = WebpGridLayoutManager(activityIfAlive, 2,
            RecyclerView.VERTICAL,false, recyclerView, object : WebpGridLayoutManager.CommonCallback() {
                override fun getHolderClass(): Class<*> {
                    return WallpapersAdapter.WallpaperViewHolder::class.java
                }
            })

        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Uh).setLayoutManager(layoutManager)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Uh).setPullRefreshEnabled(false)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Uh).setLoadMoreEnabled(true)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Uh).setMoreLoadingTip(getString(R.string.Ib))
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Uh).setOnMultiPurposeListener(object : PullToRefreshRecyclerView.SimpleMultiPurposeListener() {
            override fun onRefresh() {
                if (adapter!!.wallpapers.isNotEmpty()) {
                    if (adapter!!.wallpapers[adapter!!.wallpapers.size - 1] is WallpaperEntity) {
                        loadData((adapter!!.wallpapers[adapter!!.wallpapers.size - 1] as WallpaperEntity)._id.toLong(), true)
                    } else {
                        loadData(0, true)
                    }
                }
            }

            // The cursor is the _id of the last item if that item is a WallpaperEntity, else 0.
            // For example, a last entity with _id 57 leads to loadData(57, true). An empty list
            // requests nothing.
            override fun onLoadMore() {
                if (adapter!!.wallpapers.isNotEmpty()) {
                    if (adapter!!.wallpapers[adapter!!.wallpapers.size - 1] is WallpaperEntity) {
                        (adapter!!.wallpapers[adapter!!.wallpapers.size - 1] as WallpaperEntity?)?._id?.let {
                            loadData(it.toLong(), true)
                        }
                    } else {
                        loadData(0, true)
                    }
                }
            }

            override fun onFooterMoving() {

            }
        })
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Uh).setAdapter(adapter)
        loadData(0, false)
        // Retry asks the wallpaper module to force a refresh rather than calling loadData.
        requireView().findViewById<LoadingLayout>(R.id.Yc).setOnRetryClickListener {
            CoreService.getInstance().wallpaperModule.forceRefresh()
        }
        adapter?.setOnItemClickListener(object : WallpapersAdapter.OnItemClick {
            override fun onItemClick(model: WallpaperEntity) {
                AppTools.logEvent("06000005")
                FirebaseEvent.logEvent("livephoto_list_click")
                val title = model.title
                val enterCount = model.enterCount.toInt()
                val duration = model.duration.toLong()
                // id stays empty when the model has none. The detail screen opens only when the
                // video URL is not empty, so a click on an item without a video only logs the two
                // events.
                var id = ""
                if (null != model.id) {
                    id = (if (null == model.id) "" else model.id).toString()
                }
                val videoUrl = model.videoUrl
                val thumbnail = model.thumbnail
                if (!TextUtils.isEmpty(videoUrl)) {
                    RouterManage.appProvider.openWallpaperDetail(activity, id, title, videoUrl, thumbnail, enterCount, duration)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.G2, container, false)
    }

    /**
     * Makes the same request as the first load in onViewCreated: cursor 0, replacing the list.
     */
    fun reloadData() {
        loadData(0, false)
    }

    fun loadData(id: Long, isLoadMore: Boolean) {
        MLog.logErrorWithTag("WallpaperFragment", "load data id: $id")
        // A blocked account stops every load, first page or more, with a toast and the
        // LoadingLayout's error state; the presenter is not called.
        if (KeyValMng.getBoolean("key_is_account_blocked", false)) {
            ToastUtil.showResource(R.string.C7)
            requireView().findViewById<LoadingLayout>(R.id.Yc).showError()
            return
        }

        // Load-more requests go out 800 ms later on the main looper, and context is checked again
        // then because the fragment may have detached during the wait. First-page loads run at
        // once and need an attached context.
        if (isLoadMore) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (context != null) {
                    getPresenter().getWallpapers(context!!, id, isLoadMore)
                }
            }, 800)
        } else {
            getPresenter().getWallpapers(context!!, id, isLoadMore)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The negated test means request code 102 and RESULT_OK. With no applied wallpaper id
        // nothing is saved. Otherwise the first listed entity with that id is stored as JSON, and
        // later first-page loads put it at the top.
        if (!(requestCode != 102 || resultCode != Activity.RESULT_OK)) {
            val currentWallpaperId = CoreService.getInstance().settingModule.appSettings.wallpaperId
            if (TextUtils.isEmpty(currentWallpaperId)) return
            if (adapter?.wallpapers != null) {
                for (baseWallpaperData in adapter!!.wallpapers) {
                    if (baseWallpaperData is WallpaperEntity) {
                        if (!TextUtils.isEmpty(baseWallpaperData.id) && TextUtils.equals(currentWallpaperId, baseWallpaperData.id)) {
                            CoreService.getInstance().settingModule.appSettings.setWallpaperInfo(GsonUtils.toJson(baseWallpaperData))
                            break
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val REQUEST_CODE_PREVIEW = 100
        const val REQUEST_CODE_SET_WALLPAPER = 101

    }
}
