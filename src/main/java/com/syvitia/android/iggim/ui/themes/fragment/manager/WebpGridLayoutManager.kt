/*
 * Keeps a fixed pool of animated WebP image views, one per span, and moves them into grid items
 * that sit in the vertical middle of the list. When the first row finishes attaching, and each
 * time scrolling settles, it scans the visible children. It picks holders of the callback's class
 * that qualify, detaches the pooled views and adds them into each chosen item's rl_content layout,
 * loading that item's URL. While scrolling, every player is stopped and detached; at idle they
 * start again. Callback supplies the holder class, URL, insert index and corner radius, and
 * CommonCallback fills in the last three for a wallpapers adapter.
 */
package com.syvitia.android.iggim.ui.themes.fragment.manager

import android.app.Activity
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.themes.adapter.WallpapersAdapter
import com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview.PullToRefreshRecyclerView
import com.syvitia.im.core.dao.model.WallpaperEntity

class WebpGridLayoutManager @JvmOverloads constructor(context: Activity, spanCount: Int, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false, recyclerView: RecyclerView, callback: Callback) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    val activity: Activity
    val recyclerView: RecyclerView
    val callback: Callback
    /**
     * One player per span, so at most spanCount items can show a player at once.
     */
    val webpPlayers: ArrayList<WebpPlayerView> = arrayListOf()
    /**
     * Set from the sign of each scroll delta; it decides which edge row may play without the
     * middle-band test.
     */
    private var isScrollingDown = false
    /**
     * Computed from the first child that reaches the band test and then cached, so later scans
     * reuse that child's height and the manager's size at that moment.
     */
    private var targetArea: Rect? = null
    init {
        this.activity = context
        this.recyclerView = recyclerView
        this.callback = callback
        for (i in 1..spanCount) {
            webpPlayers.add(WebpPlayerView(activity))
        }

        this.recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // With spanCount 3, the scan runs when position 2 attaches, or on every attach
                // while fewer than 3 items exist.
                val position = recyclerView.getChildAdapterPosition(view)
                val adapter = recyclerView.adapter
                val itemCount = adapter?.itemCount ?: 0
                //第一行全部 attach 后（或不足一行时）查找可播放的 item
                if (itemCount < spanCount || position == spanCount - 1) {
                    findPlayableHolders()
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {

            }
        })
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when {
            // Once the activity is finishing, scroll changes no longer scan, start or stop
            // anything.
            activity.isFinishing -> return
            state == RecyclerView.SCROLL_STATE_IDLE -> {
                // The scan runs before the start so players just attached are started too; any
                // non-idle state stops and detaches them, so they never move along with recycled
                // views.
                findPlayableHolders()
                startAllPlayers()
            }
            else -> {
                stopAllPlayers()
                detachAllPlayers()
            }
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Recorded before super so the next scan sees the latest direction; positive dy means
        // moving toward later items.
        isScrollingDown = dy > 0
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    /**
     * 查找位于目标区域内的可播放 item，并为其挂载播放器
     * */
    private fun findPlayableHolders() {
        val newPlayableHolders = arrayListOf<RecyclerView.ViewHolder>()
        val childCount = childCount
        if (childCount > 0) {
            var pos = 0
            do {
                var isPlayable = false
                val child = getChildAt(pos)
                if (child != null) {
                    // Exact class match, so subclasses of the callback's holder class are skipped.
                    if (recyclerView.getChildViewHolder(child).javaClass == callback.getHolderClass()) {
                        val adapterPosition = recyclerView.getChildAdapterPosition(child)
                        if (adapterPosition != RecyclerView.NO_POSITION) {  //不是空位置的 item
                            val adapter = recyclerView.adapter
                            if (adapter != null) {
                                val childRect = Rect()
                                child.getHitRect(childRect)
                                //第一行或最后一行，且位于顶部时直接可播放
                                if (adapterPosition < spanCount && !isScrollingDown && childRect.top == 0 ||
                                        adapterPosition >= adapter.itemCount - spanCount && isScrollingDown && !recyclerView.canScrollVertically(1)) {
                                    // Example: spanCount 2, 10 items, scrolled down to the very
                                    // end, so positions 8 and 9 qualify without the band test.
                                    isPlayable = true
                                } else {
                                    if (targetArea == null) {
                                        targetArea = computeTargetArea(child)
                                    }
                                    // intersect shrinks childRect to the overlap, so the height
                                    // compared is the overlap: with a 300 px band, an overlap of
                                    // 160 gives 320 > 300 and plays, while 150 gives 300 and does
                                    // not.
                                    isPlayable = childRect.intersect(targetArea!!) && childRect
                                            .height() * 2 > (targetArea?.height() ?: 0)
                                }
                                if (isPlayable) {
                                    val holder = recyclerView.getChildViewHolder(child)
                                    if (holder != null) {
                                        newPlayableHolders.add(holder)
                                    }
                                }
                            }
                        }
                    }
                }

                pos++
            } while (pos < childCount)
        }

        attachPlayers(newPlayableHolders)
    }

    /**
     * The band is as wide as the manager and as tall as the item, centred vertically: height 1000
     * and item 300 give paddingVertical 350 and Rect(0, 350, width, 650).
     */
    private fun computeTargetArea(itemView: View): Rect {
        val h = itemView.height
        val paddingVertical = (height - h) / 2
        return Rect(0, paddingVertical, width, h + paddingVertical)
    }

    private fun attachPlayers(newPlayableHolders: List<RecyclerView.ViewHolder>) {
        // When nothing qualifies, the current players stay attached where they were.
        if (newPlayableHolders.isNotEmpty()) {
            detachAllPlayers()
        }
        // Holders beyond the pool size get no player because the iterator runs out.
        val playerIterator = webpPlayers.iterator()
        for (holder in newPlayableHolders) {
            attachPlayer(playerIterator, holder)
        }
    }

    private fun attachPlayer(playerIterator: Iterator<WebpPlayerView>, holder: RecyclerView.ViewHolder) {
        // Each holder's item view must hold rl_content as a RelativeLayout, otherwise this cast
        // throws; the lookup happens before the pool is checked.
        val relayout = holder.itemView.findViewById<View>(R.id.rl_content) as RelativeLayout       //建议在ViewHolder的layout中指定该ID，并设置为RelativeLayout，这样才能保证WebpPlayerView的父容器唯一。
        if (!playerIterator.hasNext()) {
            return
        }
        val webpPlayerView = playerIterator.next()
        // Removed from any previous parent first, since a view can be added to only one parent.
        detachPlayer(webpPlayerView)

        var insertIndex = callback.getInsertIndex()
        webpPlayerView.load(callback.getImageUrl(recyclerView, holder.adapterPosition), callback.getRoundRadius())
        // A negative index appends at the end; CommonCallback's 1 places the player right after
        // the layout's first child.
        if (insertIndex >= 0) {
            relayout.addView(webpPlayerView, insertIndex)
        } else {
            relayout.addView(webpPlayerView)
        }
    }

    private fun stopAllPlayers() {
        for (webpPlayerView in webpPlayers) {
            webpPlayerView.stop()
        }
    }

    private fun startAllPlayers() {
        for (webpPlayerView in webpPlayers) {
            webpPlayerView.start()
        }
    }

    private fun detachAllPlayers() {
        for (webpPlayerView in webpPlayers) {
            detachPlayer(webpPlayerView)
        }
    }

    private fun detachPlayer(webpPlayerView: WebpPlayerView) {
        val parent = webpPlayerView.parent
        // Only a ViewGroup parent is asked to remove the player; with no parent nothing happens.
        if (parent != null) {
            if (parent is ViewGroup) {
                parent.removeView(webpPlayerView)
            }
        }
    }

    interface Callback {
        fun getHolderClass(): Class<*>        //ViewHolder 对应的 class
        fun getImageUrl(recyclerView: RecyclerView, position: Int): String
        fun getInsertIndex(): Int           //insertIndex < 0,表示末尾
        fun getRoundRadius(): Int
    }

    abstract class CommonCallback : WebpGridLayoutManager.Callback {
        /**
         * Unwraps a header/footer adapter and then reads the inner adapter at the given position.
         * It returns an empty string when the adapter is not a WallpapersAdapter, the position is
         * out of range, or the entry has no WebP URL.
         */
        override fun getImageUrl(recyclerView: RecyclerView, position: Int): String {
            var adapter = recyclerView.adapter
            if (adapter is PullToRefreshRecyclerView.HeaderAndFooterAdapter) {
                adapter = adapter.getInnerAdapter()
            }

            if (adapter is WallpapersAdapter && position > -1 && position < adapter.itemCount) {
                val data = adapter.getWallpaper(position)
                if (data is WallpaperEntity && !TextUtils.isEmpty(data.getWebpUrl())) {
                    return data.getWebpUrl()
                }
            }
            return ""
        }

        override fun getInsertIndex(): Int {
            return 1
        }

        override fun getRoundRadius(): Int {
            return 4
        }
    }
}
