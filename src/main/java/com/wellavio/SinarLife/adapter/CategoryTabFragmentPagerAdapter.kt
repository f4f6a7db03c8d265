package com.wellavio.SinarLife.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.wellavio.SinarLife.model.Category

/**
 * One page per fragment of [fragmentList], the list the caller fills and then notifies. Only the
 * page on show is resumed, so a listing loads when its tab is first shown. Tab titles come from
 * each fragment's "category" argument.
 */
class CategoryTabFragmentPagerAdapter(fragmentManager: FragmentManager, private val fragmentList: MutableList<Fragment>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = fragmentList.size

    override fun getItem(position: Int) = fragmentList[position]

    /**
     * A fragment no longer in the list (the list was rebuilt) gives POSITION_NONE, so its page is
     * dropped and the new fragment at that position is shown.
     */
    override fun getItemPosition(`object`: Any): Int {
        val position = fragmentList.indexOf(`object`)
        return if (position == -1) POSITION_NONE else position
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getItem(position).arguments?.getParcelable<Category>("category")?.title
    }
}
