/*
 * Shows one category's articles and ads in a list that can be pulled to refresh and that fetches
 * more pages as the user nears its end. The category arrives in the arguments bundle and is read
 * in onCreate; categories of type "page" get no listing view, only log lines. The first fetch runs
 * once, from onResume. The view model's two observables add rows to articleAdsContainer, which is
 * the same list the adapter holds, and each non-empty page moves pageNumber on. isAPIDataLoaded
 * lets the scroll listener send only one load-more request at a time, and a refresh clears the
 * rows and starts again from page one.
 */
package com.wellavio.SinarLife.sinarplus.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.android.material.snackbar.Snackbar
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.helper.TimeStampHelper
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.SinarPlusCategory
import com.wellavio.SinarLife.sinarplus.adapter.ListingAdapter
import com.wellavio.SinarLife.sinarplus.viewmodel.SinarPlusListingViewModel
import com.wellavio.SinarLife.ui.MainActivity
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel

class SinarPlusSubTabFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    private val TAG = SinarPlusSubTabFragment::class.java.simpleName
    private var mCoordinatorLayout: CoordinatorLayout? = null
    private lateinit var mSwipeContainer: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLottieAnimationView: LottieAnimationView
    private lateinit var mContext: Context
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var sinarPlusCategory: SinarPlusCategory
    private val mSinarPlusListingViewModel: SinarPlusListingViewModel by viewModels()
    private val favouriteViewModel: FavouriteViewModel by viewModels()
    private lateinit var mTimeStamp: String
    private lateinit var mAdapter: ListingAdapter
    /**
     * Rows asked for per request, and also the fewest rows the list must hold before scrolling
     * asks for more, so a first page shorter than 20 rows never pages on.
     */
    private val QUERY_LIMIT = 20
    /**
     * How many rows before the end of the list the next page is requested.
     */
    private val LOAD_MORE_THRESHOLD = 8
    private val KEY_CUSTOM = "custom"
    private lateinit var mGlideRequestManager: RequestManager
    /**
     * Set on the first onResume, so the first fetch happens once per fragment instance rather than
     * on every resume.
     */
    private var isFragmentLoaded = false
    /**
     * Page the next load-more asks for: it starts at 1 and each non-empty page adds one, so it is
     * 2 once the first page has arrived.
     */
    private var pageNumber = 1
    /**
     * False until a response arrives, and false again while a load-more is running; the scroll
     * listener only sends a request while it is true.
     */
    private var isAPIDataLoaded = false
    /**
     * Held by the fragment rather than the view, so rows survive a new view; the adapter is given
     * this same list, so every change needs a notify call.
     */
    private val articleAdsContainer: MutableList<ArticleAdsListing> = ArrayList()

    companion object {
        // Stores the category under the key "SinarPlusCategory", which onCreate reads; without it
        // sinarPlusCategory is never set, yet every later lifecycle method reads it.
        fun newInstance(sinarPlusCategory: SinarPlusCategory): SinarPlusSubTabFragment {
            val fragment = SinarPlusSubTabFragment()
            val bundle = Bundle()
            bundle.putParcelable("SinarPlusCategory", sinarPlusCategory)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Always asks for page 1 and saves a fresh timestamp in mTimeStamp, which later load-more
     * calls reuse; custom menus, matched ignoring case, send null instead of the category id.
     */
    private fun loadListing() {
        mTimeStamp = TimeStampHelper.getMilliseconds()
        if (sinarPlusCategory.menu_type.equals(KEY_CUSTOM, ignoreCase = true)) {
            mSinarPlusListingViewModel.getListing(sinarPlusCategory.api, null, QUERY_LIMIT, 1, mTimeStamp)
        } else {
            mSinarPlusListingViewModel.getListing(sinarPlusCategory.api, sinarPlusCategory.cat_id, QUERY_LIMIT, 1, mTimeStamp)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Snackbars need the host's coordinator layout; under any other host it stays null and
        // every message is skipped.
        if (context is MainActivity) {
            mCoordinatorLayout = context.coordinatorLayout
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = requireArguments()
        if (bundle.containsKey("SinarPlusCategory")) {
            sinarPlusCategory = bundle.getParcelable("SinarPlusCategory")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Categories of type "page" fall back to Fragment's default view; every other type
        // inflates the listing layout whose ids onViewCreated looks up.
        return if (sinarPlusCategory.menu_type == "page") {
            Log.e(TAG, "inflate webview layout")
            super.onCreateView(inflater, container, savedInstanceState)
        } else {
            inflater.inflate(R.layout.fragment_sinarplus_listing, container, false)
        }
    }

    override fun onRefresh() {
        if (sinarPlusCategory.menu_type == "page") {
            Log.e(TAG, "refresh web view")
        } else {
            // The adapter shares this list, so clearing it and then notifying makes the new page 1
            // replace the old rows instead of being added after them.
            if (articleAdsContainer.size > 0) {
                articleAdsContainer.clear()
            }
            pageNumber = 1
            mLottieAnimationView.visibility = View.VISIBLE
            mAdapter.notifyDataSetChanged()
            loadListing()
        }
    }

    override fun onResume() {
        super.onResume()
        // The Glide manager is only set once a listing view has been made; "page" categories never
        // set it.
        if (this::mGlideRequestManager.isInitialized) {
            mGlideRequestManager.resumeRequests()
        }
        if (!isFragmentLoaded) {
            isFragmentLoaded = true
            if (sinarPlusCategory.menu_type == "page") {
                Log.e(TAG, "load web view")
            } else {
                Log.e(TAG, "load listing")
                loadListing()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (sinarPlusCategory.menu_type == "page") {
            Log.e(TAG, "load webview")
        } else {
            mSwipeContainer = view.findViewById(R.id.swipe_container)
            mSwipeContainer.setOnRefreshListener(this)
            mRecyclerView = view.findViewById(R.id.recyclerview)
            mLottieAnimationView = view.findViewById(R.id.lottie_loading)
            // A view made again shows the rows already loaded, not the loading animation.
            if (articleAdsContainer.isNotEmpty()) mLottieAnimationView.visibility = View.GONE
            // Observed once, for the fragment's lifetime: the list outlives a view, so a view made
            // again is not handed the last page to add a second time.
            if (!mSinarPlusListingViewModel.getArticleObservable().hasObservers()) {
                mSinarPlusListingViewModel.getArticleObservable().observe(this, articleObservable())
                mSinarPlusListingViewModel.getMoreArticleObservable().observe(this, moreArticleObservable())
            }
            mGlideRequestManager = Glide.with(this)
            mLinearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            mRecyclerView.layoutManager = mLinearLayoutManager
            mAdapter = ListingAdapter(
                (requireActivity().application as SinarApp).getIMAdEngage(),
                requireActivity(),
                mContext,
                childFragmentManager,
                articleAdsContainer,
                mGlideRequestManager, favouriteViewModel)

            // Mark the matching listed article as favourite, for as long as this view lives
            favouriteViewModel.favouriteLive.observe(getViewLifecycleOwner(), Observer { article ->
                if (article != null && articleAdsContainer.any { it.article?.ID == article.ID }) {
                    val index = articleAdsContainer.indexOfFirst { it.article?.ID == article.ID }
                    if (index >= 0) {
                        articleAdsContainer[index].isFavourite = true
                        mAdapter.notifyItemChanged(index)
                    }
                }
            })
            mRecyclerView.adapter = mAdapter
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = mLinearLayoutManager.itemCount
                    // With 20 rows and the last visible row at position 12, 12 + 8 = 20 is not
                    // above 20, so nothing happens; at position 13, 21 > 20 sends a request. The
                    // flag is cleared first, so further scroll events cannot send another request
                    // before the reply arrives.
                    if (isAPIDataLoaded && mLinearLayoutManager.findLastVisibleItemPosition() + LOAD_MORE_THRESHOLD > totalItemCount && totalItemCount >= QUERY_LIMIT) {
                        isAPIDataLoaded = false
                        if (sinarPlusCategory.menu_type.equals(KEY_CUSTOM, ignoreCase = true)) {
                            mSinarPlusListingViewModel.getMoreListing(sinarPlusCategory.api, null, QUERY_LIMIT, pageNumber, mTimeStamp)
                        } else {
                            mSinarPlusListingViewModel.getMoreListing(sinarPlusCategory.api, sinarPlusCategory.cat_id, QUERY_LIMIT, pageNumber, mTimeStamp)
                        }
                    }
                }
            })
        }
    }

    private fun articleObservable(): Observer<List<ArticleAdsListing>> {
        return Observer { articleAdsListingList: List<ArticleAdsListing>? ->
            isAPIDataLoaded = true
            mSwipeContainer.isRefreshing = false
            // A null list counts as a connection failure: the rows stay as they were and the
            // loading animation stays visible.
            if (articleAdsListingList == null) {
                if (mCoordinatorLayout != null) {
                    Snackbar.make(mCoordinatorLayout!!, R.string.internet_connection_error, Snackbar.LENGTH_LONG).show()
                }
                return@Observer
            }
            if (articleAdsListingList.size > 0) {
                Log.e(TAG, "articleListingObserver : " + articleAdsListingList.size)
                // Page 1 has arrived, so the next load-more asks for page 2.
                pageNumber++
                mLottieAnimationView.visibility = View.GONE
                articleAdsContainer.addAll(articleAdsListingList)
                mAdapter.notifyDataSetChanged()
            } else {
                // An empty first page leaves the loading animation visible and only shows the
                // empty-news message.
                if (mCoordinatorLayout != null) {
                    Snackbar.make(mCoordinatorLayout!!, R.string.empty_news, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun moreArticleObservable(): Observer<List<ArticleAdsListing>> {
        // Unlike the first-load observer, this one neither stops the refresh indicator nor hides
        // the loading animation.
        return Observer { articleAdsListingList: List<ArticleAdsListing> ->
            isAPIDataLoaded = true
            if (articleAdsListingList.size > 0) {
                Log.e(TAG, "moreArticleObservable : " + articleAdsListingList.size)
                pageNumber++
                articleAdsContainer.addAll(articleAdsListingList)
                mAdapter.notifyDataSetChanged()
            } else {
                // pageNumber stays the same here and isAPIDataLoaded is already true, so scrolling
                // near the end asks for the same page again.
                if (mCoordinatorLayout != null) {
                    Snackbar.make(mCoordinatorLayout!!, R.string.no_more_news, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }
}
