/*
 * Feeds a ViewPager from a supplied list of ArticleSliderFragment. With four or more fragments it
 * reports a huge page count and wraps positions with modulo, so the pages loop endlessly.
 */
package com.wellavio.SinarLife.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.wellavio.SinarLife.ui.ArticleSliderFragment

class SliderPagerAdapter(private val fm : FragmentManager) : FragmentPagerAdapter(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Must be set through addArticleSliderContainer before the pager queries the adapter, or the
     * lateinit access throws.
     */
    private lateinit var fragmentContainer : List<ArticleSliderFragment>

    private fun getContainerSize(): Int {
        return fragmentContainer.size
    }
    fun addArticleSliderContainer(fragmentContainer:List<ArticleSliderFragment> ){
        this.fragmentContainer = fragmentContainer

    }

    override fun getCount(): Int {
       return   if (fragmentContainer.size < 4) fragmentContainer.size else Int.MAX_VALUE
    }

    override fun getItem(position: Int): Fragment {
        // Wraps the page position onto the list, so position 10 with 4 fragments gives index 2.
        val index = position % getContainerSize()
        return fragmentContainer[index]
    }


    override fun getItemId(position: Int): Long {
        val index = position % getContainerSize()
        return fragmentContainer[index].hashCode().toLong()
    }

}
