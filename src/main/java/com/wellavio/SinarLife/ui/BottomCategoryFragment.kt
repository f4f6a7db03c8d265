/*
 * Builds a tabbed pager of ListingFragment pages for one bottom section, chosen by the "title"
 * argument. onCreate reads the title, then onViewCreated compares it with the video and suara
 * strings, reads the matching category list from preferences and adds one ListingFragment per
 * category to the list handed to CategoryTabFragmentPagerAdapter. Analytics named after the tab
 * title are sent for the first tab at setup and again on each page selection. The view binding is
 * valid only between onCreateView and onDestroyView.
 */
package com.wellavio.SinarLife.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.adapter.CategoryTabFragmentPagerAdapter
import com.wellavio.SinarLife.databinding.FragmentBottomCategoryBinding
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic

class BottomCategoryFragment : Fragment() {

    private lateinit var mContext: Context
    private lateinit var mFragmentList: MutableList<Fragment>
    private lateinit var mTabAdapter: CategoryTabFragmentPagerAdapter
    private lateinit var mTitle: String

    private var _binding: FragmentBottomCategoryBinding? = null

    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (requireArguments().containsKey("title")) {
            // mTitle is set only when the key exists, and onViewCreated uses isInitialized to tell
            // that case apart.
            mTitle = requireArguments().getString("title", null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentBottomCategoryBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        // Dropping the binding releases the view tree while the fragment itself may live on, for
        // example on the back stack.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tabs are built only when a title was passed in the arguments
        if (::mTitle.isInitialized) {
            mFragmentList = ArrayList()
            // The list is filled after the adapter is built, which is why notifyDataSetChanged is
            // called once all pages are added.
            mTabAdapter = CategoryTabFragmentPagerAdapter(childFragmentManager, mFragmentList)
            _binding!!.tablayout.setupWithViewPager(_binding!!.viewpager)
            _binding!!.viewpager.adapter = mTabAdapter
            _binding!!.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // The title is put into a string template, so a null page title is sent as the
                    // text "null".
                    SinarAnalytic.sendAnalytics("${mTabAdapter.getPageTitle(position)}", mContext)
                }
            })

            var count = 0
            // A title matching neither section string leaves the list empty, giving a pager with
            // no pages.
            if (mTitle == mContext.getString(R.string.bottom_video)) {
                val listCategory = prefs.getCategory("PREF_KEY_VIDEO_CATEGORY")
                // The assertion throws if no category list is stored under this preference key.
                for (category in listCategory!!) {
                    mFragmentList.add(
                        ListingFragment.newInstance(count, 0, category)
                    )
                    count += 1
                }

            } else if (mTitle == getString(R.string.bottom_suara)) {
                val listCategory = prefs.getCategory("PREF_KEY_SUARA_CATEGORY")
                for (category in listCategory!!) {
                    mFragmentList.add(
                        ListingFragment.newInstance(count, 0, category)
                    )
                    count += 1
                }

            }

            mTabAdapter.notifyDataSetChanged()
            // A limit equal to the page count keeps every page alive while swiping, for example 3
            // for three categories.
            _binding!!.viewpager.offscreenPageLimit = mFragmentList.size

            try {
                // The catch covers the adapter throwing for position 0 when no categories were
                // added; the first analytics call is then skipped and setup still finishes.
                SinarAnalytic.sendAnalytics("${mTabAdapter.getPageTitle(0)}", mContext)
            } catch (t: IndexOutOfBoundsException) {
                t.printStackTrace()
            }

        }
    }

    companion object {
        private val TAG = BottomCategoryFragment::class.java.simpleName

        /**
         * Create a new instance of BottomCategoryFragment, providing "title"
         * as an argument.
         */
        fun newInstance(title: String): BottomCategoryFragment {
            // The title goes into the arguments bundle under "title", the key that onCreate
            // checks.
            val f = BottomCategoryFragment()
            val args = Bundle()
            args.putString("title", title)
            f.arguments = args
            return f
        }
    }


}
