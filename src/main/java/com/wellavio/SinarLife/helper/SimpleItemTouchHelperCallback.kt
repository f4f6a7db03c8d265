/*
 * Connects RecyclerView drag and swipe gestures to an ItemTouchHelperAdapter. It decides which
 * items may move, passes each accepted move and each swipe to the adapter, and reports the
 * gesture's endpoints when it ends. In a grid only four-way drag is allowed, and items of view
 * types 10003, 10006 and 10007 cannot be picked up. In any other layout every item drags
 * vertically and swipes sideways. onMove records the latest positions and view types, and
 * clearView hands them to onStopMove, so these fields carry state from a gesture's moves to its
 * end.
 */
package com.wellavio.SinarLife.helper

import android.graphics.Canvas
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SimpleItemTouchHelperCallback(private val mAdapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    /**
     * Written by each accepted onMove and read by clearView, which zeroes them after every
     * gesture.
     */
    private var sourceViewType: Int = 0
    private var targetViewType: Int = 0
    /**
     * The last accepted move's positions. clearView does not reset them, so a gesture with no
     * accepted move passes on the previous gesture's values.
     */
    private var sourceAdapterPosition: Int = 0
    /**
     * Opacity at zero swipe distance; the swipe fraction is subtracted from it in onChildDraw.
     */
    private val ALPHA_FULL = 1.0f


    private var targetAdapterPosition = 0


    /**
     * A long press starts a drag only where getMovementFlags returns non-zero drag flags.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    /**
     * Swipes still need swipe flags, and grids return 0, so swiping only happens outside grid
     * layouts.
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }


    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The layout manager picks the gesture set: grids get four-way drag with no swipe, other
        // layouts get vertical drag plus horizontal swipe.
        return if (recyclerView.layoutManager is GridLayoutManager) {
            // Zero for both flags means items of these view types can be neither dragged nor
            // swiped.
            if(viewHolder.itemViewType == 10006 || viewHolder.itemViewType == 10007){
                makeMovementFlags(0,0)
            }
            else if(viewHolder.itemViewType == 10003){
                makeMovementFlags(0,0)
            }
            else{
                val dragFlags: Int
                val swipeFlags: Int

                // LEFT and RIGHT are needed because grid neighbours also sit side by side.
                dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                swipeFlags = 0

                makeMovementFlags(dragFlags, swipeFlags)
            }

        } else {
            val dragFlags: Int
            val swipeFlags: Int

            dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            // START and END follow layout direction, so swiping behaves the same in right-to-left
            // layouts.
            swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END

            makeMovementFlags(dragFlags, swipeFlags)
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            val alpha = ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.width.toFloat()
            // Alpha falls linearly with distance: with a 400-pixel-wide item and dX of -100, alpha
            // is 1 - 100/400 = 0.75, and it reaches 0 at a full width.
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

    }



    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // A drag can never land on view types 10003, 10006, 10007 or 10002. Returning false leaves
        // the adapter untouched. Type 10002 can still be picked up in a grid; it just cannot be a
        // target.
        if(target.itemViewType == 10003){
            return false
        }else if(target.itemViewType == 10006 || target.itemViewType == 10007){
            return false
        }else if(target.itemViewType == 10002){
            return false
        }
        else {
            // Each accepted step overwrites these values, so only the last step reaches
            // onStopMove.
            sourceAdapterPosition = source.adapterPosition
            targetAdapterPosition = target.adapterPosition

            sourceViewType = source.itemViewType
            targetViewType = target.itemViewType

            // move item from the source position to the target position in adapter.
            mAdapter.onItemMove(sourceAdapterPosition, targetAdapterPosition)
            // Returning true tells ItemTouchHelper the item has moved, so the drag continues from
            // the new position.
            return true
        }
    }

    /**
     * The adapter gets the swiped item's current position to remove it.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // remove from adapter
        mAdapter.onItemDismiss(viewHolder.adapterPosition)
    }



    /**
     * This runs when any gesture ends, including a swipe. The view types are reset afterwards, so
     * a gesture with no accepted move reports 0 and the adapter leaves its lists unchanged.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        mAdapter.onStopMove(
            sourceAdapterPosition,
            targetAdapterPosition,
            sourceViewType,
            targetViewType
        )
        sourceViewType = 0
        targetViewType = 0
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only holders implementing ItemTouchHelperViewHolder are notified; the idle state
            // notifies no one here.
            if (viewHolder is ItemTouchHelperViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                viewHolder.onItemSelected(actionState)
            }
        }
    }
}
