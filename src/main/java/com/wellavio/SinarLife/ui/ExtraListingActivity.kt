/*
 * Shows a listing screen whose layout depends on the intent extras. A "category" extra puts one
 * ListingFragment into a single container. Otherwise, a "title" that matches one of two
 * bottom-menu strings builds a tabbed ViewPager with one ListingFragment per category. Those
 * categories are read from preferences under a key chosen by that title. Each page selection sends
 * that tab's title to SinarAnalytic, and after the tabs are built checkNavigation may jump to a
 * tab named by the "menu_id" extra.
 */
package com.wellavio.SinarLife.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.adapter.CategoryTabFragmentPagerAdapter
import com.wellavio.SinarLife.databinding.ActivityListingExtraBinding
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.model.Category

class ExtraListingActivity : AppCompatActivity() {

    /**
     * Because of lazy, SinarApp.prefs is read only on first use, which happens in the tabbed
     * branches of onCreate. The !! throws there if prefs is null at that moment.
     */
    private val prefs: PreferenceHelper by lazy {
        SinarApp.prefs!!
    }
    private var binding: ActivityListingExtraBinding? = null

    private var mCategory: Category? = null

    private var mTitle: String? = null

    companion object {
        private val TAG = ExtraListingActivity::class.java.simpleName
    }

    // Switches to the tab whose fragment matches the menu id passed in the intent
    private fun checkNavigation() {
        try {
            // Only the two tabbed modes qualify, and the title is compared ignoring case. A
            // missing "menu_id" extra or an empty value leaves the current tab unchanged.
            if (mTitle != null && this.intent.hasExtra("menu_id") &&
                    (mTitle!!.equals(getString(R.string.bottom_ekslusif), true)
                            || mTitle!!.equals(getString(R.string.bottom_khas), true))) {
                val id = this.intent.getStringExtra("menu_id")
                binding?.apply {
                    if (!id.isNullOrEmpty()) {
                        // The single-category branch never sets a pager adapter, so that mode ends
                        // up returning here.
                        if (tablayout.childCount > 0 && viewpager.adapter != null) {
                            val adapter =
                                viewpager.adapter as? CategoryTabFragmentPagerAdapter

                            adapter?.apply {
                                // Linear scan in tab order. The first fragment whose menuId equals
                                // the extra wins and ends the method, so later duplicates are
                                // ignored. If nothing matches, the first tab stays selected.
                                for (index in 0 until adapter.count) {
                                    val fragment = adapter.getItem(index)

                                    if (fragment is ListingFragment && fragment.menuId == id) {
                                        viewpager.setCurrentItem(index, true)
                                        return
                                    } else {
                                        continue
                                    }
                                }
                            }
                        } else {
                            return
                        }
                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Reading this before onCreate has assigned binding throws
     * UninitializedPropertyAccessException instead of a plain NullPointerException.
     */
    val coordinatorLayout: CoordinatorLayout get() {
        return (binding ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")).coordinatorExtraListing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListingExtraBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        if (this.intent.hasExtra("title")) mTitle = intent.getStringExtra("title") as String

        if (intent.hasExtra("category")) mCategory = intent.getParcelableExtra("category")

        setSupportActionBar(binding!!.toolbarLocalNewsListing)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = mTitle
        binding!!.toolbarLocalNewsListing.setNavigationOnClickListener { v -> onBackPressed() }

        // The category extra takes priority over the title, which is then used only as the toolbar
        // text.
        if (mCategory != null) {
            val fragment = ListingFragment.newInstance(0,0,mCategory!!)
            supportFragmentManager.beginTransaction()
                    .replace(binding!!.fragmentExtraListing.id, fragment)
                    .commit()
        } else if (mTitle != null && mTitle!!.equals(getString(R.string.bottom_ekslusif), true)) {
            binding!!.fragmentExtraListing.visibility = View.GONE
            binding!!.containerCategory.visibility = View.VISIBLE
            // The list starts empty when the adapter is created. The tabs appear only after it is
            // filled and notifyDataSetChanged runs below.
            val mFragments: MutableList<Fragment> = ArrayList()
            val adapter = CategoryTabFragmentPagerAdapter(supportFragmentManager, mFragments)
            binding!!.tablayout.setupWithViewPager(binding!!.viewpager)
            binding!!.viewpager.adapter = adapter
            binding!!.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    // The page title is turned into a string, so a null title is sent as "null".
                    val title = """${adapter.getPageTitle(position)}"""
                    SinarAnalytic.sendAnalytics(title, this@ExtraListingActivity)
                }
            })
            // The !! throws if no category list is stored under this key.
            val categoryList = prefs.getCategory("PREF_KEY_ESKLUSIF_CATEGORY")
            for ((index, category) in categoryList!!.withIndex()) {
                // Each fragment receives its own tab position as the second argument, e.g. the
                // third category gets index 2.
                mFragments.add(ListingFragment.newInstance(0,index, category))
            }
            adapter.notifyDataSetChanged()
            // The limit equals the page count, so with 5 categories the limit is 5 and every page
            // is kept alive rather than recreated while swiping.
            binding!!.viewpager.offscreenPageLimit = mFragments.size
        } else if (mTitle != null && mTitle!!.equals(getString(R.string.bottom_khas), true)) {
            binding!!.fragmentExtraListing.visibility = View.GONE
            binding!!.containerCategory.visibility = View.VISIBLE
            val mFragments: MutableList<Fragment> = ArrayList()
            val adapter = CategoryTabFragmentPagerAdapter(supportFragmentManager, mFragments)
            binding!!.tablayout.setupWithViewPager(binding!!.viewpager)
            binding!!.viewpager.adapter = adapter
            binding!!.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    val title = """${adapter.getPageTitle(position)}"""
                    SinarAnalytic.sendAnalytics(title, this@ExtraListingActivity)
                }
            })
            val categoryList = prefs.getCategory("PREF_KEY_KHAS_CATEGORY")
            for ((index, category) in categoryList!!.withIndex()) {
                mFragments.add(ListingFragment.newInstance(0,index, category))
            }
            adapter.notifyDataSetChanged()
            binding!!.viewpager.offscreenPageLimit = mFragments.size
        }
        // Runs after every branch, once the pager exists in the tabbed modes, so the "menu_id" tab
        // can be found among the fragments just added.
        checkNavigation()
    }
}
