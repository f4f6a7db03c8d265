/*
 * Lets a list row react when a touch action selects it.
 */
package com.wellavio.SinarLife.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected(int actionState);
}
