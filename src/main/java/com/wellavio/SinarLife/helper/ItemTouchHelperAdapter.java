package com.wellavio.SinarLife.helper;

public interface ItemTouchHelperAdapter {

    /**
     * Returns whether the move was accepted.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onStopMove(int layoutPosition , int actualLayoutPosition , int trueDatabasePosition , int fakeDatabasePosition);

    void onItemDismiss(int position);
}
