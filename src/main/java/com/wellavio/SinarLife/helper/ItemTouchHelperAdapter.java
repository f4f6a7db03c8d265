/*
 * Receives drag moves, the final drop with both positions and view types, and swipe dismissals.
 */
package com.wellavio.SinarLife.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onStopMove(int fromPosition, int toPosition, int fromViewType, int toViewType);

    void onItemDismiss(int position);
}
