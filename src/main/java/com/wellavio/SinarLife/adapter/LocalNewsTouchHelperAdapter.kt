package com.wellavio.SinarLife.adapter

/**
 * What LocalNewsSimpleItemTouchHelperCallback tells the local news arrangement list.
 */
interface LocalNewsTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int)

    fun onItemDismiss(position: Int)
}
