/*
 * Binds a list row holding an auto-advancing ViewPager of articles. bindView sizes the pager from
 * the screen width, builds one ArticleSliderFragment per article into a SliderPagerAdapter, shows
 * a dot indicator and starts a Handler loop that moves on every five seconds. pageSliderPosition
 * is shared by the page-change listener and that loop, so after a user swipe the auto-advance
 * continues from the chosen page. resetSliderViewContent stops the loop of the latest bind and
 * rewinds the counter.
 */
package com.wellavio.SinarLife.sinarplus.ui.viewholder

import android.content.Context
import android.os.Handler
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

/**
 * The slide fragments are created through the adapter built on fm.
 */
class ArticleSliderViewHolder(itemView: View, private val context: Context, private val fm: FragmentManager) : RecyclerView.ViewHolder(itemView) {

    private val TAG = ArticleSliderViewHolder::class.java.simpleName
    /**
     * Interval between automatic page changes, in milliseconds (5000).
     */
    private val SLIDER_TIMER: Long = 5 * 1000
    private val sliderViewPager: ViewPager = itemView.findViewById(R.id.viewpager_slider)
    private val linearLayoutDotIndicator: LinearLayout = itemView.findViewById(R.id.dotContainer)
    private val displayMetrics = context.resources.displayMetrics
    private var pageSliderPosition = 0
    private var dotHandler: Handler? = null
    private var dotRunnable:Runnable? = null

    fun bindView(articleSliderList: List<Article>) {

        // An empty list binds nothing and leaves whatever the row showed before.
        if(articleSliderList.isNotEmpty()) {
            // The pager is 60% of the screen width tall, e.g. a 1080 px wide screen gives 648 px.
            sliderViewPager.layoutParams.height = (0.6 * displayMetrics.widthPixels).toInt()

            val articleSliderPagerAdapter = SliderPagerAdapter(fm)
            val sliderFragmentList: MutableList<ArticleSliderFragment> = ArrayList()
            for (article: Article in articleSliderList) {
                sliderFragmentList.add(
                        ArticleSliderFragment.newInstance(article)
                )
            }
            articleSliderPagerAdapter.addArticleSliderContainer(sliderFragmentList)
            sliderViewPager.adapter = articleSliderPagerAdapter
            articleSliderPagerAdapter.notifyDataSetChanged()
            // Keeps one page on each side of the current one alive.
            sliderViewPager.offscreenPageLimit = 1

            // A rebound row drops the listeners of its earlier binds, its old indicator's too.
            sliderViewPager.clearOnPageChangeListeners()
            sliderViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // A swipe moves the counter, so the next automatic step starts from here.
                    pageSliderPosition = position
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })

            val pagerIndicator = MyPagerIndicator(context, linearLayoutDotIndicator, sliderViewPager, R.drawable.indicator_circle)
            pagerIndicator.setPageCount(articleSliderList.size)
            pagerIndicator.show()

            // The no-argument Handler uses the looper of the thread calling bindView.
            dotHandler = Handler()


            // Each run first schedules the next run, then shows the counter's page and increments
            // it, wrapping when the counter equals the page count. With three articles the pages
            // go 0, 1, 2, then the counter reaches 3 and wraps, so page 0 shows again.
            dotRunnable = object:Runnable{
                override fun run() {
                    dotHandler!!.postDelayed(this, SLIDER_TIMER)
                    if (articleSliderPagerAdapter.count == pageSliderPosition) {
                        pageSliderPosition = 0
                    }
                    sliderViewPager.setCurrentItem(pageSliderPosition, true)
                    pageSliderPosition++

                }
            }

            // The first run happens at once, showing page 0 and scheduling the next step.
            dotRunnable!!.run()



        }


    }

    /**
     * Removes only pending posts of the most recent runnable; without this the loop keeps
     * rescheduling itself.
     */
    fun resetSliderViewContent(){
        Log.e(TAG,"RESET SLIDER")
        pageSliderPosition=0
        if(( dotHandler != null) && (dotRunnable != null)){
            dotHandler!!.removeCallbacks(dotRunnable!!)
        }
   }



}
