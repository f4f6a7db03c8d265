/*
 * Runs a header carousel in which each bind builds one `ArticleSliderFragment` per article into a
 * `SliderPagerAdapter`, sizes the `ViewPager` from the screen width, attaches a dot indicator and
 * starts a `Handler` loop that advances a page every five seconds. `pageSliderPosition` is shared
 * by the page listener and the loop, so a manual swipe decides where the loop continues.
 * `resetSliderViewContent` stops the loop and rewinds the position. Each bind replaces the stored
 * handler and runnable, so only the latest loop can be cancelled, and the reset is meant to come
 * before a rebind or before the row goes away.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.Context
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.adapter.SliderPagerAdapter
import com.wellavio.SinarLife.helper.MyPagerIndicator
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.ui.ArticleSliderFragment

class ArticleSliderViewHolder(
    itemView: View, private val context: Context,
    private val fm: FragmentManager) : RecyclerView.ViewHolder(itemView) {

    private val sliderViewPager: ViewPager = itemView.findViewById(R.id.viewpager_slider)
    private val displayMetrics: DisplayMetrics = context.resources.displayMetrics
    private val linearLayoutDotIndicator =
        itemView.findViewById<LinearLayout>(R.id.dotContainer)
    /**
     * The index of the page the loop will show on its next run.
     */
    private var pageSliderPosition = 0

    private var dotHandler: Handler? = null
    private var dotRunnable: Runnable? = null
    private val SLIDER_TIMER = 5000L

    companion object {
        private val TAG = ArticleSliderViewHolder::class.java.simpleName
    }

    fun bindView(articleSliderList: MutableList<Article>) {

        // An empty list leaves the pager as it was and starts no loop.
        if (articleSliderList.isNotEmpty()) {
            // The height is 60% of the screen width: a 1080-pixel-wide screen gives 648.
            var iHeight = (displayMetrics.widthPixels * .6).toInt()
            sliderViewPager.layoutParams.height = iHeight

            val sliderPagerAdapter = SliderPagerAdapter(fm)
            val sliderFragmentList: ArrayList<ArticleSliderFragment> = ArrayList()
            articleSliderList.forEach {
                sliderFragmentList.add(
                    ArticleSliderFragment.newInstance(
                        it
                    )
                )
            }
            sliderPagerAdapter.addArticleSliderContainer(sliderFragmentList)
            sliderViewPager.adapter = sliderPagerAdapter
            sliderPagerAdapter.notifyDataSetChanged()
            sliderViewPager.offscreenPageLimit = 1
            // A rebound row drops the listeners of its earlier binds, its old indicator's too.
            sliderViewPager.clearOnPageChangeListeners()
            sliderViewPager.addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {

                override fun onPageSelected(position: Int) {
                    // A swipe to page 2 sets the position to 2, so the next run shows page 2 again
                    // and only the run after that moves on.
                    pageSliderPosition = position
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageScrollStateChanged(state: Int) {}
            })


            val pages = articleSliderList.size

            val indicator = MyPagerIndicator(
                context, linearLayoutDotIndicator, sliderViewPager, R.drawable.indicator_circle
            )
            indicator.setPageCount(pages)
            indicator.show()

            // The no-argument `Handler` uses the looper of the thread that calls `bindView`.
            dotHandler = Handler()
            dotRunnable = object : Runnable {
                override fun run() {
                    // The next run is scheduled before any work, so the loop repeats until
                    // `removeCallbacks` cancels it.
                    dotHandler!!.postDelayed(this, SLIDER_TIMER)
                    // With three pages the runs show pages 0, 1 and 2; at position 3 this resets
                    // to 0 and page 0 is shown again.
                    if (sliderPagerAdapter.count == pageSliderPosition) {
                        pageSliderPosition = 0
                    }
                    sliderViewPager.setCurrentItem(pageSliderPosition, true)
                    pageSliderPosition++
                }
            }

            // The first run happens at once, showing page 0 and moving the position to 1.
            dotRunnable!!.run()
        }


    }

    fun resetSliderViewContent() {
        Log.e(TAG, "RESET SLIDER")
        pageSliderPosition = 0

        if (dotHandler != null && dotRunnable != null){
            // This cancels only the runnable stored by the latest bind.
            dotHandler!!.removeCallbacks(dotRunnable!!)
        }
    }

}
