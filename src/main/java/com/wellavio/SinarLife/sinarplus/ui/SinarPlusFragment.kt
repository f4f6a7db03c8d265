/*
 * Builds the tab pages from the stored Plus categories and reports the title of each page shown to
 * analytics. The filter fills the adapter's backing list before the adapter is set. The first page
 * is reported once at setup, since onPageSelected is not called for the page a pager starts on.
 */
package com.wellavio.SinarLife.sinarplus.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.sinarplus.adapter.TabAdapter

/**
 * The Plus section: one tab per top-level Plus category (menu_parent "0") stored at start under
 * PREF_SINAR_PLUS_CATEGORY. Each tab's SinarPlusMainTabFragment shows a page, a listing or the
 * sub-tabs of its child categories.
 */
class SinarPlusFragment : Fragment() {

    /**
     * Set in onAttach and read in the page listener, which can only fire while the view, and so
     * the attachment, exists.
     */
    private lateinit var mContext: Context

    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sinarplus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabLayout: TabLayout = view.findViewById(R.id.tablayout_sinarplus)
        val viewPager: ViewPager = view.findViewById(R.id.viewpager_sinarplus)

        // The adapter wraps this list directly, so categories added below appear as pages once the
        // adapter is set.
        val fragmentList: MutableList<Fragment> = ArrayList()
        val tabAdapter = TabAdapter(childFragmentManager, fragmentList)
        prefs.getSinarPlusCategory("PREF_SINAR_PLUS_CATEGORY")?.forEach { category ->
            if (category.menu_parent == "0") fragmentList.add(SinarPlusMainTabFragment.newInstance(category))
        }

        // Linking before the adapter is set still fills the tabs, because TabLayout follows the
        // pager's adapter changes.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.adapter = tabAdapter
        // Keeps every tab page alive; with no categories the value 0 is below ViewPager's minimum
        // and 1 is used.
        viewPager.offscreenPageLimit = fragmentList.size
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                SinarAnalytic.sendAnalytics("${tabAdapter.getPageTitle(position)}", mContext)
            }
        })

        // With no categories there is no page 0 to report.
        if (fragmentList.isNotEmpty()) SinarAnalytic.sendAnalytics("${tabAdapter.getPageTitle(0)}", mContext)
    }

    companion object {
        fun newInstance(): SinarPlusFragment = SinarPlusFragment()
    }
}
