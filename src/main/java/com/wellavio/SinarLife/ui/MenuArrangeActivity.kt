/*
 * Lets the user arrange menu categories in a three-column grid with two sections, selected
 * categories and unselected categories, each under a full-width header row. Rows are built from
 * the category list stored in preferences. With intelligent mode on, the selected section is
 * reordered by click counts from the view model; otherwise the stored order is kept. The adapter
 * is given the same list objects that this activity fills, so their contents at back press are
 * what gets saved. Saving happens only when the selected list differs from the snapshot taken when
 * the rows were built, and the result carries the tab position it was started with.
 */
package com.wellavio.SinarLife.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.adapter.MenuArrangeAdapter
import com.wellavio.SinarLife.databinding.ActivityMenuArrangeBinding
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType
import com.wellavio.SinarLife.helper.IntelligentClickCallBack
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SimpleItemTouchHelperCallback
import com.wellavio.SinarLife.model.AdjustableCategory
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.viewmodel.MenuArrangeViewModel

class MenuArrangeActivity : AppCompatActivity(), IntelligentClickCallBack {
    private val TAG = MenuArrangeActivity::class.java.simpleName
    /**
     * Read lazily; the first access throws if SinarApp.prefs is null, and that first access is in
     * onCreate.
     */
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }

    private lateinit var binding: ActivityMenuArrangeBinding
    private lateinit var adapter: MenuArrangeAdapter

    private val mMainContainer: MutableList<AdjustableCategory> = ArrayList() //Original View List Data
    private val mDoContainer: MutableList<AdjustableCategory> = ArrayList() //Selected categories, saved to preferences on back press
    /**
     * Filled only by processAdjustableCategory, so it holds the stored order and is compared in
     * onBackPressed while intelligent mode is off.
     */
    private val intelligentOffSnapshot: MutableList<AdjustableCategory> = ArrayList() //check existing or new with Done Container
    /**
     * Filled by the click-count observer, or copied from intelligentOffSnapshot when there is no
     * click data.
     */
    private val intelligentOnSnapshot: MutableList<AdjustableCategory> = ArrayList() //check existing or new with Done Container
    private val mUndoContainer: MutableList<AdjustableCategory> = ArrayList() //Unselected categories

    private var current_tab_position = 0
    private var isIntelligentOnBool = false
    private val menuArrangeViewModel: MenuArrangeViewModel by viewModels()

    /**
     * Each delivery rebuilds every row list from scratch, so a new click-count emission discards
     * any rearrangement not yet saved.
     */
    private fun getAllCountClickObservable(): Observer<List<CountClick>> {
        return Observer { countClickList ->
            if (countClickList != null && countClickList.size > 0) {
                mMainContainer.clear()
                mDoContainer.clear()
                mUndoContainer.clear()
                intelligentOnSnapshot.clear()
                // LinkedHashSet keeps first-insertion order and drops categories equal to one
                // already added, so the three loops below only append new entries. Example: stored
                // selected [A, B, C], clicks for C then A, gives locked rows, then C, A, B.
                val categoryListUniqueSet: MutableSet<Category> = LinkedHashSet()
                val categoryList = prefs.getCategory("PREF_KEY_CATEGORY")

                val header1Row = AdjustableCategory(AdjustableCategoryViewType.TITLE_HEADER1, getString(R.string.dynamic_menu_header1), null)
                mMainContainer.add(header1Row)

                // Add all Lock Menu
                for (category in categoryList!!) {
                    if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_LOCKED) {
                        categoryListUniqueSet.add(category)
                    }
                }

                // Order by Count Click
                for (countClick in countClickList) {
                    // Click entries are matched by menu_id; those with no stored category, or
                    // whose category is not selected, are skipped, so clicks never move unselected
                    // or locked items.
                    categoryList.find { it.menu_id == countClick.category.menu_id }?.let { category ->
                        if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED) {
                            // if statement above - just to make sure no Category Unselected existing
                            categoryListUniqueSet.add(category)
                        }
                    }
                }

                // Add all selected Menu
                for (category in categoryList) {
                    if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED) {
                        categoryListUniqueSet.add(category)
                    }
                }

                // One row object goes into three lists, so the snapshot and mDoContainer start
                // element-for-element equal.
                for (category in categoryListUniqueSet) {
                    val selectedRow = AdjustableCategory(category.adjustableCategoryViewType, null, category)
                    mMainContainer.add(selectedRow)
                    mDoContainer.add(selectedRow)
                    intelligentOnSnapshot.add(selectedRow)
                }

                val header2Row = AdjustableCategory(AdjustableCategoryViewType.TITLE_HEADER2, getString(R.string.dynamic_menu_header2), null)
                mMainContainer.add(header2Row)

                val unselectedCategoryList: MutableList<AdjustableCategory> = ArrayList()
                for (category in categoryList) {
                    if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_UNSELECTED) {
                        unselectedCategoryList.add(AdjustableCategory(category.adjustableCategoryViewType, null, category))
                    }
                }
                // Unselected rows are ordered alphabetically by title, ignoring case, and do not
                // follow the stored order.
                unselectedCategoryList.sortWith(Comparator { lhs, rhs -> compareCategoryTitles(lhs, rhs) })

                mMainContainer.addAll(unselectedCategoryList)
                mUndoContainer.addAll(unselectedCategoryList)

                // A full refresh is used because the whole list was replaced, not edited item by
                // item.
                adapter.notifyDataSetChanged()
            } else {
                // With no click data, this falls back to the stored order, which is then also the
                // snapshot onBackPressed compares while intelligent mode is on.
                processAdjustableCategory()
                intelligentOnSnapshot.clear()
                intelligentOnSnapshot.addAll(intelligentOffSnapshot)
            }
        }
    }

    /**
     * Returns a negative, zero or positive result as a comparator needs; "apple" versus "Banana"
     * is negative. Throws if either row has no category or title, so it is only used on category
     * rows.
     */
    private fun compareCategoryTitles(lhs: AdjustableCategory, rhs: AdjustableCategory): Int {
        return lhs.category!!.title!!.compareTo(rhs.category!!.title!!, ignoreCase = true)
    }

    /**
     * Rebuilds the rows in stored order, with locked and selected categories interleaved exactly
     * as stored. It sets the baseline for intelligent-off mode.
     */
    private fun processAdjustableCategory() {
        mMainContainer.clear()
        mDoContainer.clear()
        mUndoContainer.clear()
        // Only the off snapshot is reset here; intelligentOnSnapshot is left to the observer.
        intelligentOffSnapshot.clear()
        val categoryList = prefs.getCategory("PREF_KEY_CATEGORY")

        val header1Row = AdjustableCategory(AdjustableCategoryViewType.TITLE_HEADER1, getString(R.string.dynamic_menu_header1), null)
        mMainContainer.add(header1Row)
        // Throws if nothing is stored under this key.
        for (category in categoryList!!) {
            if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_LOCKED || category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED) {
                val selectedRow = AdjustableCategory(category.adjustableCategoryViewType, null, category)
                mMainContainer.add(selectedRow)
                mDoContainer.add(selectedRow)
                intelligentOffSnapshot.add(selectedRow)
            }
        }

        val header2Row = AdjustableCategory(AdjustableCategoryViewType.TITLE_HEADER2, getString(R.string.dynamic_menu_header2), null)
        mMainContainer.add(header2Row)

        val unselectedCategoryList: MutableList<AdjustableCategory> = ArrayList()
        for (category in categoryList) {
            if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_UNSELECTED) {
                unselectedCategoryList.add(AdjustableCategory(category.adjustableCategoryViewType, null, category))
            }
        }
        unselectedCategoryList.sortWith(Comparator { lhs, rhs -> compareCategoryTitles(lhs, rhs) })

        mMainContainer.addAll(unselectedCategoryList)
        mUndoContainer.addAll(unselectedCategoryList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Both branches save the same way and differ only in which snapshot they compare against.
     */
    override fun onBackPressed() {
        if (isIntelligentOnBool) {
            //intelligent on
            if (intelligentOnSnapshot != mDoContainer) {
                // The saved list puts selected categories first and unselected ones after, in
                // their current on-screen order.
                val doList: MutableList<Category> = ArrayList()
                for (adjustableCategory in mDoContainer) {
                    doList.add(adjustableCategory.category!!)
                }
                for (adjustableCategory in mUndoContainer) {
                    doList.add(adjustableCategory.category!!)
                }
                prefs.setCategory("PREF_KEY_CATEGORY", doList)
                // The launching intent is reused as the result intent, with the tab position
                // written back into it.
                intent.putExtra("current_tab_position", current_tab_position)
                setResult(RESULT_OK, intent)
            }
        } else{
            //intelligent off
            if (intelligentOffSnapshot != mDoContainer) {
                val doList: MutableList<Category> = ArrayList()
                for (adjustableCategory in mDoContainer) {
                    doList.add(adjustableCategory.category!!)
                }
                for (adjustableCategory in mUndoContainer) {
                    doList.add(adjustableCategory.category!!)
                }
                prefs.setCategory("PREF_KEY_CATEGORY", doList)
                intent.putExtra("current_tab_position", current_tab_position)
                setResult(RESULT_OK, intent)
            }
        }

        // Called after setResult so that the result is set before the activity finishes.
        super.onBackPressed()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMenuArrangeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Without the extra, the tab position stays 0.
        if (intent.hasExtra("current_tab_position")) {
            current_tab_position = intent.getIntExtra("current_tab_position", 0)
        }

        isIntelligentOnBool = prefs.getBoolean("PREF_IS_INTELLIGENT_ON_OFF")

        // Passes the live list objects, not copies, so the adapter and this activity work on the
        // same data.
        adapter = MenuArrangeAdapter(this, isIntelligentOnBool, this, mMainContainer, mDoContainer, mUndoContainer)
        val gridLayoutManager = GridLayoutManager(this, 3)
        // Header rows span all 3 columns and category cells take one. For example, a header
        // followed by four categories lays out as the header row, a row of three, then a row of
        // one.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (mMainContainer.get(position).adjustableCategoryViewType == AdjustableCategoryViewType.TITLE_HEADER1 || mMainContainer.get(position).adjustableCategoryViewType == AdjustableCategoryViewType.TITLE_HEADER2) {
                    3
                } else 1
            }
        }
        binding.recyclerviewMenuArrange.layoutManager = gridLayoutManager
        binding.recyclerviewMenuArrange.adapter = adapter
        // Attaches drag handling, routed through the adapter, to the grid.
        val callback = SimpleItemTouchHelperCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(binding.recyclerviewMenuArrange)

        // A tap on the title's left drawable acts as back
        binding.menuArrangeTitle.setOnTouchListener { v, event ->
            when (event.action) {
                // The action fires on finger lift, and only when the touch's raw x is no further
                // right than the title's total left padding, which includes its left drawable.
                MotionEvent.ACTION_UP -> {
                    val touchPositionX = event.rawX
                    if (touchPositionX <= binding.menuArrangeTitle.totalPaddingLeft) {
                        onBackPressed()
                    }
                }
            }
            // Every touch event is consumed, so the title reacts to nothing else.
            true
        }

        // The mode read from preferences decides whether rows wait for click-count data or are
        // built immediately.
        if (isIntelligentOnBool) {
            menuArrangeViewModel.allCountClick.observe(this, getAllCountClickObservable())
        } else {
            processAdjustableCategory()
        }
    }

    /**
     * Invoked through IntelligentClickCallBack when the mode is toggled. The new mode is persisted
     * before the rows are rebuilt, so both the screen and the snapshot used on back match the new
     * mode.
     */
    override fun onIntelligentClickCallBack(isIntelligentMode: Boolean) {
        prefs.setBoolean("PREF_IS_INTELLIGENT_ON_OFF", isIntelligentMode)
        isIntelligentOnBool = isIntelligentMode
        if (isIntelligentMode) {
            menuArrangeViewModel.allCountClick.observe(this, getAllCountClickObservable())
        } else {
            processAdjustableCategory()
        }
    }
}
