/*
 * Shows one menu category either as a web page or as a pull-to-refresh, paged article grid, and
 * for categories with sub menus as a tab strip of nested instances of itself. The category and tab
 * positions come from the arguments that newInstance sets. onViewCreated picks the web or list
 * container and builds the grid adapter; the first onResume then starts the load, so the view
 * exists before any data arrives. List data flows from ListingViewModel into observers that fill
 * articleAdsContainer with the first page, append later pages while scrolling asks for more, and
 * store the raw articles per menu_id. pageNumber, mTimeStamp and isAPIDataLoaded are shared by the
 * first load, refresh and scroll paging, and a refresh resets them before page 1 is fetched again.
 */
package com.wellavio.SinarLife.ui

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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.android.material.snackbar.Snackbar
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.adapter.ArticleListingAdapter
import com.wellavio.SinarLife.adapter.CategoryTabFragmentPagerAdapter
import com.wellavio.SinarLife.databinding.FragmentListingBinding
import com.wellavio.SinarLife.enums.CompactModeType
import com.wellavio.SinarLife.helper.HmsGmsUtil
import com.wellavio.SinarLife.helper.LocalNewsHelper
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.helper.SubCategoryNavigationEvent
import com.wellavio.SinarLife.helper.TimeStampHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.MobileArticle
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel
import com.wellavio.SinarLife.viewmodel.ListingViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Both swipe containers register this fragment as their refresh listener, so a pull on either the
 * web page or the grid ends up in onRefresh, which branches on menu_type.
 */
class ListingFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read on first use. The app-wide helper must already be set on SinarApp by then, or the
     * non-null assertion throws.
     */
    private val prefs: PreferenceHelper by lazy {
        SinarApp.prefs!!
    }
    /**
     * Scoped to this fragment, so each sub-tab instance has its own view models, and their state
     * outlives a destroyed and rebuilt view.
     */
    private val listingViewModel: ListingViewModel by viewModels()
    private val favouriteViewModel: FavouriteViewModel by viewModels()
    /**
     * Sent with every first-page request. A value of 0 together with the "homepage" slug makes the
     * first load fetch the special slider before the articles.
     */
    private var mMainTabPosition = 0
    private var mSubTabPosition = 0
    /**
     * Gate for scroll paging. It is set false when a page request goes out and back to true in
     * either list observer, so only one request is in flight at a time.
     */
    private var isAPIDataLoaded = false
    /**
     * Becomes true on the first onResume. After that, onViewCreated uses it to reload the page or
     * sub tabs into a view that was made again.
     */
    private var isFragmentLoaded = false
    /**
     * Starts at 1 and grows by one for each non-empty page received. For example, after a first
     * page of 20 rows it is 2, and the next scroll request asks for page 2.
     */
    private var pageNumber = 1
    /**
     * isGMS is set once in onAttach; both flags are passed to every listing request.
     */
    private var isHMS = false
    private var isGMS = false
    /**
     * Set fresh by each load and refresh and sent with every page request after it. Scroll paging
     * waits until it is non-null.
     */
    private var mTimeStamp: String? = null
    /**
     * Nulled in onDestroyView. Code that can run after that, such as WebView callbacks and the
     * event handler, reads _binding with safe calls instead of binding, which would throw.
     */
    private var _binding: FragmentListingBinding? = null
    /**
     * Only created in onViewCreated for non-page categories, so page categories never have one.
     */
    private lateinit var glideRequestManager: RequestManager
    private lateinit var mAdapter: ArticleListingAdapter
    private lateinit var mContext: Context
    /**
     * Comes from the "category" argument. onViewCreated checks that it is set, but the other
     * lifecycle methods read it directly.
     */
    private lateinit var mCategory: Category
    private lateinit var mGridLayoutManager: GridLayoutManager
    private var fullScreenVideoDialog: Dialog? = null
    private var mCoordinatorLayout: CoordinatorLayout? = null
    /**
     * Rows of the grid: the first page, then each appended page. It is cleared on refresh, and its
     * items get their favourite flags set by the favourite observer.
     */
    private val articleAdsContainer: MutableList<ArticleAdsListing> = arrayListOf()
    /**
     * Filled by the slider observer on the homepage of the first main tab and handed to the
     * adapter with the rows.
     */
    private val specialSliderContainer: MutableList<Article> = arrayListOf()
    /**
     * Holds only the latest first-page result; it is replaced each time and then copied onto the
     * end of articleAdsContainer.
     */
    private val firstLoadArticleAdsContainer: MutableList<ArticleAdsListing> = arrayListOf()
    private val binding get() = _binding!!

    /**
     * GMS availability is checked once per attach and reused for every request.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        isGMS = HmsGmsUtil.isGmsAvailable(context)
    }

    /**
     * newInstance always puts all three keys. A missing position key leaves 0, and a missing
     * category leaves mCategory unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (requireArguments().containsKey("mainTabPosition")) mMainTabPosition =
            requireArguments().getInt("mainTabPosition")
        if (requireArguments().containsKey("subTabPosition")) mSubTabPosition =
            requireArguments().getInt("subTabPosition")
        if (requireArguments().containsKey("category")) mCategory =
            requireArguments().getParcelable("category")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment manager adds the root view itself.
        _binding = FragmentListingBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * EventBus registration happens per view in onViewCreated, so it is undone here, letting the
     * next view register again. The binding is dropped so the old views are not held.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        _binding = null
        super.onDestroyView()
    }

    /**
     * The isRegistered check makes this a no-op when onDestroyView has already unregistered.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * A page category pauses its WebView; a list category pauses pending Glide image loads until
     * onResume resumes them.
     */
    override fun onPause() {
        if (mCategory.menu_type == "page") {
            binding.webview.onPause()
        } else {
            glideRequestManager.pauseRequests()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (mCategory.menu_type == "page") {
            binding.webview.onResume()
        } else {
            // Checked because page categories never create the request manager.
            if (this::glideRequestManager.isInitialized) {
                glideRequestManager.resumeRequests()
            }
        }
        // Runs only on the first resume. For example, menu_sub_count "3" builds the sub tabs, "0"
        // loads this fragment's own listing; the count is compared as text.
        if (!isFragmentLoaded) {
            isFragmentLoaded = true
            if (mCategory.menu_type == "page") {
                loadWebView(mCategory.api)
            } else {
                if (mCategory.menu_sub_count != "0") {
                    loadSubCategory()
                } else {
                    loadListing()
                }
            }
        }
        // Re-read on every resume, so a compact mode changed elsewhere is applied when the user
        // comes back, and the adapter is told only when the value differs.
        val compactModeType = prefs.getString("COMPACT_MODE_TYPE")
        if (this::mAdapter.isInitialized) {
            if (mAdapter.getCompactType() != compactModeType) mAdapter.setCompactType(
                compactModeType
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Snackbars use the host activity's coordinator layout. Any other host leaves it null, and
        // the Snackbar calls are then skipped.
        when (mContext) {
            is MainActivity -> {
                mCoordinatorLayout = (mContext as MainActivity).coordinatorLayout
            }
            is ExtraListingActivity -> {
                mCoordinatorLayout = (mContext as ExtraListingActivity).coordinatorLayout
            }
        }

        if (this::mCategory.isInitialized) {
            if (mCategory.menu_type == "page") {
                binding.swipeContainerWebview.visibility = View.VISIBLE
                binding.swipeContainerWebview.setOnRefreshListener(this)
                binding.swipeContainerRecyclerview.visibility = View.GONE
                // A view made again after the first load loads the page into its new WebView.
                if (isFragmentLoaded) loadWebView(mCategory.api)
            } else {
                binding.swipeContainerRecyclerview.setOnRefreshListener(this)
                binding.swipeContainerRecyclerview.visibility = View.VISIBLE
                binding.swipeContainerWebview.visibility = View.GONE
                if (mCategory.menu_sub_count != "0") {
                    EventBus.getDefault().register(this)
                    binding.containerSubcategory.visibility = View.VISIBLE
                    // A view made again after the first load sets up its sub tabs again.
                    if (isFragmentLoaded) loadSubCategory()
                } else {
                    binding.containerSubcategory.visibility = View.GONE
                }

                // Tied to this fragment, so Glide also stops its requests when the fragment is
                // destroyed.
                glideRequestManager = Glide.with(this)

                // Observed once, for the fragment's lifetime: the list outlives a view, so a view
                // made again is not handed the last page to add a second time.
                if (!listingViewModel.articleObservable.hasObservers()) {
                    listingViewModel.articleObservable.observe(this, articleObservable())
                    listingViewModel.moreArticleObservable.observe(
                        this,
                        moreArticleObservable()
                    )
                    listingViewModel.articleListLiveDataObservable.observe(
                        this,
                        articleObserver()
                    )
                }

                // Two columns. With the lookup below, for example, two grid image items sit side
                // by side in normal mode, while every other row, and every row in large mode,
                // spans both columns.
                mGridLayoutManager =
                    GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
                mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Grid image items take half the row outside of large mode
                        return if (prefs.getString("COMPACT_MODE_TYPE") != CompactModeType.LARGE_MODE.name && this@ListingFragment::mAdapter.isInitialized && position < mAdapter.itemCount && mAdapter.getItemViewType(
                                position
                            ) == mAdapter.ARTICLE_GRID_IMG_VIEW_TYPE
                        ) 1 else 2
                    }
                }
                binding.recyclerview.layoutManager = mGridLayoutManager
                // The adapter is rebuilt for each view and takes the compact mode current at
                // creation; onResume keeps it in step afterwards.
                val imAdEngage = (requireActivity().application as SinarApp).imAdEngage
                mAdapter = ArticleListingAdapter(
                    imAdEngage,
                    requireActivity(),
                    mContext,
                    mCategory,
                    listingViewModel,
                    childFragmentManager,
                    articleAdsContainer,
                    glideRequestManager,
                    LocalNewsHelper.processLocalNews(prefs),
                    specialSliderContainer,
                    favouriteViewModel,
                    prefs.getString("COMPACT_MODE_TYPE")
                )
                // Bound to the view's lifecycle, so it is dropped with the view and added again
                // for a new one. It finds the first row with the same article ID, and a result
                // with no matching row is ignored. This observer only ever sets the flag to true.
                favouriteViewModel.favouriteLive.observe(viewLifecycleOwner) { article: Article? ->
                    if (article != null) {
                        val position = articleAdsContainer.indexOfFirst {
                            it.article?.ID == article.ID
                        }
                        if (position != -1) {
                            articleAdsContainer[position].isFavourite = true
                            // The answer can come while the list is binding, so the change is
                            // posted after the layout pass.
                            binding.recyclerview.post { mAdapter.notifyItemChanged(position) }
                        }
                    }
                }
                binding.recyclerview.adapter = mAdapter
                // Example: with 40 rows and the last visible position at 33, 33 + 8 = 41 > 40
                // triggers the next page, while position 32 gives 40 and does not. Fewer than 20
                // rows, a full first page, never pages.
                binding.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val totalItemCount = mGridLayoutManager.itemCount
                        val visibleItemCount =
                            mGridLayoutManager.findLastVisibleItemPosition() + 8
                        // Load the next page shortly before the end of the list is reached
                        if (isAPIDataLoaded && visibleItemCount > totalItemCount && totalItemCount >= 20 && mTimeStamp != null) {
                            isAPIDataLoaded = false
                            // Custom menus send no category ID; the others send cat_id. Both ask
                            // for 20 items of the current pageNumber with the same timestamp.
                            if (mCategory.menu_type.equals(
                                    "custom",
                                    ignoreCase = true
                                )
                            ) listingViewModel.getMoreArticleListing(
                                isHMS,
                                isGMS,
                                mCategory.title,
                                mCategory.slug,
                                mCategory.api,
                                null,
                                20,
                                pageNumber,
                                mTimeStamp!!
                            ) else listingViewModel.getMoreArticleListing(
                                isHMS,
                                isGMS,
                                mCategory.title,
                                mCategory.slug,
                                mCategory.api,
                                mCategory.cat_id,
                                20,
                                pageNumber,
                                mTimeStamp!!
                            )
                        }
                    }
                })
            }
        }
    }

    /**
     * Delivered on the main thread. Only fragments with sub tabs register, in onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubCategoryNavigationMessageEvent(subNavEvent: SubCategoryNavigationEvent) {
        // Page lookups beyond the adapter's range are caught and only logged.
        try {
            if (mCategory.menu_sub_count != "0") {
                val pagerAdapter: PagerAdapter? = _binding?.viewpagerSubcategory?.adapter
                if (pagerAdapter is CategoryTabFragmentPagerAdapter) {
                    val count = pagerAdapter.count
                    if (count > 0) {
                        // Walks every page and selects the first one whose menuId equals the
                        // event's childId. It switches only if the ViewPager already has more than
                        // position child views.
                        var nextPosition = 0
                        while (true) {
                            val position = nextPosition
                            nextPosition += 1
                            val fragment = pagerAdapter.getItem(position)
                            if (fragment is ListingFragment) {
                                // menuId reads the child's arguments, so the match works even for
                                // pages whose fragment has not yet run onCreate.
                                if (fragment.menuId == subNavEvent.childId) {
                                    val childCount = _binding?.viewpagerSubcategory?.childCount ?: 0
                                    if (childCount > position) {
                                        _binding?.viewpagerSubcategory?.setCurrentItem(position, true)
                                        break
                                    }
                                }
                            }
                            // After the last page with no match, nothing is selected.
                            if (nextPosition >= count) {
                                break
                            }
                        }
                    }
                }
            }
        } catch (ex: IndexOutOfBoundsException) {
            ex.printStackTrace()
        }
    }

    /**
     * A web page reloads with its clients set up again, and its spinner is cleared in
     * onPageFinished. A list empties at once, stores a new timestamp, deletes the stored articles
     * for this menu_id and resets paging to page 1 before fetching again.
     */
    override fun onRefresh() {
        if (mCategory.menu_type == "page") {
            loadWebView(mCategory.api)
        } else {
            mAdapter.resetLocalNewsHorizontalScrollContainer()
            if (articleAdsContainer.size > 0) {
                articleAdsContainer.clear()
            }
            mAdapter.notifyDataSetChanged()

            mTimeStamp = TimeStampHelper.getMilliseconds()
            listingViewModel.deleteArticleList(mCategory.menu_id)

            isAPIDataLoaded = false
            pageNumber = 1
            // The slider observer registered by loadListing receives the new slider and then
            // requests page 1 of the articles itself.
            if (mMainTabPosition == 0 && mCategory.slug == "homepage") {
                val api = prefs.getString("special_slider_api")
                listingViewModel.getSpecialSlider(api, mTimeStamp!!)
            } else {
                if (mCategory.menu_type.equals("custom", ignoreCase = true)) {
                    listingViewModel.getArticleListing(
                        isHMS,
                        isGMS,
                        mMainTabPosition,
                        mSubTabPosition,
                        mCategory.title,
                        mCategory.slug,
                        mCategory.api,
                        null,
                        20,
                        pageNumber,
                        mTimeStamp!!
                    )
                } else {
                    listingViewModel.getArticleListing(
                        isHMS,
                        isGMS,
                        mMainTabPosition,
                        mSubTabPosition,
                        mCategory.title,
                        mCategory.slug,
                        mCategory.api,
                        mCategory.cat_id,
                        20,
                        pageNumber,
                        mTimeStamp!!
                    )
                }
            }
        }
    }

    /**
     * First-page results. A non-empty list hides the loading animation, moves pageNumber on and
     * adds the rows. An empty list shows the empty-news Snackbar, and a null list is shown as a
     * connection error. The refresh spinner stops and paging is re-enabled in every case.
     */
    private fun articleObservable(): Observer<List<ArticleAdsListing>> {
        return Observer { list ->
            binding.swipeContainerRecyclerview.isRefreshing = false
            isAPIDataLoaded = true
            list?.let {
                if (it.size > 0) {
                    Log.d(TAG, "articleListingObserver : ${it.size}")
                    binding.lottieLoading.visibility = View.GONE
                    pageNumber++
                    if (firstLoadArticleAdsContainer.size > 0) firstLoadArticleAdsContainer.clear()
                    firstLoadArticleAdsContainer.addAll(it)
                    articleAdsContainer.addAll(firstLoadArticleAdsContainer)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mCoordinatorLayout?.let { view ->
                        Snackbar.make(view, R.string.empty_news, Snackbar.LENGTH_LONG).show()
                    }
                }
            } ?: run {
                mCoordinatorLayout?.let { view ->
                    Snackbar.make(view, R.string.internet_connection_error, Snackbar.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

    /**
     * Later pages are added at the end. For example, with 20 rows and 20 new ones, the insert
     * covers positions 20 to 39. An empty page shows no-more-news and leaves pageNumber as it is,
     * so a later scroll asks for the same page again.
     */
    private fun moreArticleObservable(): Observer<List<ArticleAdsListing>> {
        return Observer { list ->
            isAPIDataLoaded = true
            list?.let {
                if (it.size > 0) {
                    Log.d(TAG, "moreArticleObservable : ${it.size}")
                    pageNumber++
                    val positionStart = articleAdsContainer.size
                    articleAdsContainer.addAll(it)
                    mAdapter.notifyItemRangeInserted(positionStart, it.size)
                } else {
                    mCoordinatorLayout?.let { view ->
                        Snackbar.make(view, R.string.no_more_news, Snackbar.LENGTH_LONG)
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Each received article is stored as a MobileArticle keyed by this menu_id and its ID. This
     * pairs with the deleteArticleList call made before each first-page load; empty or null lists
     * store nothing.
     */
    private fun articleObserver(): Observer<List<Article>> {
        return Observer<List<Article>> { list ->
            if (list != null) {
                if (list.isNotEmpty()) {
                    val mobileArticles = list.map {
                        MobileArticle(mCategory.menu_id, it.ID, it)
                    }.toMutableList()
                    listingViewModel.insertArticleList(mobileArticles)
                }
            }
        }
    }

    /**
     * Called once from the first onResume. It shows the loading animation, takes a new timestamp
     * and clears this menu's stored articles before requesting.
     */
    private fun loadListing() {
        binding.lottieLoading.visibility = View.VISIBLE
        mTimeStamp = TimeStampHelper.getMilliseconds()
        listingViewModel.deleteArticleList(mCategory.menu_id)
        if (mMainTabPosition == 0 && mCategory.slug == "homepage") {
            val api = prefs.getString("special_slider_api")
            listingViewModel.getSpecialSlider(api, mTimeStamp!!)
            // LiveData hands its latest value to an observer when it becomes active, so a slider
            // result is still delivered if it arrives before observe. It stays observed for the
            // fragment's lifetime, so a refresh from a view made again still fetches the articles.
            listingViewModel.specialSliderObservable
                .observe(this, getSpecialSliderObservable())
        } else {
            if (mCategory.menu_type.equals("custom", ignoreCase = true)) {
                listingViewModel.getArticleListing(
                    isHMS,
                    isGMS,
                    mMainTabPosition,
                    mSubTabPosition,
                    mCategory.title,
                    mCategory.slug,
                    mCategory.api,
                    null,
                    20,
                    pageNumber,
                    mTimeStamp!!
                )
            } else {
                listingViewModel.getArticleListing(
                    isHMS,
                    isGMS,
                    mMainTabPosition,
                    mSubTabPosition,
                    mCategory.title,
                    mCategory.slug,
                    mCategory.api,
                    mCategory.cat_id,
                    20,
                    pageNumber,
                    mTimeStamp!!
                )
            }
        }
    }

    /**
     * Fills the slider container only when the list is non-empty, but requests the articles in
     * every case, including a null list, so a failed slider still lets the listing load. It uses
     * the current pageNumber, which is 1 after a load or refresh.
     */
    private fun getSpecialSliderObservable(): Observer<List<Article>> {
        return Observer { list: List<Article>? ->
            list?.let {
                if (it.size > 0) {
                    Log.d(TAG, "Special slider size : " + it.size)
                    if (specialSliderContainer.size > 0) specialSliderContainer.clear()
                    specialSliderContainer.addAll(it)
                }
            }
            if (mCategory.menu_type.equals("custom", ignoreCase = true)) {
                listingViewModel.getArticleListing(
                    isHMS,
                    isGMS,
                    mMainTabPosition,
                    mSubTabPosition,
                    mCategory.title,
                    mCategory.slug,
                    mCategory.api,
                    null,
                    20,
                    pageNumber,
                    mTimeStamp!!
                )
            } else {
                listingViewModel.getArticleListing(
                    isHMS,
                    isGMS,
                    mMainTabPosition,
                    mSubTabPosition,
                    mCategory.title,
                    mCategory.slug,
                    mCategory.api,
                    mCategory.cat_id,
                    20,
                    pageNumber,
                    mTimeStamp!!
                )
            }
        }
    }

    /**
     * A new pager adapter and page list are made on each call, since the call also happens for a
     * rebuilt view. Tabs follow the ViewPager's adapter once set up, so they appear when the
     * adapter is set and notified.
     */
    private fun loadSubCategory() {
        val fragmentContainer: MutableList<Fragment> = arrayListOf()
        val pagerAdapter = CategoryTabFragmentPagerAdapter(
            childFragmentManager,
            fragmentContainer
        )

        binding.tablayoutSubcategory.setupWithViewPager(binding.viewpagerSubcategory)
        binding.viewpagerSubcategory.adapter = pagerAdapter
        binding.viewpagerSubcategory.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // The first page is not reported here on setup, which is why loadSubCategory sends
                // page 0 itself.
                override fun onPageSelected(position: Int) {
                    SinarAnalytic.sendAnalytics(
                        pagerAdapter.getPageTitle(position).toString(),
                        mContext
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            }
        )


        // A child's subTabPosition is its index in the full stored list, not its tab index. For
        // example, matches at positions 3 and 7 become tabs 0 and 1 with subTabPosition 3 and 7.
        val categoryList = prefs.getCategory("PREF_KEY_SUB_CATEGORY")

        if (categoryList != null) {
            if (categoryList.size > 0) {
                categoryList.forEachIndexed { pos, category ->
                    if (mCategory.menu_id == category.menu_parent) {
                        fragmentContainer.add(newInstance(mMainTabPosition, pos, category))
                    }
                }
                pagerAdapter.notifyDataSetChanged()
                // Keeps every sub page alive; the navigation handler only switches to a position
                // below the ViewPager's child count.
                binding.viewpagerSubcategory.offscreenPageLimit = fragmentContainer.size
                // The catch covers a pager with no pages, when no sub category matched this menu.
                try {
                    SinarAnalytic.sendAnalytics(pagerAdapter.getPageTitle(0).toString(), mContext)
                } catch (ex: IndexOutOfBoundsException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Sets up the WebView on every call and loads api; a null api sets it up but loads nothing.
     * Third-party cookies are allowed on API 21 and up, and plain cookie acceptance is used below
     * that.
     */
    private fun loadWebView(api: String?) {
        binding.lottieLoading.visibility = View.VISIBLE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webview, true)
        } else {
            CookieManager.getInstance().setAcceptCookie(true)
        }

        binding.webview.isVerticalScrollBarEnabled = false
        binding.webview.isHorizontalScrollBarEnabled = false

        binding.webview.settings.run {
            userAgentString =
                "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.66 Mobile Safari/537.36"
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportMultipleWindows(true)
        }

        binding.webview.webViewClient = object : WebViewClient() {
            // The page can finish after the view is gone, so views are reached through _binding
            // with safe calls.
            override fun onPageFinished(view: WebView, url: String?) {
                _binding?.swipeContainerWebview?.isRefreshing = false
                _binding?.lottieLoading?.visibility = View.GONE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (_binding?.webview != null) {
                        CookieManager.getInstance().setAcceptThirdPartyCookies(_binding?.webview, true)
                    } else {
                        CookieManager.getInstance().setAcceptCookie(true)
                    }
                } else {
                    CookieManager.getInstance().setAcceptCookie(true)
                }
                super.onPageFinished(view, url)
            }

            // Returning false keeps every navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                return false
            }
        }

        binding.webview.webChromeClient = object : WebChromeClient() {
            // Full-screen web video is shown in a dialog holding the supplied view, and
            // onHideCustomView dismisses that dialog when it is still showing.
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                fullScreenVideoDialog =
                    Dialog(mContext, R.style.VideoFullScreenDialogStyle)
                fullScreenVideoDialog!!.setContentView(view)
                fullScreenVideoDialog!!.show()
            }

            override fun onHideCustomView() {
                if (fullScreenVideoDialog != null) {
                    if (fullScreenVideoDialog!!.isShowing) fullScreenVideoDialog!!.dismiss()
                }
                super.onHideCustomView()
            }
        }

        api?.apply {
            binding.webview.loadUrl(this)
        }
    }

    /**
     * Read from the arguments rather than mCategory, so it works before onCreate has run; without
     * a category it is an empty string.
     */
    val menuId: String
        get() = requireArguments().getParcelable<Category>("category")?.menu_id ?: ""

    companion object {
        private val TAG = ListingFragment::class.java.simpleName

        /**
         * Puts the three argument keys that onCreate reads; loadSubCategory uses it to build each
         * sub tab.
         */
        fun newInstance(
            mainTabPosition: Int,
            subTabPosition: Int,
            category: Category
        ): ListingFragment {
            val newsFragment = ListingFragment()
            val args = Bundle()
            args.putInt("mainTabPosition", mainTabPosition)
            args.putInt("subTabPosition", subTabPosition)
            args.putParcelable("category", category)
            newsFragment.arguments = args
            return newsFragment
        }
    }
}
