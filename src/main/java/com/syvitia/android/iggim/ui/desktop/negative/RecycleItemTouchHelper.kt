/*
 * ItemTouchHelper callback that allows vertical dragging and no swiping. It forwards each move's
 * adapter positions, and the end of a drag, to an ItemTouchHelperCallback.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import android.graphics.Canvas

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class RecycleItemTouchHelper(val helperCallback: ItemTouchHelperCallback) : ItemTouchHelper.Callback() {
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, action: Int) {
        super.onSelectedChanged(viewHolder, action)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // A swipe mask of 0 means rows can only be dragged up or down.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper the move took effect, so the receiver has to
        // reorder its data to match the new positions.
        helperCallback.onMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // clearView runs when the touch interaction on the row ends, so this reports the drag as
        // finished once the row has settled.
        helperCallback.onDragFinished()
    }

    override fun isLongPressDragEnabled(): Boolean {
        // Keeps ItemTouchHelper's default, which starts a drag on long press.
        return super.isLongPressDragEnabled()
    }

    override fun isItemViewSwipeEnabled(): Boolean {

        // With swiping disabled, onSwiped does nothing, and nothing in this class calls
        // onItemSwiped.
        return false
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    interface ItemTouchHelperCallback {
        fun onMove(fromPosition: Int, toPosition: Int)
        fun onDragFinished()
        fun onItemSwiped(adapterPosition: Int)
    }
}
