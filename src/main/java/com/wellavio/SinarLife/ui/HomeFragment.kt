/*
 * Shows a tab bar over a ViewPager with one ListingFragment page for each stored category whose
 * view type is CATEGORY_LOCKED or CATEGORY_SELECTED, read from preferences under
 * "PREF_KEY_CATEGORY". onViewCreated builds the adapter over mFragmentList, fills the list and
 * restores the tab index passed in the arguments. onAttach must run first, because each page
 * change is reported to the host through CurrentTabPositionListener. openRearrange starts
 * MenuArrangeActivity with request code 1000, and onActivityResult then removes the old child
 * fragments, rebuilds the list in place and reselects the returned tab. While registered on
 * EventBus, MainCategoryNavigationEvent messages jump to a tab by menu id or by position.
 */
package com.wellavio.SinarLife.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.adapter.CategoryTabFragmentPagerAdapter
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType
import com.wellavio.SinarLife.helper.MainCategoryNavigationEvent
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : Fragment() {

    private lateinit var mContext: Context
    private lateinit var mViewPager: ViewPager
    private lateinit var mCurrentTabPositionListener: CurrentTabPositionListener
    private lateinit var mTabLayout: TabLayout
    private lateinit var mTabAdapter: CategoryTabFragmentPagerAdapter

    /**
     * Resolved on first use, so SinarApp.prefs must be set by then; if it is still null, the !!
     * throws.
     */
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }

    /**
     * Handed to the adapter in onViewCreated and afterwards only cleared and refilled, never
     * reassigned; the adapter is told of changes through notifyDataSetChanged.
     */
    private val mFragmentList = mutableListOf<Fragment>()

    companion object {
        private val TAG: String = HomeFragment::class.java.simpleName
        // tabPositionLastSelected is read in onViewCreated to choose the first page shown; title
        // is stored but not read in this class.
        fun newInstance(title: String, tabPositionLastSelected: Int): HomeFragment {
            val homeFragment = HomeFragment()
            val args = Bundle()

            args.putString("title", title)
            args.putInt("tabPositionLastSelected", tabPositionLastSelected)
            homeFragment.arguments = args

            return homeFragment
        }
    }

    /**
     * Runs when MenuArrangeActivity returns to openRearrange; any other request code or result
     * code is passed to super unchanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Request code from MenuArrangeActivity
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Remove the existing fragments before rebuilding the list
            if (mViewPager.adapter != null) {
                val fragmentManager = childFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                if (!mFragmentList.isNullOrEmpty()) {
                    for (i in 0..mFragmentList.size - 1) {
                        fragmentTransaction.remove(mFragmentList.get(i))
                    }
                    // Committing now makes the old child fragments leave before the list is
                    // rebuilt and the adapter notified; allowing state loss lets this run even
                    // after the fragment's state was saved.
                    fragmentTransaction.commitNowAllowingStateLoss()
                }
            }

            mFragmentList.clear()

            val categories = prefs.getCategory("PREF_KEY_CATEGORY")
            categories?.let { cList ->
                for ((index, cat) in cList.withIndex()) {
                    when (cat.adjustableCategoryViewType) {
                        AdjustableCategoryViewType.CATEGORY_LOCKED, AdjustableCategoryViewType.CATEGORY_SELECTED -> {
                            // The index is the category's position in the full stored list,
                            // skipped entries included: if the category at index 1 is neither
                            // locked nor selected, the pages get indices 0, 2 and 3.
                            mFragmentList.add(ListingFragment.newInstance(index, 0, cat))
                        }
                        else -> {}
                    }
                }
                mTabAdapter.notifyDataSetChanged()
                // Setting the limit to the page count keeps every page alive off screen; with 4
                // pages the limit is 4.
                mViewPager.offscreenPageLimit = mFragmentList.size
            }

            if (data!!.hasExtra("current_tab_position")) {
                val initialPosition = data.getIntExtra("current_tab_position", 0)

                // Delay the tab selection until the rebuilt tabs are laid out
                mTabLayout.postDelayed(Runnable {
                    // When the saved tab is past the last tab (the arrangement now has fewer
                    // tabs), this selects the last tab. For example, with 5 tabs a saved position
                    // of 7 selects tab 4.
                    if (initialPosition > mTabLayout.getTabCount() - 1) {
                        mTabLayout.getTabAt(mTabLayout.getTabCount() - 1)?.select()
                    } else {
                        mTabLayout.getTabAt(initialPosition)?.select()
                    }
                }, 300)
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        try {
            // A host that does not implement CurrentTabPositionListener fails here with a clearer
            // message, so only such hosts can attach this fragment.
            mCurrentTabPositionListener = context as CurrentTabPositionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Context must implement CurrentTabPositionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroy() {
        // Registration happens in onViewCreated, which may never have run, so unregistering is
        // guarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the handler runs after the poster
     * returns, even when the event is posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMainCategoryNavigationMessageEvent(mainCategoryNavigationEvent: MainCategoryNavigationEvent) {
        val menuId = mainCategoryNavigationEvent.parentId
        // With a parentId, selects the first ListingFragment page whose menuId matches it ignoring
        // case (for example "Health" matches "health"); with a null parentId, the run block uses
        // the event's tab position instead.
        menuId?.let { idNotNull ->
            mTabAdapter.let { adapter ->
                val count = adapter.count
                if (count > 0) {
                    for (i in 0 until count) {
                        val fragment = adapter.getItem(i)
                        if (fragment is ListingFragment) {
                            fragment.menuId?.let {
                                if (idNotNull.equals(it, true)) {
                                    // The index must be below both the ViewPager's child view
                                    // count and the tab count; if it is not, the loop moves on to
                                    // later pages.
                                    if (mViewPager.childCount > i) {
                                        if (mTabLayout.tabCount > i) {
                                            mViewPager.setCurrentItem(i, true)
                                            mTabLayout.getTabAt(i)?.select()
                                            // Stops at the first matching page, so later pages
                                            // with the same menuId are never chosen.
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } ?: run {
            // Same two bounds checks as the menu-id path; a position outside them is ignored.
            if (mViewPager.childCount > mainCategoryNavigationEvent.getTabPosition()) {
                if (mTabLayout.tabCount > mainCategoryNavigationEvent.getTabPosition()) {
                    mViewPager.setCurrentItem(mainCategoryNavigationEvent.getTabPosition(), true)
                    mTabLayout.getTabAt(mainCategoryNavigationEvent.getTabPosition())?.select()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Events reach this fragment only after its view exists, and they keep arriving until
        // onDestroy, not onDestroyView.
        EventBus.getDefault().register(this)

        mViewPager = view.findViewById(R.id.viewpager_main_category)
        mTabLayout = view.findViewById(R.id.tablayout_main_category)

        val fragmentManager = childFragmentManager

        mTabAdapter = CategoryTabFragmentPagerAdapter(
            fragmentManager,
            mFragmentList
        )

        // Linked before the adapter is set; by default setupWithViewPager follows the pager's
        // adapter, so the tabs are built from the adapter set next and rebuilt on each
        // notifyDataSetChanged.
        mTabLayout.setupWithViewPager(mViewPager)

        mViewPager.adapter = mTabAdapter

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each page change reports its index to the host and sends that page's title to
            // analytics.
            override fun onPageSelected(position: Int) {
                mCurrentTabPositionListener.currentTabPosition(position)
                mContext?.let {
                    SinarAnalytic.sendAnalytics("${mTabAdapter.getPageTitle(position)}", it)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })

        val categories = prefs.getCategory("PREF_KEY_CATEGORY")
        categories?.let { cList ->
            for ((index, cat) in cList.withIndex()) {
                when (cat.adjustableCategoryViewType) {
                    AdjustableCategoryViewType.CATEGORY_LOCKED, AdjustableCategoryViewType.CATEGORY_SELECTED -> {
                        mFragmentList.add(ListingFragment.newInstance(index, 0, cat))
                    }
                    else -> {}
                }
            }
            mTabAdapter.notifyDataSetChanged()
            mViewPager.offscreenPageLimit = mFragmentList.size

            // Deferred until after layout so that the pages just added exist; ViewPager clamps an
            // index that is too large, so a saved 6 with 4 pages shows page 3, without animation.
            mViewPager.post {
                if (requireArguments().containsKey("tabPositionLastSelected")) {
                    mViewPager.setCurrentItem(
                        requireArguments().getInt("tabPositionLastSelected"),
                        false
                    )
                }
            }

            // Reports the first page's title at start-up; an IndexOutOfBoundsException from the
            // title lookup is printed and ignored.
            try {
                mContext?.let {
                    SinarAnalytic.sendAnalytics("${mTabAdapter.getPageTitle(0)}", it)
                }
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing unless the fragment is attached; the current page is sent only when the view
     * exists, because mViewPager is set in onViewCreated. The result comes back to
     * onActivityResult under code 1000.
     */
    fun openRearrange() {
        try {
            if (isAdded) {
                val intent = Intent(requireContext(), MenuArrangeActivity::class.java)
                if (view != null) {
                    intent.putExtra("current_tab_position", mViewPager.currentItem)
                }
                startActivityForResult(intent, 1000)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

}
