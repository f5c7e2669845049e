/*
 * Switches between a floating size label and the inline one as the trash list scrolls. The
 * floating label shows once the first row has scrolled mTopOffset pixels or more out of view, and
 * the inline label shows otherwise; nothing changes while mTopOffset is 0 or less.
 */
package com.syvitia.android.iggim.clean

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TrashListScrollListener(private val activity: TrashListActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (activity.mTopOffset <= 0) {
            return
        }
        if (activity.getLayoutManager() != null) {
            val firstPos = activity.getLayoutManager()!!.findFirstVisibleItemPosition()
            // For example, with mTopOffset 120, a first row whose top is at -80 gives 80 < 120, so
            // the inline label shows; a top at -130, or a first visible position other than 0,
            // shows the floating label.
            if (firstPos == 0) {
                val itemView = activity.getLayoutManager()!!.findViewByPosition(0)
                if (itemView != null) {
                    if (Math.abs(itemView.top) < activity.mTopOffset) {
                        if (activity.tvChooseSizeFloat != null && activity.tvChooseSizeFloat!!.visibility != View.GONE) {
                            activity.tvChooseSizeFloat!!.visibility = View.GONE
                            if (activity.tvChooseSize != null) {
                                activity.tvChooseSize!!.visibility = View.VISIBLE
                            }
                        }
                        return
                    }
                }
            }
            // Visibility is checked first, so each scroll event changes nothing unless a switch is
            // due; INVISIBLE keeps the inline label's space in the layout.
            if (activity.tvChooseSizeFloat != null && activity.tvChooseSizeFloat!!.visibility != View.VISIBLE) {
                activity.tvChooseSizeFloat!!.visibility = View.VISIBLE
                if (activity.tvChooseSize != null) {
                    activity.tvChooseSize!!.visibility = View.INVISIBLE
                }
            }
        }
    }


}
