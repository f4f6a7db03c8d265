/*
 * Shows local news sections as a horizontal, snapping carousel and loads each section's articles
 * only when that section is needed. The first section is requested on bind, and every later one is
 * requested when a scroll settles on it. callingAPI uses each section's isLoaded flag to keep one
 * request per section, then appends the results and refreshes the whole carousel. The
 * manual-selection button opens a popup whose reorder list shares localNewsList. Confirming that
 * popup clears all loaded articles, saves the order to preferences and restarts loading from the
 * first section.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.google.android.material.button.MaterialButton
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.adapter.LocalNewsOuterHorizontalAdapter
import com.wellavio.SinarLife.adapter.ManualArrangeSubSiteListingAdapter
import com.wellavio.SinarLife.helper.DimensionHelper
import com.wellavio.SinarLife.helper.LocalNewsSimpleItemTouchHelperCallback
import com.wellavio.SinarLife.helper.OnOneOffClickListener
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.TimeStampHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.LocalNews
import com.wellavio.SinarLife.networking.RestService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocalHorizontalOuterViewHolder(itemView: View, val mContext: Context, glideRequestManager: RequestManager) :
        RecyclerView.ViewHolder(itemView) {

    companion object {
        val TAG = LocalHorizontalOuterViewHolder::class.java.simpleName
    }

    /**
     * The !! throws on first access if SinarApp.prefs is null; this value is first read only when
     * the popup's confirm button is pressed.
     */
    private val prefs: PreferenceHelper by lazy {
        SinarApp.prefs!!
    }

    internal val recycler_view_outer_listing: RecyclerView = itemView.findViewById(R.id.recycler_view_outer_listing)
    private var btn_manual_selection: MaterialButton = itemView.findViewById(R.id.btn_manual_selection)

    internal val localNewsList = ArrayList<LocalNews>()

    internal val adapter = LocalNewsOuterHorizontalAdapter(mContext, localNewsList, glideRequestManager)
    val mLinearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
    val snapHelper = LinearSnapHelper()

    init {

        // Fixes the carousel height at 390 dp, converted to pixels for the current screen density.
        recycler_view_outer_listing.layoutParams.height = DimensionHelper.convertDpToPixel(mContext, 390f)
        recycler_view_outer_listing.layoutManager = mLinearLayoutManager
        snapHelper.attachToRecyclerView(recycler_view_outer_listing)
        recycler_view_outer_listing.adapter = adapter

        recycler_view_outer_listing.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)

                // Loading waits for the idle state, so a fling across several sections only
                // requests the one it finally lands on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // There's a specific view that your LayoutManager considers to be the view
                    // that should be landed on
                    val snapView = snapHelper.findSnapView(mLinearLayoutManager)

                    snapView?.let {
                        // pos comes from the layout manager and indexes the sections on show.
                        val pos = mLinearLayoutManager.getPosition(snapView)
                        // This assumes localNewsList is in the same order as the adapter's items,
                        // which bindView and the confirm handler keep by sharing or re-setting
                        // that same list.
                        val news = localNewsList[pos]
                        callingAPI(news)
                    }


                }
            }
        })

    }

    /**
     * Returns at once for sections already loaded or in flight, or for those with no api. isLoaded
     * is set before enqueueing, so repeated idle events on the same section send only one request.
     */
    internal fun callingAPI(news: LocalNews) {

        if (news.isLoaded || news.api == null)
            return

        val timestamp = TimeStampHelper.getMilliseconds()

        news.isLoaded = true

        RestService.create().getLocalNewsListing(news.api!!, news.category_id, 4, 1, timestamp
        ).enqueue(object : Callback<List<Article>> {
            override fun onFailure(call: Call<List<Article>>, t: Throwable) {

                // Clearing the flag on failure lets the next settle on this section retry the
                // request.
                news.isLoaded = false

                adapter.notifyDataSetChanged()


            }

            override fun onResponse(call: Call<List<Article>>, response: Response<List<Article>>) {

                Log.e(TAG, response.raw().request().url().toString())

                if (response.isSuccessful) {

                    val body = response.body() as MutableList<Article>

                    // Results are appended, not replaced, so localList is only emptied by the
                    // confirm handler below.
                    news.localList.addAll(body)

                }

                // An unsuccessful HTTP status still leaves the section marked loaded; only
                // onFailure allows a retry.
                news.isLoaded = true


                // Refreshes every outer item, which rebinds the inner holders so they can swap the
                // shimmer for articles.
                adapter.notifyDataSetChanged()

            }
        })

    }


    /**
     * An empty list changes nothing, not even the button listener.
     */
    fun bindView(list: List<LocalNews>) {

        if (list.size > 0) {
            localNewsList.clear()
            localNewsList.addAll(list)
            adapter.notifyDataSetChanged()




            // The first section is loaded directly, because no scroll event has happened yet to
            // trigger it.
            callingAPI(list[0])

            btn_manual_selection.setOnClickListener { v ->

                // window will dismiss even if you click outside
                if (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null) {

                    val layout = View.inflate(mContext, R.layout.custom_popup_localnews_horizontal_arrangement, null)
                    val popup = PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)

                    popup.showAtLocation(v, Gravity.CENTER, 0, 0)

                    val arrangeList = layout.findViewById<RecyclerView>(R.id.custom_subsite_title_listing)

                    // The arrange adapter gets the same localNewsList instance, so confirm saves
                    // whatever order that list holds at that moment.
                    val arrangeAdapter = ManualArrangeSubSiteListingAdapter(mContext, localNewsList)
                    arrangeList.setHasFixedSize(true)
                    arrangeList.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                    arrangeList.adapter = arrangeAdapter
                    val callback = LocalNewsSimpleItemTouchHelperCallback(arrangeAdapter)
                    val touchHelper = ItemTouchHelper(callback)
                    touchHelper.attachToRecyclerView(arrangeList)

                    val btnCancel = layout.findViewById<MaterialButton>(R.id.btn_cancel)

                    // Cancel only closes the popup; it resets no flags and saves nothing.
                    btnCancel.setOnClickListener(object : OnOneOffClickListener() {
                        override fun onSingleClick(view: View?) {

                            popup.dismiss()
                        }


                    })


                    val btnConfirm = layout.findViewById<MaterialButton>(R.id.btn_confirm)

                    btnConfirm.setOnClickListener(object : OnOneOffClickListener() {
                        override fun onSingleClick(view: View?) {

                            popup.dismiss()

                            if (localNewsList.size > 0) {
                                // Every section is reset so that each one is fetched again after
                                // the reorder, rather than showing stale articles under a new
                                // position.
                                for (section in localNewsList.iterator()) {
                                    section.isLoaded = false
                                    section.localList.clear()
                                }

                                prefs.setLocalNewsList("PREF_MANUAL_ARRANGE_LOCALNEWS_LIST", localNewsList)


                                adapter.setList(localNewsList)
                                adapter.notifyDataSetChanged()
                                recycler_view_outer_listing.scrollToPosition(0)
                                // As in bindView, the first section is loaded explicitly after
                                // jumping back to the start.
                                callingAPI(localNewsList[0])

                            }


                        }


                    })

                }


            }


        }

    }

    /**
     * Returns the carousel to its first section.
     */
    fun recycledView() {
        recycler_view_outer_listing.scrollToPosition(0)
    }

}
