/*
 * Callbacks for adding or removing a category at a list position, and for switching edit mode on
 * or off.
 */
package com.wellavio.SinarLife.helper;

import com.wellavio.SinarLife.model.AdjustableCategory;

public interface CategoryAdjustCallBack {
    void onAddRemoveCallBack(int position, AdjustableCategory adjustableCategory);
    void onEditButtonClickedCallBack(boolean isEditSelected);
}
