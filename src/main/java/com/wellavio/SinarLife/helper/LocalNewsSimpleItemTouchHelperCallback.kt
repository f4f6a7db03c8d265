/*
 * Lets a long press start dragging a local-news section row vertically and forwards every move to
 * the adapter, which reorders its list; no swipe directions are offered.
 */
package com.wellavio.SinarLife.helper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.wellavio.SinarLife.adapter.LocalNewsTouchHelperAdapter

/**
 * Long-press drag up and down to reorder the local news sections; rows are not swiped away.
 */
class LocalNewsSimpleItemTouchHelperCallback(private val mAdapter: LocalNewsTouchHelperAdapter) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    /**
     * Passes the adapter positions of the dragged row and the row it is over, e.g. 0 and 2;
     * returning true tells ItemTouchHelper the move took place.
     */
    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        mAdapter.onItemMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        mAdapter.onItemDismiss(viewHolder.adapterPosition)
    }
}
