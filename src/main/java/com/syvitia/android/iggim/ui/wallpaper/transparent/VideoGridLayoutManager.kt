/*
 * Drives inline video playback in a grid RecyclerView by lending a fixed pool of IjkVideoView
 * players to visible items. When scrolling goes idle, collectHolders picks the visible holders of
 * the callback's player class that sit in a centred target band, or at a top or bottom edge.
 * associatePlayers then detaches every player and re-parents them, one per holder in child order,
 * into each item's rl_video container. When scrolling starts, players are paused, covers are shown
 * and the players are detached. Cover URLs come from Callback, and players are stopped only in
 * onDetachedFromWindow while the host Activity is finishing.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent

import android.app.Activity
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.themes.view.ijk.IjkVideoView
import com.syvitia.app.framework.wl.ui.widget.pullrefreshrecyclerview.PullToRefreshRecyclerView
import com.syvitia.common.MLog
import com.syvitia.im.core.dao.model.WallpaperTransEntity
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * The recyclerView passed in is the one whose children and adapter are read, so it is expected to
 * be the view this manager lays out; the constructor also registers an attach listener on it.
 */
class VideoGridLayoutManager @JvmOverloads constructor(private val context: Activity, spanCount: Int, orientation: Int = RecyclerView.VERTICAL,
                             reverseLayout: Boolean = false, private val recyclerView: RecyclerView, private val callback: Callback) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {
    private val tag = "VideoGridLayoutManager"
    /**
     * Pool of players created once in init; a player is "in use" only while it has a parent view.
     */
    private val players = arrayListOf<IjkVideoView>()
    /**
     * Overwritten in init with spanCount + 2, so with a span of 3 the pool holds 5 players.
     */
    private var playerCount = 2
    /**
     * Set on every vertical scroll step; a positive dy means content moves toward the end of the
     * list.
     */
    private var scrollingDown: Boolean = false

    interface Callback {
        /**
         * Gets the initial count.
         */
        fun getInitialCount(): Int

        /**
         * Gets the coverUrl of the item at the given position.
         */
        fun getCoverUrl(recyclerView: RecyclerView, position: Int): String

        /**
         * Gets the max count.
         */
        fun getMaxCount(): Int

        /**
         * Gets the view holder class of the items that play videos.
         */
        fun getPlayerClass(): Class<*>
    }

    /**
     * Registers the attach listener so that players can be bound while children are being laid
     * out, not only after a scroll ends.
     */
    init {
        this.playerCount = spanCount + 2

        (0..playerCount - 1).forEach { players.add(IjkVideoView(context)) }

        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
                // With spanCount 2 (playerCount 4), collection runs for every attach while the
                // adapter has fewer than 4 items, or when the item at position 3 attaches.
                if ((recyclerView.adapter?.itemCount ?: 0) < playerCount || childAdapterPosition == playerCount - 1) {
                    collectHolders()
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    /**
     * Idle binds and starts players for the current viewport; any other state (dragging or
     * settling) pauses and unparents them, so nothing plays mid-scroll.
     */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (context.isFinishing)
            return
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            collectHolders()
            resumePlayers()
        } else {
            pausePlayers()
            detachPlayers()
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        scrollingDown = (dy > 0)
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    /**
     * Players are stopped only while the Activity is finishing; otherwise they keep their state
     * for reuse.
     */
    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        if (context.isFinishing) {
            for (player in players) {
                player.stopPlayback()
            }
            detachPlayers()
        }
    }

    private fun collectHolders() {
        val holders = ArrayList<RecyclerView.ViewHolder>()

        // Iterates only the currently laid-out children, in layout order, which decides which
        // holders get players first.
        val targetChildCount = childCount
        if (targetChildCount > 0) {
            var index = 0
            do {
                // The index is already incremented, so continue moves to the next child through
                // the while check.
                val targetChild = getChildAt(index++) ?: continue
                val holder = recyclerView.getChildViewHolder(targetChild)
                // Requires an exact class match; subclasses of the player holder class are
                // skipped.
                if (holder.javaClass != callback.getPlayerClass()) continue
                val itemPosition = recyclerView.getChildAdapterPosition(targetChild)
                val adapter = recyclerView.adapter
                if (itemPosition == RecyclerView.NO_POSITION || adapter == null)
                    continue
                val itemCount = adapter.itemCount

                val hitRect = Rect()
                targetChild.getHitRect(hitRect)

                // 如果view在前spanCount个位置且位于顶部，并且不是向下滚动的话，不需要检查，一定是匹配的
                // 如果view在最后spanCount个位置且位于顶部，并且是向下滚动的话，不需要检查，一定是匹配的
                var isAdd =
                        if ((itemPosition < spanCount && !scrollingDown && hitRect.top == 0) ||
                                (itemPosition >= itemCount - spanCount && scrollingDown && hitRect.top == 0))
                            true
                        else {
                            if (!::targetArea.isInitialized)
                                // The target band is computed once from the first child that
                                // reaches this branch and is reused afterwards.
                                targetArea = computeTargetArea(targetChild)
                            // 该view的可视高度是否够显示一半，如果是，则去加载视频
                            hitRect.intersect(targetArea) && hitRect.height() * 2 > targetArea.height()
                        }

                if (isAdd) {
                    val vh = recyclerView.getChildViewHolder(targetChild)
                    if (vh != null) {
                        holders.add(vh)
                    }
                }
            } while (index < targetChildCount)
        }
        // Called even when the list is empty; associatePlayers then leaves the current players
        // attached.
        associatePlayers(holders)
    }

    private fun resumePlayers() {
        for (player in players) {
            // The player sits inside rl_video, whose parent is taken to be the item's root
            // RelativeLayout holding the cover image.
            if (player.parent != null && player.parent.parent != null) {
                val oneGridItemLayout = player.parent.parent as RelativeLayout
                val bigCoverIv = oneGridItemLayout.findViewById(R.id.iv_big_cover) as ImageView?
                bigCoverIv?.visibility = View.INVISIBLE
                val videoPlayLayout = oneGridItemLayout.findViewById(R.id.rl_video) as RelativeLayout?
                if (videoPlayLayout != null) {
                    videoPlayLayout.visibility = View.VISIBLE
                    // A player with no path falls back to the URL stored in the rl_video tag
                    // before starting.
                    if (TextUtils.isEmpty(player.videoPath) && videoPlayLayout.tag != null) {
                        player.stopPlayback()
                        player.videoPath = videoPlayLayout.tag.toString()
                    }
                }
                player.start()
            }
        }
    }

    private fun associatePlayers(holders: List<RecyclerView.ViewHolder>) {
        // Detaching first frees the whole pool, so players are reassigned from scratch on each
        // pass.
        if (!holders.isEmpty()) {
            detachPlayers()
        }
        val playerIterator = players.iterator()
        // Holders beyond the pool size get no player, because associatePlayer returns once the
        // iterator is exhausted.
        holders.forEach {
            associatePlayer(playerIterator, it)
        }
    }

    private fun computeTargetArea(view: View): Rect {
        val itemHeight = view.height

        // Centres a band one item tall in this layout: height 1000 and an item of 400 give top 300
        // and bottom 700.
        val topBound = (height - itemHeight) / 2
        return Rect(0, topBound, width, topBound + itemHeight)
    }

    private fun pausePlayers() {
        for (player in players) {
            if (player.parent != null && player.parent.parent != null) {
                val oneGridItemLayout = player.parent.parent as RelativeLayout
                val bigCoverIv = oneGridItemLayout.findViewById(R.id.iv_big_cover) as ImageView?
                bigCoverIv?.visibility = View.VISIBLE
                val videoPlayLayout = oneGridItemLayout.findViewById(R.id.rl_video) as RelativeLayout?
                videoPlayLayout?.visibility = View.GONE
            }
            // Pauses every pooled player, including ones that currently have no parent.
            player.pause()
        }
    }

    private fun detachPlayers() {
        for (mPlayer in players) {
            detachPlayer(mPlayer)
        }
    }

    private fun detachPlayer(mPlayer: IjkVideoView) {
        val parent = mPlayer.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(mPlayer)
        }
    }

    private fun associatePlayer(playerIterator: Iterator<IjkVideoView>, holder: RecyclerView.ViewHolder) {
        val oneGridItemLayout = holder.itemView.findViewById<View>(R.id.rl_video)
        val videoPlayLayout = oneGridItemLayout as RelativeLayout

        // The rl_video lookup and cast above run even when no player is left.
        if (!playerIterator.hasNext()) {
            return
        }
        val player = playerIterator.next()
        detachPlayer(player)

        val coverUrl = callback.getCoverUrl(recyclerView, holder.adapterPosition)

        MLog.logDebugWithTag(tag, "associatePlayer adapterPosition:" + holder.adapterPosition + " , url:" + coverUrl)

        player?.setMute(false)
        player?.setLooping(true)
        // The cover stays visible until the player reports prepared.
        player?.setOnPreparedListener {
            hideCover(holder, it)
        }
        videoPlayLayout.visibility = View.VISIBLE
        // Reuses a player that already holds this URL, so it is not reloaded; a different URL
        // stops playback and loads the new one.
        if (TextUtils.isEmpty(player?.videoPath)) {
            player?.setVideoPath(coverUrl)
        } else {
            if (player?.videoPath != coverUrl) {
                player?.stopPlayback()
                player?.setVideoPath(coverUrl)
            }
        }
        player?.start()

        // Attaching last places the player full-size inside rl_video after playback has been
        // requested.
        videoPlayLayout.addView(player, ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    private fun hideCover(holder: RecyclerView.ViewHolder, it: IMediaPlayer?) {
        val oneGridItemLayout = holder.itemView.findViewById(R.id.iv_big_cover) as ImageView? ?: return
        oneGridItemLayout.visibility = View.INVISIBLE
    }

    /**
     * Centred band used by collectHolders; it is not refreshed when the item or layout size
     * changes.
     */
    private lateinit var targetArea: Rect


    abstract class CommonCallback : VideoGridLayoutManager.Callback {
        override fun getCoverUrl(recyclerView: RecyclerView, position: Int): String {
            var adapter = recyclerView.adapter
            // Unwraps the header/footer adapter so the item lookup runs against the inner
            // WallpaperTransAdapter.
            if (adapter is PullToRefreshRecyclerView.HeaderAndFooterAdapter) {
                adapter = adapter.innerAdapter
            }

            if (adapter is WallpaperTransAdapter) {
                // Out-of-range positions, a null item, an empty cover or any other adapter type
                // all yield an empty string.
                if (position > -1 && position < adapter.itemCount) {
                    val coverBean: WallpaperTransEntity? = adapter.getItem(position)
                    coverBean?.let {
                        MLog.logDebugWithTag("VideoGridLayoutManager", "position:$position ,name:${coverBean.desc}")
                        return if (!TextUtils.isEmpty(coverBean.cover)) coverBean.cover else ""
                    }
                }
                return ""
            } else {
                return ""
            }
        }

        override fun getInitialCount(): Int {
            return 1
        }

        override fun getMaxCount(): Int {
            return 4
        }
    }
}
