package com.wellavio.SinarLife.helper

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager

/**
 * One dot per page in [container], the dot of the current page selected. The pager may report
 * more pages than there are dots (an endless slider), so its position is taken modulo the count.
 */
class MyPagerIndicator(
    private val context: Context,
    private val container: LinearLayout,
    private val viewPager: ViewPager,
    @DrawableRes private val drawableRes: Int
) {

    private var pageCount = 0

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }

    fun show() {
        container.removeAllViews()
        val margin = DimensionHelper.convertDpToPixel(context, 4f)
        for (i in 0 until pageCount) {
            val dot = ImageView(context)
            dot.setImageResource(drawableRes)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(margin, 0, margin, 0)
            container.addView(dot, params)
        }
        select(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }

    private fun select(position: Int) {
        if (pageCount == 0) return
        val current = position % pageCount
        for (i in 0 until container.childCount) {
            container.getChildAt(i).isSelected = i == current
        }
    }
}
