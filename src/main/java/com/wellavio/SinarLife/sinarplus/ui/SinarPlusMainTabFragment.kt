/*
 * Shows one category tab in one of three forms, chosen from the category passed in as an argument:
 * a WebView page when menu_type is "page", a paged article list with pull-to-refresh when
 * menu_sub_count is "0", or otherwise a ViewPager of sub-category fragments. onCreateView,
 * onViewCreated, onResume and onRefresh each repeat the same two tests, so a category always gets
 * the layout, view lookups and loading that belong together. The first load runs once, from
 * onResume, guarded by isFragmentLoaded. For lists, loadListing and the scroll listener ask the
 * view model for pages, and two observers append the results to articleAdsContainer and advance
 * pageNumber. isAPIDataLoaded lets only one page request be pending at a time.
 */
package com.wellavio.SinarLife.sinarplus.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.helper.TimeStampHelper
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.SinarPlusCategory
import com.wellavio.SinarLife.sinarplus.adapter.ListingAdapter
import com.wellavio.SinarLife.sinarplus.adapter.TabAdapter
import com.wellavio.SinarLife.sinarplus.viewmodel.SinarPlusListingViewModel
import com.wellavio.SinarLife.ui.MainActivity
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel

/**
 * Both the WebView's and the list's SwipeRefreshLayout register this fragment, so either pull
 * gesture lands in onRefresh.
 */
class SinarPlusMainTabFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener
{

    private val TAG = SinarPlusMainTabFragment::class.simpleName
    // Holds the dialog that shows a web video full screen; onShowCustomView replaces it each time
    // and onHideCustomView dismisses it.
    private var mFullScreenVideoDialog: Dialog? = null
    // Set only when the host is MainActivity; while it is null, every Snackbar in this fragment is
    // skipped.
    private var mCoordinatorLayout: CoordinatorLayout? = null


    // The lateinit views below are bound only in the branch of onViewCreated that matches the
    // category, so code for one mode must not touch another mode's fields.
    private lateinit var mWebView: WebView
    private lateinit var mSwipeWebView: SwipeRefreshLayout
    lateinit var mContext: Context
    // Assigned in onCreate from the "SinarPlusCategory" argument and read by every later callback.
    private lateinit var sinarPlusCategory: SinarPlusCategory

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSwipeContainer: SwipeRefreshLayout
    private lateinit var mViewPager: ViewPager
    private lateinit var mSubTab: TabLayout
    private lateinit var mLottieWebView: LottieAnimationView
    private lateinit var mLottieAnimationView: LottieAnimationView
    private lateinit var mGlideRequestManager: RequestManager


    // Set anew by each loadListing and passed unchanged to every following load-more, so all pages
    // of one listing carry the same timestamp.
    private lateinit var mTimeStamp: String


    private lateinit var mAdapter: ListingAdapter
    // Resolved on first use, which is in loadSubCategoryTab; the !! throws a NullPointerException
    // if SinarApp.prefs is null at that point.
    private val prefs: PreferenceHelper by lazy {
        SinarApp.prefs!!
    }
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    // Scoped to this fragment by viewModels(), so it outlives a destroyed and recreated view along
    // with the loaded rows.
    private val mSinarPlusListingViewModel: SinarPlusListingViewModel by viewModels()

    private val favouriteViewModel : FavouriteViewModel by viewModels()

    // Page size for every request, and also the least number of rows the list needs before
    // scrolling may ask for more.
    private val QUERY_LIMIT = 20
    // Example: with 20 rows, a last visible position of 12 gives 12 + 8 = 20, which is not above
    // 20, so nothing loads; position 13 gives 21 and starts a load.
    private val LOAD_MORE_THRESHOLD = 8

    // menu_type is compared with this case-insensitively, and a match sends requests with a null
    // category id.
    private val KEY_CUSTOM = "custom"

    // Rows shown by ListingAdapter; the same list is handed to each new adapter and is only
    // changed in place, with the adapter notified after each change.
    private var articleAdsContainer: MutableList<ArticleAdsListing> = mutableListOf()
    // The next page to request. The first load asks for page 1 directly and a successful result
    // raises this to 2, so the first load-more asks for page 2.
    private var pageNumber = 1

    //for api data
    private var isAPIDataLoaded = false
    // Set on the first onResume so the first load happens only once per fragment instance, not on
    // every resume.
    private var isFragmentLoaded = false


    companion object
    {
        // Stores the category under the key that onCreate reads back.
        fun newInstance(sinarPlusCategory: SinarPlusCategory): SinarPlusMainTabFragment
        {
            val fragment = SinarPlusMainTabFragment()
            val bundle = Bundle()
            bundle.putParcelable("SinarPlusCategory", sinarPlusCategory)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // Kept for the adapter, layout manager, dialog and analytics calls made later.
        mContext = context
        if (context is MainActivity)
        {
            mCoordinatorLayout = context.coordinatorLayout
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without newInstance.
        val bundle = requireArguments()
        if (bundle.containsKey("SinarPlusCategory"))
        {
            sinarPlusCategory = bundle.getParcelable("SinarPlusCategory")!!
        }
    }


    // The chosen layout decides which view ids exist, so onViewCreated must take the same branch.
    // menu_sub_count is compared as the exact string "0"; any other text, for example "00",
    // selects the sub-tab layout.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {

        //if type is page with webview
        if (sinarPlusCategory.menu_type == "page")
        {
            return inflater.inflate(R.layout.fragment_webview, container, false)
        }
        //otherwise means type is not page
        else
        {
            //if sub category menu have no child
            if (sinarPlusCategory.menu_sub_count.equals("0", ignoreCase = false))
            {
                return inflater.inflate(R.layout.fragment_sinarplus_listing, container, false)
            }
            //otherwise means it have sub category tab
            else
            {
                return inflater.inflate(R.layout.fragment_sinarplus_subtab, container, false)
            }
        }
    }

    // Binds the views of the layout chosen in onCreateView and wires listeners; loading itself
    // waits for onResume, except in page mode, where the URL is loaded here as well.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        //if tab main type is page
        if (sinarPlusCategory.menu_type == "page")
        {
            mSwipeWebView = view.findViewById(R.id.swipe_webview)
            mSwipeWebView.setOnRefreshListener(this)
            mWebView = view.findViewById(R.id.webview)
            mLottieWebView = view.findViewById(R.id.lottie_web)
            loadWebView(sinarPlusCategory.api)
        }
        //otherwise main tab is not a page
        else
        {
            //if no sub category, means have listing
            if (sinarPlusCategory.menu_sub_count.equals("0", ignoreCase = false))
            {
                mSwipeContainer = view.findViewById(R.id.swipe_container)
                mSwipeContainer.setOnRefreshListener(this)
                mRecyclerView = view.findViewById(R.id.recyclerview)
                mLottieAnimationView = view.findViewById(R.id.lottie_loading)
                // A view made again shows the rows already loaded, not the loading animation.
                if (articleAdsContainer.isNotEmpty()) mLottieAnimationView.visibility = View.GONE

                // Observed once, for the fragment's lifetime: the list outlives a view, so a view
                // made again is not handed the last page to add a second time.
                if (!mSinarPlusListingViewModel.getArticleObservable().hasObservers())
                {
                    // These observers refer to fields, not to captured views, so after a view is
                    // rebuilt they update the current swipe container and adapter.
                    mSinarPlusListingViewModel.getArticleObservable()
                        .observe(this, articleObservable())

                    mSinarPlusListingViewModel.getMoreArticleObservable()
                        .observe(this, moreArticleObservable())
                }

                //glide initilization
                mGlideRequestManager = Glide.with(this)

                //layout manager initilaization
                mLinearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)


                mRecyclerView.layoutManager = mLinearLayoutManager

                val imAdEngage =
                    (requireActivity().application as SinarApp).imAdEngage // get SDK - ImAds Engage instance

                // A new adapter per view, built on the existing articleAdsContainer, so rows
                // loaded before the view was rebuilt appear at once.
                mAdapter = ListingAdapter(
                    imAdEngage,
                    requireActivity(),
                    mContext,
                    childFragmentManager,
                    articleAdsContainer,
                    mGlideRequestManager
                    ,favouriteViewModel)


                //listener toggle favourite, for as long as this view lives
                favouriteViewModel.favouriteLive.observe(getViewLifecycleOwner(), Observer { article ->

                    if (article != null)
                    {
                        // Matches on the article ID and takes only the first match; rows whose
                        // article is null never match, and -1 means the article is not in this
                        // list.
                        val position =
                            articleAdsContainer.indexOfFirst { it.article?.ID == article.ID }
                        if (position >= 0)
                        {
                            // This observer only ever marks a row as a favourite; it never clears
                            // the flag.
                            articleAdsContainer[position].isFavourite = true
                           mAdapter.notifyItemChanged(position)

                        }
                    }
                })


                mRecyclerView.adapter = mAdapter

                // Infinite scroll: each scroll event checks whether the user is near the end of
                // the list and, if so, requests the next page.
                mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener()
                {

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
                    {

                        super.onScrolled(recyclerView, dx, dy)
                        val totalItemCount = mLinearLayoutManager.itemCount
                        val lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition()
                        // isAPIDataLoaded is false while a request is pending, and totalItemCount
                        // >= QUERY_LIMIT stops load-more when the first page came back short, for
                        // example with 12 rows.
                        if (isAPIDataLoaded && lastVisibleItem + LOAD_MORE_THRESHOLD > totalItemCount && totalItemCount >= QUERY_LIMIT)
                        {
                            // Cleared before the request so that further scroll events do not send
                            // the same page again; either observer sets it back to true.
                            isAPIDataLoaded = false
                            // Custom categories are requested without a category id, as
                            // loadListing also does.
                            if (sinarPlusCategory.menu_type.equals(KEY_CUSTOM, ignoreCase = true))
                            {
                                mSinarPlusListingViewModel
                                    .getMoreListing(
                                        sinarPlusCategory.api,
                                        null,
                                        QUERY_LIMIT,
                                        pageNumber,
                                        mTimeStamp
                                    )
                            }
                            else
                            {
                                mSinarPlusListingViewModel
                                    .getMoreListing(
                                        sinarPlusCategory.api,
                                        sinarPlusCategory.cat_id,
                                        QUERY_LIMIT,
                                        pageNumber,
                                        mTimeStamp
                                    )
                            }
                        }
                    }
                })


            }
            //otherwise means it has sub category
            else
            {
                mSubTab = view.findViewById(R.id.tablayout_subcategory)
                mViewPager = view.findViewById(R.id.viewpager_subcategory)
                // A view made again after the first load sets up its sub tabs again.
                if (isFragmentLoaded) loadSubCategoryTab()
            }
        }
    }


    override fun onResume()
    {
        super.onResume()
        // In page and sub-tab modes the Glide manager is never created, so this check avoids an
        // UninitializedPropertyAccessException.
        if (this::mGlideRequestManager.isInitialized)
        {
            mGlideRequestManager.resumeRequests()
        }

        // Runs the first load the first time the fragment resumes, using the same three-way choice
        // as onCreateView.
        if (!isFragmentLoaded)
        {
            isFragmentLoaded = true
            //if tab main type is page
            if (sinarPlusCategory.menu_type == "page")
            {
                loadWebView(sinarPlusCategory.api)
            }
            //otherwise main tab is not a page
            else
            {
                //if no sub category, means have listing
                if (sinarPlusCategory.menu_sub_count.equals("0", ignoreCase = false))
                {
                    Log.e(TAG, "load listing")
                    //load listing
                    loadListing()
                }
                //otherwise means it has sub category
                else
                {
                    Log.e(TAG, "load sub category")
                    loadSubCategoryTab()
                }
            }
        }
    }

    // Handles a first page. A null list shows a connection error, an empty list shows the
    // empty-news message, and a non-empty list is appended. isAPIDataLoaded becomes true in every
    // case, so scrolling can start a new request afterwards.
    private fun articleObservable(): Observer<List<ArticleAdsListing>>
    {
        return Observer<List<ArticleAdsListing>> { articleAdsListing ->
            isAPIDataLoaded = true
            // Ends the pull-to-refresh spinner that onRefresh started, whatever the result.
            mSwipeContainer.isRefreshing = false
            if (articleAdsListing == null)
            {
                if (mCoordinatorLayout != null) Snackbar.make(
                    mCoordinatorLayout!!,
                    R.string.internet_connection_error,
                    Snackbar.LENGTH_LONG
                ).show()

            }
            else
            {
                if (articleAdsListing.size > 0)
                {

                    Log.e(TAG, "articleListingObserver : " + articleAdsListing.size)
                    // Only a non-empty result moves the page forward, so after an error or an
                    // empty page the same page number is asked for again.
                    pageNumber++
                    mLottieAnimationView.visibility = View.GONE
                    // Appended rather than replaced; onRefresh empties the list before it reloads,
                    // so a refresh does not duplicate rows.
                    articleAdsContainer.addAll(articleAdsListing)
                    mAdapter.notifyDataSetChanged()
                }
                else
                {
                    if (mCoordinatorLayout != null) Snackbar.make(
                        mCoordinatorLayout!!,
                        R.string.empty_news,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    // Handles a load-more result. An empty list means there are no further pages and shows the
    // no-more-news message, without changing pageNumber.
    private fun moreArticleObservable(): Observer<List<ArticleAdsListing>>
    {
        return Observer<List<ArticleAdsListing>> { articleAdsListing ->
            isAPIDataLoaded = true
            if (articleAdsListing.size > 0)
            {
                Log.e(TAG, "moreArticleObservable : " + articleAdsListing.size)
                pageNumber++
                articleAdsContainer.addAll(articleAdsListing)
                mAdapter.notifyDataSetChanged()
            }
            else
            {
                if (mCoordinatorLayout != null) Snackbar.make(
                    mCoordinatorLayout!!,
                    R.string.no_more_news,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    // In page mode the URL is simply loaded again. In list mode the rows are cleared, the adapter
    // is told the list is empty, and the first page is requested again; the spinner stays until
    // articleObservable stops it.
    override fun onRefresh()
    {
        if (sinarPlusCategory.menu_type == "page")
        {
            loadWebView(sinarPlusCategory.api)
        }
        else
        {
            if (articleAdsContainer.size > 0)
            {
                articleAdsContainer.clear()
            }
            //listing restarts from the first page
            pageNumber = 1
            mLottieAnimationView.visibility = View.VISIBLE
            mAdapter.notifyDataSetChanged()
            loadListing()
        }
    }


    // Starts a first-page request with a fresh timestamp; the result comes back through
    // articleObservable, not through a return value.
    private fun loadListing()
    {
        mTimeStamp = TimeStampHelper.getMilliseconds()
        if (sinarPlusCategory.menu_type.equals(KEY_CUSTOM, ignoreCase = true))
        {
            mSinarPlusListingViewModel
                .getListing(sinarPlusCategory.api, null, QUERY_LIMIT, 1, mTimeStamp)
        }
        else
        {
            mSinarPlusListingViewModel
                .getListing(
                    sinarPlusCategory.api,
                    sinarPlusCategory.cat_id,
                    QUERY_LIMIT,
                    1,
                    mTimeStamp
                )
        }
    }

    // Builds one SinarPlusSubTabFragment per stored category whose menu_parent equals this
    // category's menu_id, keeping the stored order. The fragment list is filled after it is handed
    // to TabAdapter, so the notifyDataSetChanged below is needed for the pager to see the pages.
    private fun loadSubCategoryTab()
    {

        val arrayListFragment: MutableList<Fragment> = mutableListOf()
        val viewPageAdapter = TabAdapter(
            childFragmentManager,
            arrayListFragment
        )

        // Reads the category list saved in preferences; a null result leaves the pager with no
        // pages.
        val sinarPlusCatList = prefs.getSinarPlusCategory("PREF_SINAR_PLUS_CATEGORY")
        if (sinarPlusCatList != null)
        {
            for (sinarPlusCat in sinarPlusCatList)
            {
                // Exact, case-sensitive match between the parent id and this tab's menu id.
                if (sinarPlusCategory.menu_id.equals(sinarPlusCat.menu_parent, ignoreCase = false))
                {
                    arrayListFragment.add(SinarPlusSubTabFragment.newInstance(sinarPlusCat))
                }
            }
        }
        // The offscreen page limit set below equals the page count, so every sub-tab fragment
        // stays alive once it has been created.
        mViewPager.adapter = viewPageAdapter
        mSubTab.setupWithViewPager(mViewPager)


        //off set page limit
        mViewPager.offscreenPageLimit = arrayListFragment.size
        //listener page change
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
        {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {
            }

            override fun onPageSelected(position: Int)
            {
                // Sends the title of each newly selected sub-tab as an analytics event.
                SinarAnalytic.sendAnalytics(viewPageAdapter.getPageTitle(position).toString(), mContext)
            }

            override fun onPageScrollStateChanged(state: Int)
            {
            }
        })



        viewPageAdapter.notifyDataSetChanged()
        //send first analytics
        try {
            // The first page is reported here because ViewPager does not call onPageSelected for
            // the page it shows first; an IndexOutOfBoundsException from the title lookup is
            // caught and printed, so the tab still shows.
            SinarAnalytic.sendAnalytics(viewPageAdapter.getPageTitle(0).toString(), mContext)
        }catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    // Called on first load and on every refresh; it sets up cookies, settings and both clients
    // again each time before loading the URL.
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebView(url: String?)
    {

        //for allowing 3rd party cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            val cookieManager = CookieManager.getInstance()
            // On API 21 and above, third-party cookies are enabled for this WebView only; older
            // versions only turn on cookie acceptance for the whole app.
            cookieManager.setAcceptThirdPartyCookies(mWebView, true)
        }
        else
        {
            CookieManager.getInstance().setAcceptCookie(true)
        }
        // Stays visible until onLoadResource sees rendered content, or indefinitely if the URL is
        // null.
        mLottieWebView.visibility = View.VISIBLE

        mWebView.isVerticalScrollBarEnabled = false
        mWebView.isHorizontalScrollBarEnabled = false

        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(true)

        mWebView.webViewClient = object : WebViewClient()
        {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
            {
                // Returning false keeps every link inside this WebView instead of passing it to
                // another app.
                return false
            }

            override fun onLoadResource(view: WebView, url: String)
            {
                super.onLoadResource(view, url)
                // A positive content height is taken as the sign that the page has drawn
                // something; only then are the animation and the refresh spinner stopped.
                if (view.contentHeight > 0)
                {
                    mLottieWebView.visibility = View.GONE
                    mSwipeWebView.isRefreshing = false
                }
            }
        }


        mWebView.webChromeClient = object : WebChromeClient()
        {

            // Moves the web page's full-screen view, such as a playing video, into a new dialog
            // with a full-screen style.
            override fun onShowCustomView(view: View, callback: CustomViewCallback)
            {

                super.onShowCustomView(view, callback)

                //create new dialog
                mFullScreenVideoDialog =
                    Dialog(
                        mContext,
                        R.style.VideoFullScreenDialogStyle
                    )

                mFullScreenVideoDialog!!.setContentView(view)
                mFullScreenVideoDialog!!.show()
            }


            override fun onHideCustomView()
            {

                //close full screen dialog
                if (mFullScreenVideoDialog != null && mFullScreenVideoDialog!!.isShowing)
                {
                    mFullScreenVideoDialog!!.dismiss()
                }
                super.onHideCustomView()
            }
        }

        // A null category URL leaves the WebView unchanged.
        if (url != null) mWebView.loadUrl(url)

    }
}
