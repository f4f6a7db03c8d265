/*
 * Immutable carrier of a tab position and an optional parent id, exposed through read-only
 * accessors.
 */
package com.wellavio.SinarLife.helper

import android.content.Context

class MainCategoryNavigationEvent(private val mContext: Context, private val mTabPosition: Int, private val mParentId: String?) {

    val parentId: String?
        get() = mParentId

    fun getTabPosition(): Int {
        return mTabPosition
    }
}
