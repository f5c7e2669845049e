/*
 * Shows one category of installed apps (all, favorites or downloaded) as a grid inside the drawer
 * search screen, launches an app on tap, and can place a native ad under the grid. createInstance
 * stores the category under the key "showDataType", which matches the @Autowired field read later.
 * onViewCreated builds the grid, shows the progress view and asks the presenter for that
 * category's apps. The presenter answers through the View built in createPresenter. The ad-related
 * methods all decide visibility from the subscription state and AppSwitch.showAdHint.
 */
package com.syvitia.android.iggim.ui.drawer.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.android.launcher3.AppInfo
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ad.callback.AdNativeCallback
import com.syvitia.android.iggim.ui.common.BaseFragment
import com.syvitia.android.iggim.ui.drawer.adapter.AppAdapter
import com.syvitia.android.iggim.ui.drawer.search.presenter.DrawerSearchPresenter
import com.syvitia.android.iggim.ui.drawer.search.presenter.IDrawerSearchPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.global.AppSwitch
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.wl.ui.widget.DefaultProgress
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter
import com.syvitia.im.core.module.CoreService
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.drawer_search_result_view.*

class DrawerResultFragment : BaseFragment<IDrawerSearchPresenter>() {
    // These are lateinit and set only in onViewCreated, so showApps relies on being called after
    // that point.
    lateinit var mAdapter: AppAdapter
    lateinit var ll_no_data: View
    lateinit var pro_loading: DefaultProgress

    // Defaults to 0 (SHOW_TYPE_ALL) when nothing is injected. It picks the data set to load, the
    // event logged on click, and whether an ad is requested.
    @Autowired
    @JvmField
    var showDataType = 0

    // Subscribers get both the hint and the ad container hidden. Otherwise the container is made
    // visible and filled by AdFactory, with results reported to adCallback.
    fun showNativeAd() {
        if (CoreService.getInstance().subsModule.isSubscribed) {
            tv_drawer_ad_hint?.let {
                it.visibility = View.GONE
            }
            rl_drawer_ad?.let {
                it.visibility = View.GONE
            }
        } else {
            // The hint shows only if the container already holds a view. A null container also
            // passes, because the safe call yields null, which is not 0.
            if (rl_drawer_ad?.childCount != 0 && AppSwitch.showAdHint) {
                tv_drawer_ad_hint?.let {
                    it.visibility = View.VISIBLE
                }
            } else {
                tv_drawer_ad_hint?.let {
                    it.visibility = View.GONE
                }
            }
            rl_drawer_ad?.let {
                it.visibility = View.VISIBLE
            }
            AdFactory.showAdWithCallback(AdFactory.AdType.TYPE_NATIVE_DRAWER_SEARCH, activity, rl_drawer_ad, adCallback)
        }
    }

    // A failed load is not retried and leaves the container as it was; only the hint is
    // re-evaluated. onShowAd shows the hint whenever the switch is on, without checking the
    // subscription.
    var adCallback: AdNativeCallback = object : AdNativeCallback() {
        override fun loadAdFail(errorCode: Int) {
            if (CoreService.getInstance().subsModule.isSubscribed) {
                tv_drawer_ad_hint?.let {
                    it.visibility = View.GONE
                }
                rl_drawer_ad?.let {
                    it.visibility = View.GONE
                }
            } else {
                if (rl_drawer_ad?.childCount != 0 && AppSwitch.showAdHint) {
                    tv_drawer_ad_hint?.let {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    tv_drawer_ad_hint?.let {
                        it.visibility = View.GONE
                    }
                }
            }

        }

        override fun onShowAd() {
            if (AppSwitch.showAdHint) {
                tv_drawer_ad_hint?.let {
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drawer_search_result_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ll_no_data = view.findViewById(R.id.ll_no_data);
        pro_loading = view.findViewById(com.cylerix.android.skylauncher.R.id.pro_loading);
        // The column count is read from the settings once, when the view is created.
        mAdapter = AppAdapter(activity)
        // The grid does not scroll by itself; the surrounding layout scrolls.
        recyclerView.layoutManager = object : GridLayoutManager(context, CoreService.getInstance().settingModule.appSettings.drawerColumnCount) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Together with the non-scrolling layout manager, this leaves all scrolling to the parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.isFocusable = false
        mAdapter.setOnRecyclerViewListener(object : BaseRecyclerAdapter.OnRecyclerViewListener {
            // Returning true consumes long presses, so they do nothing.
            override fun onItemLongClick(view: View?, position: Int): Boolean {
                return true
            }

            override fun onItemClick(view: View?, position: Int) {
                val info = mAdapter.getItem(position)

                // getItem can return null, and then the tap is ignored.
                if (null != info) {
                    // The cast assumes the host is DrawerSearchActivity; any other host would
                    // throw ClassCastException.
                    if (activityIfAlive != null) {
                        val intent: Intent = info.intent
                        // Launch options come from the host only when a view exists and the intent
                        // lacks that extra; otherwise the app starts with null options.
                        val options: Bundle? = if (view != null && !intent.hasExtra("com.android.launcher3.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION")) {
                            (activityIfAlive as DrawerSearchActivity).getActivityLaunchOptions(view)
                        } else {
                            null
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (view != null) {
                            // Passes the tapped icon's screen bounds to the launched activity.
                            intent.sourceBounds = (activityIfAlive as DrawerSearchActivity).getViewBounds(view)
                        }
                        AppTools.startApp(activityIfAlive, info, intent, options)
                    }
                    // Any value other than the three constants logs nothing.
                    when (showDataType) {
                        SHOW_TYPE_ALL -> AppTools.logEvent("03000004")
                        SHOW_TYPE_FAVORITES -> AppTools.logEvent("03000005")
                        SHOW_TYPE_DOWNLOADED -> AppTools.logEvent("03000006")
                    }
                }
            }


        })
        recyclerView.adapter = mAdapter
        // Stays visible until showApps runs with a live activity.
        pro_loading.visibility = View.VISIBLE
        getPresenter().loadAppsData(showDataType)
        tv_drawer_ad_hint?.setOnClickListener {
            RouterManage.openRemoveAdPage(activity)
        }
        // Only the favorites grid requests an ad; the other two types never call showNativeAd.
        if (showDataType == SHOW_TYPE_FAVORITES) {
            showNativeAd()
        }

    }

    // Unlike showNativeAd, this ignores whether the container has content and requests no ad. With
    // the switch off, it also leaves the hint as it was.
    fun updateAdVisibility() {
        if (CoreService.getInstance().subsModule.isSubscribed) {
            tv_drawer_ad_hint?.let {
                it.visibility = View.GONE
            }
            rl_drawer_ad?.let {
                it.visibility = View.GONE
            }
        } else {
            if (AppSwitch.showAdHint) {
                tv_drawer_ad_hint?.let {
                    it.visibility = View.VISIBLE
                }
            }
            rl_drawer_ad?.let {
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun createPresenter(): IDrawerSearchPresenter {
        return DrawerSearchPresenter(object : IDrawerSearchPresenter.View {
            override fun showApps(list: List<AppInfo>?) {
                // If the activity is gone, nothing changes and the progress view stays.
                activityIfAlive ?: return
                pro_loading.visibility = View.GONE
                // Null and empty lists both show the empty state and clear the adapter.
                if (list.isNullOrEmpty()) {
                    ll_no_data.visibility = View.VISIBLE
                    mAdapter.replaceItems(null)
                } else {
                    ll_no_data.visibility = View.GONE
                    mAdapter.replaceItems(list)
                }

            }

            // Search results are not handled by this fragment.
            override fun showSearchResult(key: String, result: List<AppInfo>?) {

            }
        })
    }

    override fun unregisterTitleListener() {
    }

    companion object {
        const val SHOW_TYPE_ALL = 0
        const val SHOW_TYPE_FAVORITES = 1
        const val SHOW_TYPE_DOWNLOADED = 2

        /**
         * The bundle key must stay equal to the field name showDataType so that injection finds
         * it.
         */
        fun createInstance(type: Int): DrawerResultFragment {
            val fragment = DrawerResultFragment()
            val bundle = Bundle()
            bundle.putInt("showDataType", type)
            fragment.arguments = bundle

            return fragment
        }
    }
}
