/*
 * Shows a paged two-column grid of theme works inside a loading layout, with a floating button
 * that opens an information dialog. The presenter is asked for a first page when the view is
 * created and again on retry, and for later pages on load-more; it answers through the view
 * callbacks built in createPresenter. showThemeWorksDetail replaces the list and switches the
 * loading layout, while showThemeWorks appends a page. Both callbacks store the returned cursor in
 * nextSeq, which every request sends back, and a cursor of 0 stops further loading.
 */
package com.syvitia.android.iggim.ui.themes

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseFragment
import com.syvitia.android.iggim.ui.themes.adapter.ThemeOpusAdapter
import com.syvitia.android.iggim.ui.themes.behavior.ScrollAwareFABMenuBehavior
import com.syvitia.android.iggim.ui.themes.presenter.IThemeWorksPresenter
import com.syvitia.android.iggim.ui.themes.presenter.impl.ThemeOpusPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.wl.ui.widget.LoadingLayout
import com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview.PullToRefreshRecyclerView
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.api.model.request.ThemeWorks

/**
 * 我的作品
 */
class ThemeOpusFragment : BaseFragment<ThemeOpusPresenter>() {
    /**
     * Shared by both view callbacks: one replaces its data, the other appends to it.
     */
    val adapter = ThemeOpusAdapter()
    /**
     * Paging cursor sent with every request; it starts at 0 and is overwritten by each response,
     * where 0 means no further page.
     */
    private var nextSeq: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.J2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Records the screen visit in both analytics channels before the view is set up.
        AppTools.logEvent("06000019")
        FirebaseEvent.logEvent("works_click")
        requireView().findViewById<TextView>(R.id.Wr).text =
            getString(R.string.ug, getString(R.string.n2))

        // 添加 Behavior
        val behavior = ScrollAwareFABMenuBehavior()
        (requireView().findViewById<ImageView>(R.id.O9).layoutParams as CoordinatorLayout.LayoutParams).behavior =
            behavior

        // Pull-to-refresh is turned off, so paging happens only through load-more at the bottom.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Sh)
            .setPullRefreshEnabled(false)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Sh).setLoadMoreEnabled(true)
        // Two items per row.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Sh)
            .setLayoutManager(GridLayoutManager(activityIfAlive, 2))
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Sh).adapter = adapter

        // Load-more and refresh both ask for the page after the current cursor, so their results
        // arrive through the appending callback's path.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Sh)
            .setOnMultiPurposeListener(object :
                PullToRefreshRecyclerView.SimpleMultiPurposeListener() {
                override fun onLoadMore() {
                    presenter.unlikeThemeWorks(nextSeq)
                }

                override fun onRefresh() {
                    presenter.unlikeThemeWorks(nextSeq)
                }

                override fun onStateChanged() {
                }
            })


        // The publish button only logs events and shows a dialog whose single button dismisses it.
        requireView().findViewById<ImageView>(R.id.O9)
            .setOnClickListener {
                AppTools.logEvent("06000020")
                FirebaseEvent.logEvent("works_publish")
                DialogUtils.showDialogStringStringButton(
                    activityIfAlive,
                    getString(R.string.ih),
                    getString(R.string.b0),
                    R.string.jh
                ) { di: DialogInterface?, which: Int -> di?.dismiss() }.show()
            }
        // Retry repeats the first-page request with the cursor as it stands.
        requireView().findViewById<LoadingLayout>(R.id.Yc).setOnRetryClickListener {
            presenter.likeThemeWorks(
                nextSeq
            )
        }

        // At first creation nextSeq is 0, so this asks for the first page.
        presenter.likeThemeWorks(nextSeq)
    }

    override fun createPresenter(): ThemeOpusPresenter {
        return ThemeOpusPresenter(object : IThemeWorksPresenter.IView {
            override fun showThemeWorks(themeWorks: ThemeWorks) {
                // Appends the page; if next_seq is 0 the list is marked as having no more data,
                // otherwise load-more is re-enabled via loadMoreComplete.
                nextSeq = themeWorks.next_seq
                adapter.addData(themeWorks.list)
                if (themeWorks.next_seq == 0L) {
                    requireView().findViewById<PullToRefreshRecyclerView>(R.id.Sh)
                        .setNoMoreData(true)
                } else {
                    requireView().findViewById<PullToRefreshRecyclerView>(R.id.Sh).loadMoreComplete()
                }
            }

            // An empty list shows the empty state and leaves the adapter untouched; otherwise the
            // adapter's data is replaced, and next_seq 0 also disables load-more.
            override fun showThemeWorksDetail(themeWorks: ThemeWorks) {
                nextSeq = themeWorks.next_seq
                if (themeWorks.list.isEmpty()) {
                    requireView().findViewById<LoadingLayout>(R.id.Yc).showEmpty()
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.Yc).showContent()
                    adapter.setData(themeWorks.list)
                    if (themeWorks.next_seq == 0L) {
                        requireView().findViewById<PullToRefreshRecyclerView>(R.id.Sh)
                            .setNoMoreData(true)
                    }
                }
            }

            // This callback ends the load-more indicator in its failed state.
            override fun showLoading() {
                requireView().findViewById<PullToRefreshRecyclerView>(R.id.Sh).loadMoreFailed()
            }

            // This callback switches the loading layout to its error view, which offers the retry
            // handler.
            override fun hideLoading() {
                requireView().findViewById<LoadingLayout>(R.id.Yc).showError()
            }

        })
    }

    /**
     * Intentionally empty override.
     */
    override fun unregisterTitleListener() {
    }
}
