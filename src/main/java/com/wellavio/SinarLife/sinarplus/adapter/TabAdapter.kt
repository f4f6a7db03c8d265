/*
 * Pages through a fixed list of fragments in a ViewPager, taking each tab's title from the
 * SinarPlusCategory stored in that fragment's arguments. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.wellavio.SinarLife.sinarplus.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.wellavio.SinarLife.model.SinarPlusCategory

class TabAdapter(fragmentManager: FragmentManager, private var fragmentList: List<Fragment>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = fragmentList.size

    override fun getItem(position: Int) = fragmentList[position]

    /**
     * Returns null when the arguments lack the SinarPlusCategory key or the title is null.
     * requireArguments throws if a fragment has no arguments bundle, and a key mapped to a null
     * value makes the !! throw.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (getItem(position).requireArguments().containsKey("SinarPlusCategory")) {
            val category = getItem(position).requireArguments().getParcelable<SinarPlusCategory>("SinarPlusCategory")
            if (category!!.title != null) {
                category.title
            } else {
                null
            }
        } else {
            null
        }
    }
}
